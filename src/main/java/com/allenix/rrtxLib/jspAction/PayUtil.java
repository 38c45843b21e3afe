/*
 * Handles payment-related page actions, and only the WeChat "followWX" authorization sends
 * anything: it skips customers whose binding is already stored on the device and otherwise sends a
 * WeChat authorization request. doAction wraps every action in showProgress and dismissProgress
 * and records isLoad. onActivityResult later uses isLoad to refresh the page when request code 1
 * returns.
 */
package com.allenix.rrtxLib.jspAction;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.cn.allenix.util.Constant;
import com.cn.allenix.util.PrefUtils;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 用于支付
 */
public class PayUtil extends JspActionBase {


    /**
     * Set by every doAction call; decides whether returning with WINDOWS_CLOSE reloads the page.
     */
    private boolean isLoad;
    private static final int WINDOWS_CLOSE = 1;

    public PayUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(String action, JSONObject jsonObject, MyJsCallBackFunction myJsCallBackFunction) {
        // All branches run synchronously, so the progress shown here is always dismissed at the
        // end, including after the early break in followWX.
        jspUtilsInterface.showProgress(false);
        isLoad = jsonObject.optBoolean("isLoad");
        switch (action) {
            case "reCharge":
                String reChannel = jsonObject.optString("channel");
                if ("wx".equals(reChannel)) {
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, null);
                    wxapi.registerApp("");
                }
                break;
            case "taskCash":
                String cashChannel = jsonObject.optString("channel");
                if ("wx".equals(cashChannel)) {
                    //提现微信支付未处理
                }
                break;
            case "followWX":
                String customerno = jsonObject.optString("customerNo");
                // Binding is remembered per customer under the preference key customerNo +
                // "followWXID"; a non-empty value means this device is already bound.
                String wxId = PrefUtils.getString(activity, customerno + "followWXID", "");
                if (!StringUtils.isEmpty(wxId)) {
                    Toast.makeText(activity, "本机已经绑定了，无需重新绑定", Toast.LENGTH_LONG).show();
                    break;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_ID, false);
                api.registerApp(Constant.WX_APP_ID);
                final SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks the user to grant access to profile information;
                // the authorization response is not handled in this class.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            default:
                break;
        }
        jspUtilsInterface.dismissProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WINDOWS_CLOSE:
                try {
                    // Uses the isLoad flag of whichever doAction call ran last.
                    if (isLoad) {
                        jspUtilsInterface.callJs("javascript:onBackRefreshPage()");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
