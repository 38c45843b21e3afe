/*
 * Handles payment bridge actions, with Alipay running as a chain of three asynchronous steps.
 * aliPay fills aliPayOrder and posts request 0. On success, callBack adds the flow number, builds
 * the order string and posts request 1 for a signature. When that returns, PayTask.payV2 runs on a
 * new thread and its result travels through mHandler to CashierManager and a toast. WXPay hands
 * the arguments to WXPay and reports the outcome by calling the page function WXCallBack. The
 * finish actions pass their JSON straight to CashierManager.
 */
package com.allenix.rrtxLib.jspAction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.fenbenor.CashierManager;
import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.util.AliPayOrderInfoUtil;
import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.WXPay;
import com.allenix.rrtxLib.aliPay.PayResult;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayUtil extends JspActionBase {
    /**
     * Message code that mHandler matches to recognise an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * aliPayOrder is filled by aliPay and completed in response 0, and buildOrderParam is set in
     * response 0 and read in response 1, so the two requests must complete in that order.
     */
    private JSONObject aliPayOrder;
    private String buildOrderParam;
    private JSONObject jsonObject;

    private void aliPay() {
        // optString yields empty strings when the page omits amount or goodsInf.
        String amount = jsonObject.optString("amount");
        String goodsInf = jsonObject.optString("goodsInf");
        aliPayOrder = new JSONObject();
        try {
            aliPayOrder.put("timeout_express", "30m");
            aliPayOrder.put("product_code", "QUICK_MSECURITY_PAY");
            aliPayOrder.put("total_amount", amount);
            aliPayOrder.put("subject", "1");
            aliPayOrder.put("body", goodsInf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpCommon httpCommon = new HttpCommon(activity, callBack);
        // The full incoming arguments are posted as request 0; onHttpSuccess reads notifyurl and
        // paymentFlowNo from its reply.
        httpCommon.post(0, Constant.SERVER_URL + Constant.SELECT_APP_ID, jsonObject.toString());
    }

    public SDKPayUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(final String action, JSONObject obj, MyJsCallBackFunction function) {
        this.jsonObject = obj;

        // Action names not listed fall through with only the log line below.
        switch (action) {
            case "aliPay":
                aliPay();
                break;
            case "WXPay":
                wePay(activity, jsonObject);
                break;

            case "AuthenticateFinished":
                CashierManager.getInstance().callAuthenticateFinish(jsonObject);
                break;
            case "RechargeFinished":
                CashierManager.getInstance().callCashierRechargeFinish(jsonObject);
                break;
            case "PayFinished":
                Log.d("SDKPayPlugin", "execute: " + jsonObject.toString());
                CashierManager.getInstance().payFinished(jsonObject);
                break;

        }
        Log.d("HttpPlugin：", "正常返回");
    }


    HttpEventCallBack callBack = new HttpEventCallBack() {
        @Override
        public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {
        }

        @Override
        public void onHttpSuccess(int requestId, Object content) {
            switch (requestId) {
                case 0:
                    String notifyurl = CommonUtil.getStringFromResData(content.toString(), "notifyurl");
                    // The server's paymentFlowNo becomes the order's out_trade_no.
                    String paymentFlowNo = CommonUtil.getStringFromResData(content.toString(), "paymentFlowNo");
                    try {
                        aliPayOrder.put("out_trade_no", paymentFlowNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PayTask payTask = new PayTask(activity);
                    String version = payTask.getVersion();
                    // The parameter map combines the app id stored in TempDataUtil, the order
                    // fields, the notify URL and the version read from the installed SDK.
                    Map<String, String> mapOrder = AliPayOrderInfoUtil.buildOrderParamMap(TempDataUtil.getAliAppId(), true, aliPayOrder, notifyurl, version);
                    // The encoded form is kept for the final order string, while the unencoded
                    // form goes with the merchant id to the signing request.
                    buildOrderParam = AliPayOrderInfoUtil.buildOrderParam(mapOrder);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String aliOrder = AliPayOrderInfoUtil.buildOrderParamNotEncode(mapOrder);
                        jsonObject.put("oldInfo", aliOrder);
                        jsonObject.put("merID", TempDataUtil.getMallId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HttpCommon com = new HttpCommon(activity, callBack);
                    com.post(1, Constant.SERVER_URL + Constant.ADD_SIGN, jsonObject.toString());
                    break;
                case 1:
                    String sign = CommonUtil.getStringFromResData(content.toString(), "sign");
                    // The final order is the encoded parameters plus "&sign=" and the server's
                    // signature.
                    final String orderInfo = buildOrderParam + "&" + "sign=" + sign;
                    // payV2 blocks until the payment UI finishes, so it runs on its own thread
                    // rather than the one that delivered the HTTP reply.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The result goes through mHandler, which handles it on the looper of
                            // the thread that created this object.
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
            }
        }

        @Override
        public void onHttpFail(int requestId, HttpEventCallBack.HttpRetId httpStatus, String info) {
            // A failure of either request only shows the message; the chain stops and the page
            // gets no answer.
            CommonUtil.showShortToast(activity, info);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // CashierManager.payFinished receives every result; status "9000" shows a
                    // success toast, and any other status shows the result's memo.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    CashierManager.getInstance().payFinished(payResult);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtil.showShortToast(activity, "支付成功");
                    } else {
                        CommonUtil.showShortToast(activity, payResult.getMemo());
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * With a null argument nothing happens; otherwise the page's WXCallBack gets '0' on success,
     * '-1' on any error code, and '-2' on cancel.
     */
    public void wePay(Context context, JSONObject obj) {
        if (obj != null) {
            String appid = obj.optString("appid");
            WXPay.init(context, appid);
            WXPay.getInstance().doPay(obj.toString(), new WXPay.WXPayResultCallBack() {
                public void onSuccess() {
                    jspUtilsInterface.callJs("javascript:WXCallBack('0')");
                }

                public void onError(int error_code) {
                    jspUtilsInterface.callJs("javascript:WXCallBack('-1')");
                }

                public void onCancel() {
                    jspUtilsInterface.callJs("javascript:WXCallBack('-2')");
                }
            });
        }
    }
}
