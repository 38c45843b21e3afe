/*
 * Runs three flows against a payment server whose base URL is stored by init(): a cashier payment,
 * a wallet launch and an account recharge. Each flow shows the shared progress dialog and saves
 * the merchant and user ids to preferences. It then posts a map to Constant.VERIFY_SIGN_DATA and
 * continues only on ResStatus "0". After that it loads the menu package through InitMenuZip and
 * opens a web page or a native activity. Listeners passed in are kept in fields, so later calls to
 * payFinished, callCashierRechargeFinish and callAuthenticateFinish reach the most recent caller.
 * Activities can also be registered and finished together, and asset trees can be copied to disk.
 */
package com.fenbenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.Toast;

import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.http.InitMenuZip;
import com.cn.allenix.menu.UpDataMenuCallBack;
import com.cn.allenix.menu.UpdateFile;
import com.cn.allenix.receiver.InitMenuListener;
import com.cn.allenix.receiver.PayResultCallback;
import com.cn.allenix.receiver.WalletOpenCallback;
import com.cn.allenix.util.ActionConstant;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.DialogUtil;
import com.cn.allenix.util.FileCache;
import com.cn.allenix.util.PrefUtils;
import com.allenix.rrtxLib.activity.CashierRechargeActivity;
import com.allenix.rrtxLib.activity.FirstActivity;
import com.allenix.rrtxLib.activity.WalletMainActivity;
import com.allenix.rrtxLib.aliPay.PayResult;
import com.allenix.rrtxLib.jspAction.TempDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierManager {
    /**
     * Created on the first getInstance() call and reused afterwards. All flows read and write the
     * same fields below, so starting one flow replaces the dialog and listeners left by another.
     */
    private static CashierManager instance;
    /**
     * Set only when a cashier call gets past both requests. The menu-success callback in
     * afterSignCallCashier starts the cashier page from it.
     */
    private Activity mActivity;
    /**
     * Activities registered through addActivity. They are held here until finishAll finishes them
     * and clears the list.
     */
    private List<Activity> list = new ArrayList<Activity>();
    /**
     * Listener of the latest cashier flow, set in cashier(). payFinished reads it, so payment
     * results go to whoever called callCashier last.
     */
    private PayResultCallback payResultCallback;
    /**
     * Listener of the latest recharge flow, set by callCashierRecharge and cashierchong.
     * callCashierRechargeFinish and callAuthenticateFinish read it without a null check, so a
     * recharge flow must have started first.
     */
    private RechargeResultCallback rechargeResultCallback;
    /**
     * One dialog for whichever flow is running. Each public entry point builds a new one, and
     * dismissDialog sets it back to null.
     */
    private Dialog progressDialog;
    /**
     * Bound to the main looper, so dialog changes run on the UI thread whichever thread calls
     * showDialog or dismissDialog.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    public static CashierManager getInstance() {
        if (instance == null) {
            instance = new CashierManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(String url) {

        // Every public flow checks this value and stops with a toast while it is empty, so this
        // must be called first. The token and menu-checksum request addresses are built by
        // appending to it.
        Constant.SERVER_URL = url;
    }

    /**
     * 调用收银台
     *
     * @param activity
     * @param json
     */
    public void callCashier(final Activity activity, final PayResultCallback listener, final JSONObject json) {
        if (TextUtils.isEmpty(Constant.SERVER_URL)) {
            Toast.makeText(activity, "请先调用init()方法", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = DialogUtil.progrssDialog(activity);
        showDialog();
        FileCache.init(activity.getApplication());
        String mallId = json.optString("merCstNo");
        // The ids go under fixed preference keys. merCstNo is stored from the same value that is
        // sent as merID.
        PrefUtils.putString(activity, "telNo", json.optString("telNo"));
        PrefUtils.putString(activity, "merUserId", json.optString("merUserId"));
        PrefUtils.putString(activity, "merCstNo", mallId);
        // The capacity of 1 is only a starting size; HashMap grows to hold the three entries.
        // merReqData carries the caller's whole JSON as a string.
        final Map<String, Object> map = new HashMap<>(1);
        map.put("merID", mallId);
        map.put("merCstNo",mallId);
        String value = json.toString();
        map.put("merReqData", value);
        // First request: the map is posted to Constant.VERIFY_SIGN_DATA. Only ResStatus "0" in its
        // response leads on to the second request.
        new HttpCommon(activity,
                new HttpEventCallBack() {
                    @Override
                    public void onHttpSuccess(int requestId, Object content) {
                        // A body that cannot be parsed is reported as a failure with code "-1".
                        String resStatus = null;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(content.toString());
                            resStatus = jsonObject.optString("ResStatus");
                        } catch (JSONException e1) {
                            listener.callCashierFail("-1", e1.getMessage());
                            dismissDialog();
                            return;
                        }
                        // Example: a response {"ResStatus":"1","ResCode":"E1","ResMsg":"bad"}
                        // skips the second request. It ends with callCashierFail("E1", "bad") and
                        // the dialog dismissed.
                        if ("0".equals(resStatus)) {
                            // Second request: posts the caller's JSON text to SERVER_URL plus
                            // Constant.TOKEN. Its whole parsed response, not just ResData, is
                            // handed to afterSignCallCashier.
                            new HttpCommon(activity,
                                    new HttpEventCallBack() {
                                        @Override
                                        public void onHttpSuccess(int requestId, Object content) {
                                            JSONObject obj = null;
                                            try {
                                                obj = new JSONObject(content.toString());
                                            } catch (JSONException e) {
                                                listener.callCashierFail("-1", e.getMessage());
                                                dismissDialog();
                                                return;
                                            }
                                            // The second response is checked the same way:
                                            // ResStatus "0" continues, and any other status
                                            // reports its own ResCode and ResMsg.
                                            if ("0".equals(obj.optString("ResStatus"))) {
                                                afterSignCallCashier(activity, listener, obj);
                                            } else {
                                                listener.callCashierFail(CashierManager.getErrCode(obj), obj.optString("ResMsg"));
                                                dismissDialog();
                                            }
                                        }

                                        @Override
                                        public void onHttpFail(int requestId, HttpRetId httpStatus, String msg) {
                                            // getErrCode("") always yields "001", so transport
                                            // failures share that code and differ only in msg.
                                            listener.callCashierFail(CashierManager.getErrCode(""), msg);
                                            dismissDialog();
                                        }

                                        @Override
                                        public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

                                        }
                                    }
                            ).post(1, Constant.SERVER_URL.concat(Constant.TOKEN), json.toString());
                        } else {
                            listener.callCashierFail(CashierManager.getErrCode(jsonObject), jsonObject.optString("ResMsg"));
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onHttpFail(int requestId, HttpRetId httpStatus, String msg) {
                        listener.callCashierFail(CashierManager.getErrCode(""), msg);
                        dismissDialog();
                    }

                    @Override
                    public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

                    }
                }
        ).post(map, Constant.VERIFY_SIGN_DATA, 0);
    }

    /**
     * 签名验证后调用收银台
     *
     * @param activity
     * @param listener
     * @param json     签名验证结果
     */
    private void afterSignCallCashier(final Activity activity, final PayResultCallback listener, final JSONObject json) {
        FileCache.init(activity.getApplication());
        mActivity = activity;
        InitMenuListener initMenuListener = new InitMenuListener() {
            @Override
            public void onInitMenuSuccess() {
                // Only ResData of the token response is passed on. If it is absent, cashier()
                // receives null and reports a failure.
                JSONObject resData = json.optJSONObject("ResData");
                // mActivity is read here rather than the activity parameter, so a cashier call
                // started in between would redirect this page launch.
                cashier(mActivity, listener, resData);
            }

            @Override
            public void onErr(String errCode, String msg) {
                listener.callCashierFail(errCode, msg);
                dismissDialog();
            }
        };

        // The menu package load gets an empty parameter map here, whereas the wallet flow passes
        // the caller's map.
        HashMap<String, String> map = new HashMap<>();
        // Control continues only through initMenuListener. Success opens the cashier; an error
        // reports the load's own code and message.
        InitMenuZip.getInstance().beginLoad(activity, initMenuListener, map);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void gotoWallet(final Activity activity, final Map json, WalletOpenCallback callback) {
        if (TextUtils.isEmpty(Constant.SERVER_URL)) {
            Toast.makeText(activity, "清先调用init()方法", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = DialogUtil.progrssDialog(activity);
        showDialog();
        // Kept in a field so the wallet menu callbacks can report through it.
        this.callback = callback;
        // merCstNo, telNo and merUserId must be String values or absent, since each is cast to
        // String. Any other type throws ClassCastException before a request is sent.
        String merCstNo = (String) json.get("merCstNo");
        PrefUtils.putString(activity, "merCstNo", merCstNo);
        PrefUtils.putString(activity, "telNo", (String) json.get("telNo"));
        PrefUtils.putString(activity, "merUserId", (String) json.get("merUserId"));
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Only merID and merReqData are sent. merReqData is the caller's whole map written out as
        // JSON text.
        map.put("merID", merCstNo);
        String value = new JSONObject(json).toString();
        map.put("merReqData", value);
        new HttpCommon(activity, new HttpEventCallBack() {
            @Override
            public void onHttpSuccess(int requestId, Object content) {

                String resStatus = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content.toString());
                    resStatus = jsonObject.optString("ResStatus");
                } catch (JSONException e1) {
                    callback.onErr("-1", e1.getMessage());
                    dismissDialog();
                    return;
                }

                // On ResStatus "0" the caller's map goes on to the menu load, and the dialog stays
                // up until that load reports.
                if ("0".equals(resStatus)) {
                    afterVerifySignDataAndGoWallet(activity, json);
                } else {
                    callback.onErr(CashierManager.getErrCode(jsonObject), jsonObject.optString("ResMsg"));
                    dismissDialog();
                }
            }

            @Override
            public void onHttpFail(int requestId, HttpRetId httpStatus, String msg) {
                callback.onErr(CashierManager.getErrCode(""), msg);
                dismissDialog();
            }

            @Override
            public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

            }
        }).post(map, Constant.VERIFY_SIGN_DATA, 0);
    }

    /**
     * Set by gotoWallet. Read by the wallet menu callbacks.
     */
    private WalletOpenCallback callback;

    /**
     * 签名验证后进入钱包主页
     *
     * @param activity
     * @param json     钱包参数
     */
    private void afterVerifySignDataAndGoWallet(final Activity activity, final Map json) {
        InitMenuListener listener = new InitMenuListener() {
            @Override
            public void onInitMenuSuccess() {
                // startActivity only queues the launch, so onSuccess runs once the wallet page has
                // been requested, not once it is shown.
                activity.startActivity(new Intent(activity, WalletMainActivity.class));
                callback.onSuccess();
                dismissDialog();
            }

            @Override
            public void onErr(String errCode, String msg) {
                callback.onErr(errCode, msg);
                dismissDialog();
            }
        };
        // The caller's map itself is passed as the menu load's parameters.
        InitMenuZip.getInstance().beginLoad(activity, listener, json);
    }

    /**
     * 签名验证后进入账户充值
     *
     * @param activity
     * @param json     签名验证结果
     */
    private void afterVerifySignDataAndGoCashierRecharge(final Activity activity, final JSONObject json) {
        InitMenuListener listener = new InitMenuListener() {
            @Override
            public void onInitMenuSuccess() {
                activity.startActivity(new Intent(activity, CashierRechargeActivity.class));

                dismissDialog();
            }

            @Override
            public void onErr(String errCode, String msg) {
                rechargeResultCallback.callCashierRechargeFail(msg);
                dismissDialog();
            }
        };
        InitMenuZip.getInstance().beginLoad(activity, listener, json);
    }

    /**
     * 调用收银台
     *
     * @param activity
     * @param listener
     * @param json
     */
    private void cashier(final Activity activity, final PayResultCallback listener, final JSONObject json) {
        // Stored before the null check, so payFinished reports to this listener even when ResData
        // turned out to be missing.
        payResultCallback = listener;
        if (json != null) {
            // The order data is placed in TempDataUtil under goodsInfo before the page opens. The
            // recharge flow writes the same key, so the later write wins.
            TempDataUtil.setTempVal("goodsInfo", json);
            UpdateFile update = new UpdateFile();
            // Updates the menu named sftSdk4000000 with type 0. FirstActivity is started only on
            // success, with the path of the html page inside that menu's folder.
            update.updateMenu(activity.getApplicationContext(), "sftSdk4000000", 0, new UpDataMenuCallBack() {

                @Override
                public void onUpDataMenuSuccess(String html, int type) {
                    Intent intent = new Intent(activity, FirstActivity.class);
                    intent.putExtra("url", "sftSdk4000000/sftSdk4000000.html");
                    activity.startActivity(intent);
                    dismissDialog();
                }

                @Override
                public void onFailed(String err, int errcode, String errType) {
                    // Note the argument order: errType is passed as the code and err as the
                    // message, while errcode is dropped.
                    listener.callCashierFail(errType, err);
                    dismissDialog();
                }
            });
        } else {
            listener.callCashierFail("-1", "No value for ResData");
            dismissDialog();
        }
    }

    /**
     * 订单支付完成后回调
     *
     * @param jsonObject
     */
    public void payFinished(JSONObject jsonObject) {
        // The two listeners are checked independently. If a cashier flow and a recharge flow have
        // both run, one result reaches both, and the recharge listener gets it through
        // callAuthenticateFinish.
        if (payResultCallback != null) {
            payResultCallback.payFinish(jsonObject);
        }
        if (rechargeResultCallback != null) {
            rechargeResultCallback.callAuthenticateFinish(jsonObject);
        }
    }

    /**
     * 订单支付完成后回调（支付宝）
     *
     * @param json
     */
    public void payFinished(PayResult json) {
        // A cashier flow must have set payResultCallback first, because it is read here without a
        // null check.
        payResultCallback.aliPayResult(json);

    }

    /**
     * callCashierRecharge must have set rechargeResultCallback before this is called.
     */
    public void callCashierRechargeFinish(JSONObject jsonObject) {
        rechargeResultCallback.callCashierRechargeFinish(jsonObject);
    }

    public void callAuthenticateFinish(JSONObject json) {
        rechargeResultCallback.callAuthenticateFinish(json);
    }

    public void addActivity(Activity activity) {
        // Null and already-registered activities are ignored, so finishAll finishes each activity
        // at most once.
        if (activity != null && !list.contains(activity)) {
            list.add(activity);
        }
    }

    public void finishAll() {
        for (Activity activity : list) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Clearing drops the references, so the singleton no longer holds the finished activities.
        list.clear();
    }

    /**
     * Can be called from any callback thread, because the dismissal is posted to the main looper.
     * Setting progressDialog to null there means a later showDialog does nothing until a new
     * dialog is built.
     */
    private void dismissDialog() {
        handler.sendEmptyMessage(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    /**
     * Posted through the same handler as dismissDialog. Runnables on one queue run in order, so a
     * dismiss requested after a show always runs after it.
     */
    private void showDialog(){
        handler.sendEmptyMessage(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * A missing ResCode yields "" rather than null, because optString falls back to an empty
     * string.
     */
    public static String getErrCode(JSONObject jsonObject) {
        return jsonObject.optString("ResCode");
    }

    /**
     * Example: "" or null returns "001"; {"ResCode":"E2"} returns "E2"; text that is not JSON also
     * returns "001".
     */
    public static String getErrCode(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return "001";
        } else {
            JSONObject object;
            try {
                object = new JSONObject(jsonStr);
            } catch (JSONException e) {
                return "001";
            }
            return object.optString("ResCode");
        }
    }

    /**
     * 账户充值
     *
     * @param context
     * @param jsonObject
     */
    public void callCashierRecharge(final Activity context, RechargeResultCallback listener, final JSONObject jsonObject) {
        if (TextUtils.isEmpty(Constant.SERVER_URL)) {
            Toast.makeText(context, "清先调用init()方法", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = DialogUtil.progrssDialog(context);
        showDialog();
        // Stored before the request, so the failure branches below can report to it.
        rechargeResultCallback = listener;
        // Menu-checksum request: posts an empty JSON object, "{}", to SERVER_URL plus
        // MenuAction.getMenuMac.do.
        new HttpCommon(context, new HttpEventCallBack() {
            @Override
            public void onHttpSuccess(int requestId, Object content) {
                try {
                    // content must be a String here because it is cast, whereas the other flows
                    // convert it with toString.
                    JSONObject retObj = new JSONObject((String) content);
                    HashMap<String,String> map = new HashMap<>();
                    // Each menuList entry maps bsncode to chksum, and a repeated bsncode
                    // overwrites the earlier one. A missing ResData or menuList throws
                    // JSONException, which is reported as a recharge failure.
                    JSONArray dataArray = retObj.getJSONObject("ResData").getJSONArray("menuList");
                    for(int i = 0 ; i< dataArray.length(); i++){
                        JSONObject jsonObject1 = dataArray.optJSONObject(i);
                        String bsncode = jsonObject1.optString("bsncode");
                        String chksum = jsonObject1.optString("chksum");
                        map.put(bsncode,chksum);
                    }
                    // The bsncode-to-chksum map is stored in ActionConstant before upzip begins
                    // the signed request.
                    ActionConstant.setMenuIds(map);
                    upzip(context, jsonObject);
                } catch (JSONException e) {
                    dismissDialog();
                    rechargeResultCallback.callCashierRechargeFail(e.getMessage());
                }
            }

            @Override
            public void onHttpFail(int requestId, HttpEventCallBack.HttpRetId httpStatus, final String msg) {
                dismissDialog();
                rechargeResultCallback.callCashierRechargeFail(msg);
            }

            @Override
            public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

            }
        }).post(100, Constant.SERVER_URL.concat("MenuAction.getMenuMac.do"), new JSONObject().toString());
    }

    private void upzip(final Activity context, final JSONObject jsonObject) {
        FileCache.init(context.getApplication());
        try {
            // Each of the eleven fields is read with get, which throws JSONException when a key is
            // missing. The outer catch then reports that message as a recharge failure, and no
            // request is sent.
            final  JSONObject orderInfo = new JSONObject();
            orderInfo.put("merOrderNo",jsonObject.get("merOrderNo"));
            orderInfo.put("orderType",jsonObject.get("orderType"));
            orderInfo.put("orderAmt",jsonObject.get("orderAmt"));
            orderInfo.put("mallId",jsonObject.get("mallId"));
            orderInfo.put("notifyUrl",jsonObject.get("notifyUrl"));
            orderInfo.put("merUserId",jsonObject.get("merUserId"));
            orderInfo.put("telNo",jsonObject.get("telNo"));
            orderInfo.put("authNotifyUrl",jsonObject.get("authNotifyUrl"));
            orderInfo.put("remark",jsonObject.get("remark"));
            orderInfo.put("cityCode",jsonObject.get("cityCode"));
            orderInfo.put("signData",jsonObject.get("signData"));
            TempDataUtil.setTempVal("goodsInfo",orderInfo);

            // mallId is saved under merCstNo and sent as merID, as merCstNo is in the cashier
            // flow.
            String mallId = jsonObject.optString("mallId");
            PrefUtils.putString(context, "merCstNo", mallId);
            final Map<String, Object> map = new HashMap<>(1);
            map.put("merID", mallId);
            String value = orderInfo.toString();
            map.put("merReqData", value);
            new HttpCommon(context,
                    new HttpEventCallBack() {
                        @Override
                        public void onHttpSuccess(int requestId, Object content) {
                            String resStatus = null;
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(content.toString());
                                resStatus = jsonObject.optString("ResStatus");
                            } catch (JSONException e1) {
                                dismissDialog();
                                rechargeResultCallback.callCashierRechargeFail(e1.getMessage());
                                return;
                            }
                            // Only ResStatus "0" leads to cashierchong, which gets the stored
                            // rechargeResultCallback and the built orderInfo.
                            if ("0".equals(resStatus)) {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(content.toString());
                                } catch (JSONException e) {
                                    dismissDialog();
                                }
                                if ("0".equals(obj.optString("ResStatus"))) {
                                    cashierchong(context,rechargeResultCallback,orderInfo);
                                } else {
                                    dismissDialog();
                                }
                            } else {
                                dismissDialog();
                                rechargeResultCallback.callCashierRechargeFail(jsonObject.optString("ResMsg"));
                            }
                        }

                        @Override
                        public void onHttpFail(int requestId, HttpRetId httpStatus, String msg) {
                            dismissDialog();
                            rechargeResultCallback.callCashierRechargeFail(msg);
                        }

                        @Override
                        public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

                        }
                    }
            ).post(map, Constant.VERIFY_SIGN_DATA, 0);
        }catch (Exception e){
            e.printStackTrace();
            dismissDialog();
            rechargeResultCallback.callCashierRechargeFail(e.getMessage());
        }
    }

    /**
     * 账户充值调用收银台
     *
     * @param activity
     */
    private void cashierchong(final Activity activity,RechargeResultCallback rechargeListener, final JSONObject json) {
        // Replaces the stored listener with the one passed in; when called from upzip it is the
        // same object.
        rechargeResultCallback = rechargeListener;
        if (json != null) {
            InitMenuListener listener = new InitMenuListener() {
                @Override
                public void onInitMenuSuccess() {
                    // goodsInfo is written again after the menu load succeeds, just before the
                    // nSdk110000 menu update.
                    TempDataUtil.setTempVal("goodsInfo", json);
                    UpdateFile update = new UpdateFile();
                    // Works like cashier(): updates the menu named nSdk110000 with type 0, then
                    // opens FirstActivity at the html page in that folder.
                    update.updateMenu(activity.getApplicationContext(),"nSdk110000", 0, new UpDataMenuCallBack() {
                        @Override
                        public void onUpDataMenuSuccess(String html, int type) {
                            Intent intent = new Intent(activity, FirstActivity.class);
                            intent.putExtra("url", "nSdk110000/nSdk110000.html");
                            activity.startActivity(intent);
                            dismissDialog();
                        }

                        @Override
                        public void onFailed(String err, int errcode, String errType) {
                            // Only errType is passed on; the message and numeric code are dropped.
                            rechargeListener.callCashierRechargeFail(errType);
                            dismissDialog();
                        }
                    });
                }

                @Override
                public void onErr(String errCode, String msg) {
                    rechargeListener.callCashierRechargeFail(msg);
                    dismissDialog();
                }
            };
            InitMenuZip.getInstance().beginLoad(activity, listener, json);
        }
    }

    /**
     * Copies an asset path to the file system, recursing into directories. AssetManager.list
     * returns the entries under a directory and an empty array for a file, which picks the branch.
     * Example: oldPath web with entries a.html and img copies web/a.html to newPath/a.html and
     * recurses into web/img. An empty asset directory is also taken as a file, and opening it then
     * fails. Every exception is printed and swallowed, so a failure leaves a partial copy and the
     * caller is not told.
     */
    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            Log.i("HttpCommon", "copyFilesFromAssets1.1");
            String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(newPath);
                file.mkdirs();// 如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {// 如果是文件
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                // Copies in 1024-byte chunks until read returns -1 at end of stream. Only
                // byteCount bytes of the last, possibly short, chunk are written.
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                is.close();
                fos.close();
            }
            Log.i("HttpCommon", "copyFilesFromAssets2.2");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
