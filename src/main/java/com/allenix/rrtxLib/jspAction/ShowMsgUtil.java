/*
 * Shows a native dialog or toast on behalf of the page through ShowDialog. Each time it shows
 * something, it calls the callback with "succ". Both actions read the text from msg, and the
 * dialog also reads title; a missing field becomes an empty string. Other action names do nothing
 * and produce no callback.
 */
package com.allenix.rrtxLib.jspAction;

import android.app.Activity;

import com.cn.allenix.plugins.ex.ShowDialog;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import org.json.JSONObject;

public class ShowMsgUtil extends JspActionBase {
    public ShowMsgUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(String action, JSONObject obj, MyJsCallBackFunction function) {

        if ("showDialog".equals(action)) {
            ShowDialog showDialog = new ShowDialog();

            String msg = obj.optString("msg");
            String title = obj.optString("title");
            showDialog.showDialog(msg, title, activity);
            // "succ" is sent right after the dialog is shown, without waiting for the user to
            // close it.
            function.onCallBack("succ");
        } else if ("showToast".equals(action)) {
            ShowDialog showDialog = new ShowDialog();
            String msg = obj.optString("msg");
            showDialog.showToast(msg, activity);
            function.onCallBack("succ");
        }
    }
}
