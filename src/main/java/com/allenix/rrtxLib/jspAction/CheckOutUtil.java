/*
 * Handles bridge calls from the web page by method name. "hideCheckOut" asks InitMenuZip to end
 * the SDK, while "changeFrame" and any other name do nothing. The callback function is never
 * called for any method.
 */
package com.allenix.rrtxLib.jspAction;

import android.app.Activity;

import com.cn.allenix.http.InitMenuZip;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import org.json.JSONObject;

public class CheckOutUtil extends JspActionBase {
    public CheckOutUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(String methordName, JSONObject jsonObject, MyJsCallBackFunction function) {
        switch (methordName) {
            case "hideCheckOut":
                InitMenuZip.getInstance().endSDK();
                break;
            case "changeFrame":
                break;
        }
    }
}
