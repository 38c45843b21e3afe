/*
 * Builds a fixed test order and posts it through HttpCommon, to Constant.WE_CHAT_PAY in wePay or
 * to Constant.SELECT_APP_ID in aliPay. For WeChat, the fields under ResData.result.msg in the
 * response fill a PayReq. That PayReq is sent through the WeChat OpenSDK when the installed app
 * supports payment. aliPay only posts the order, and its shared callback does nothing with the
 * response.
 */
package com.fenbenor;

import android.content.Context;

import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.util.Constant;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayDemo {

    public static void wePay(final Context context) {
        // Parse failures are printed and the request ends there. onHttpFail is empty, so transport
        // failures are not reported either.
        HttpCommon http = new HttpCommon(context, new HttpEventCallBack() {
            @Override
            public void onHttpSuccess(int requestId, Object content) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // ResData, result and msg are read with opt calls, which return null when absent,
                // so the response must contain the msg object before the PayReq can be filled.
                JSONObject resData = jsonObject.optJSONObject("ResData");
                IWXAPI api = WXAPIFactory.createWXAPI(context, "");
                api.registerApp(Constant.WX_APP_ID);
                int wxSdkVersion = api.getWXAppSupportAPI();
                // The payment request is sent only from this SDK level up; otherwise nothing
                // happens.
                if (wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT) {
                    JSONObject object = resData.optJSONObject("result").optJSONObject("msg");
                    PayReq req = new PayReq();
                    req.appId = Constant.WX_APP_ID;
                    // Every PayReq field except appId and packageValue comes from the server's msg
                    // object, using the lowercase keys shown.
                    req.partnerId = object.optString("partnerid");
                    req.prepayId = object.optString("prepayid");
                    req.nonceStr = object.optString("noncestr");
                    req.timeStamp = object.optString("timestamp");
                    req.packageValue = "Sign=WXPay";
                    req.sign = object.optString("sign");

                    api.registerApp(Constant.WX_APP_ID);

                    api.sendReq(req);
                }
            }

            @Override
            public void onHttpFail(int requestId, HttpRetId httpStatus, String msg) {

            }

            @Override
            public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

            }
        });
        // Double-brace initialisation makes an anonymous HashMap subclass. orderNo is the current
        // time in milliseconds as text, e.g. 1234567890123 gives "1234567890123", so two orders
        // made in the same millisecond share a number.
        Map<String,Object> map = new HashMap<String,Object>(){
            {
                put("orderAmount","0.01");
                put("goodsInf","六味地黄丸");
                put("notifyUrl","www.baidu.con");
                long time = new Date().getTime();
                put("orderNo",new StringBuffer("").append(time).toString());
            }
        };
        http.post(map, Constant.WE_CHAT_PAY, 0);

    }

    /**
     * Used by aliPay. Its switch has only a default branch and the fail and progress methods are
     * empty, so every response is dropped.
     */
    HttpEventCallBack callBack = new HttpEventCallBack() {
        @Override
        public void onHttpSuccess(int requestId, Object content) {
            switch (requestId) {
                default:
                    break;
            }
        }

        @Override
        public void onHttpFail(int requestId, HttpRetId httpStatus, String msg) {

        }

        @Override
        public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

        }
    };

    public  void aliPay(Context context){
        HttpCommon http = new HttpCommon(context, callBack);
        Map<String,Object> map = new HashMap<String,Object>(){
            {
                put("orderAmount","0.01");
                put("goodsInf","六味地黄丸");
                put("notifyUrl","www.baidu.con");
                long time = new Date().getTime();
                put("orderNo",new StringBuffer("").append(time).toString());
            }
        };
        // The same fixed order fields are posted here, to Constant.SELECT_APP_ID instead of the
        // WeChat address.
        http.post(map, Constant.SELECT_APP_ID, 0);
    }
}
