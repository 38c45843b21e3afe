/*
 * Runs HTTP POST requests for the web page. The JSONObject overload of doAction does nothing,
 * while the JSONArray overload reads request parameters at index 0, an action path at 1 and
 * optional dialog settings at 2. For "post", it shows or dismisses the progress dialog and then
 * posts the parameters to Constant.SERVER_URL plus the action. A success is parsed into a
 * JSONObject for the callback, and a failure passes the message string instead.
 */
package com.allenix.rrtxLib.jspAction;

import android.app.Activity;

import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.util.Constant;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:网络请求的逻辑类
 */

public class HttpUtil extends JspActionBase {
    /**
     * These are fields, but they are read only in the same call that just set them from the dialog
     * settings.
     */
    boolean isShow = false;
    boolean cancelable = false;
    public HttpUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(String methordName, JSONObject jsonObject, MyJsCallBackFunction function) {

    }

    public void doAction(String methordName, JSONArray jsonArray, final MyJsCallBackFunction function) {
        // For example, [{"a":1}, "user/login", {"isShow":true,"cancelable":false}] posts "{"a":1}"
        // to SERVER_URL + "user/login" behind a progress dialog that cannot be cancelled.
        final JSONObject requestParms = jsonArray.optJSONObject(0);
        final String requestAction = jsonArray.optString(1);
        JSONObject dialogParaJson = jsonArray.optJSONObject(2);
        if (dialogParaJson!=null){
            isShow = dialogParaJson.optBoolean("isShow");
            cancelable = dialogParaJson.optBoolean("cancelable");
        }
        switch (methordName) {
            case "post":
                if (dialogParaJson!=null){
                    if (isShow) {
                        jspUtilsInterface.showProgress(cancelable);
                    } else {
                        jspUtilsInterface.dismissProgress();
                    }
                }

                HttpCommon httpCommon = new HttpCommon(activity, new HttpEventCallBack() {
                    @Override
                    public void onHttpSuccess(int requestId, Object content) {
                        // The dialog is dismissed on every outcome, even when isShow was false.
                        jspUtilsInterface.dismissProgress();
                        JSONObject jsonObject = null;
                        try {
                            // If the body is not a JSON object, the exception is only logged and
                            // the callback receives null.
                            jsonObject =new JSONObject(content.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        function.onCallBack(jsonObject);
                    }

                    @Override
                    public void onHttpFail(int requestId, HttpEventCallBack.HttpRetId httpStatus, String msg) {
                        jspUtilsInterface.dismissProgress();
                        function.onCallBack(msg);
                    }

                    @Override
                    public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

                    }
                });
                // Request id 0 is used, and a missing action becomes "", so the bare SERVER_URL is
                // posted to.
                httpCommon.post(0, Constant.SERVER_URL.concat(requestAction),requestParms.toString());
                break;
        }
    }
}
