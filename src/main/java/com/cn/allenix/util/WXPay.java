/*
 * Sends a payment request to the WeChat app through the WeChat Open SDK. init must run before
 * getInstance, which otherwise returns null; doPay then checks the installed app, copies the
 * server's JSON fields into a PayReq and sends it. The callback is used here only for failures
 * before or during sending; onSuccess and onCancel are not called in this class.
 */
package com.cn.allenix.util;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WXPay {
    /** 未安装微信、版本不支持支付、参数错误或请求未发出 */
    private static final int ERROR = -1;
    private static WXPay instance;
    private final IWXAPI api;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    private WXPay(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        instance = new WXPay(context, appId);
    }

    public static WXPay getInstance() {
        return instance;
    }

    /** payParams为服务端返回的支付参数JSON */
    public void doPay(String payParams, WXPayResultCallBack callBack) {
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            callBack.onError(ERROR);
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(payParams);
            // getString throws JSONException when any of these keys is missing, which is reported
            // as ERROR.
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = "Sign=WXPay";
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            callBack.onError(ERROR);
            return;
        }
        // A true result only means the request was handed to the app, so no callback fires here on
        // that path.
        if (!api.sendReq(req)) {
            callBack.onError(ERROR);
        }
    }
}
