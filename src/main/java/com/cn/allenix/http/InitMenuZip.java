/*
 * Prepares the SDK's local web resources and logs the user on. beginLoad runs firstUseInit on an
 * io thread, which unpacks the bundled zips through CopyFileTask when the stored zip version is
 * empty or older than Constant.ZIP. Back on the main thread it posts a logon, stores the ResData
 * object as "customerInfo" in TempDataUtil and starts a chain of UpdateFile.updateMenu downloads.
 * The shared callBack advances that chain by requestCode until code 9 reports onInitMenuSuccess,
 * and failures go to the listener's onErr. The context and listener fields are shared state, so a
 * new beginLoad replaces them for a chain still running.
 */
package com.cn.allenix.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fenbenor.CashierManager;
import com.cn.allenix.file.CopyFileTask;
import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.menu.UpDataMenuCallBack;
import com.cn.allenix.menu.UpdateFile;
import com.cn.allenix.receiver.InitMenuListener;
import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.FirstActivityController;
import com.cn.allenix.util.PrefUtils;
import com.cn.allenix.util.SecondActivityController;
import com.cn.allenix.util.TabActivityController;
import com.cn.allenix.view.Loading_Dialog_lf;
import com.allenix.rrtxLib.jspAction.TempDataUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InitMenuZip {
    private Loading_Dialog_lf dialog;
    private static InitMenuZip instance = null;
    /**
     * Read by callBack for every follow-up download, so setLoad or beginLoad must set it before a
     * chain starts.
     */
    private Context context;
    /**
     * Gets onErr for failures and onInitMenuSuccess once a chain reaches code 9.
     */
    private InitMenuListener initMenuListener;
    // preference key under which CopyFileTask stores the unpacked zip version
    private String mZIPDATA = "ZIPDATA";
    private static String TAG = "InitMenuZip";
    /**
     * Stores the application context, so the long-lived singleton does not keep the activity
     * itself reachable.
     */
    public void setLoad(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public synchronized static InitMenuZip getInstance() {
        if (instance == null) {
            instance = new InitMenuZip();
        }
        return instance;
    }
    public void endSDK() {
        TabActivityController.getInstance().finishAll();
        FirstActivityController.getInstance().finishAll();
        SecondActivityController.getInstance().finishAll();
    }

    /**
     * A null map returns at once without any listener call; otherwise the logon uses the telNo and
     * merUserId already saved in preferences.
     */
    public void beginLoad(final Context context, InitMenuListener initMenuListener, Map<String, String> map) {
        if (map != null) {
            this.context = context;
            this.initMenuListener = initMenuListener;
            //线程处理 ===前期处理  如数据获取本地sp缓存等耗时操作放入io线程
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The blocking unpack runs on the io scheduler, and onNext, which starts the
                    // logon, is emitted only after it returns.
                    firstUseInit(context);
                    subscriber.onNext("");
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors raised during the io step arrive here on the main thread and
                            // are passed on with the exception text.
                            Log.e(TAG,e.toString());
                            initMenuListener.onErr(CashierManager.getErrCode(""), e.toString());
                        }

                        @Override
                        public void onNext(String s) {
                            // The map path starts the long chain, whose first download is sdkCss
                            // under code 0.
                            updateMenu1(context);
                        }
                    });
        }
    }


    /**
     * Stores telNo and merUserId from the JSON before the logon reads them. A missing key throws
     * out of the try at that point, so telNo can be saved while merUserId keeps its older value,
     * and loading still continues.
     */
    public void beginLoad(final Context context, InitMenuListener initMenuListener, JSONObject jsonObject) {
        this.context = context;
        this.initMenuListener = initMenuListener;
        try {
            PrefUtils.putString(context,"telNo",jsonObject.getString("telNo"));
            PrefUtils.putString(context,"merUserId",jsonObject.getString("merUserId"));
        } catch (JSONException e) {
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                firstUseInit(context);
                subscriber.onNext("");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,e.toString());
                        initMenuListener.onErr(CashierManager.getErrCode(""), e.toString());
                    }

                    @Override
                    public void onNext(String s) {
                        // The JSON path starts the short chain, whose first download is nSdkImages
                        // under code 6.
                        updateMenu6(context);
                    }
                });

    }
    private void firstUseInit(final Context context) {
        // An empty value means nothing was recorded yet. Otherwise both strings are compared as
        // numbers, e.g. stored "3" against Constant.ZIP "4" unpacks again, while equal values skip
        // everything below.
        String zip = PrefUtils.getString(context, mZIPDATA, "");
        if("".equals(zip) || (Long.valueOf(Constant.ZIP)> Long.valueOf(zip))){
            CopyFileTask cpTask = new CopyFileTask(context, false);
            FilePathManager pathManager = FilePathManager.getIntance(context);
            // The temp, image, www and web-zip folders are each created with mkdirs only when
            // absent, and a printed error does not stop the remaining steps.
            File fileTemp = new File(pathManager.getTempPath());
            if (!fileTemp.exists()) {
                try {
                    fileTemp.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            File fileTempImg = new File(pathManager.getImgPath());
            if (!fileTempImg.exists())
                try {
                    fileTempImg.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            File filewww = new File(pathManager.getWwwPath());
            if (!filewww.exists())
                try {
                    filewww.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            File file = new File(pathManager.getWebZips());
            if (!file.exists()){
                try {
                    file.mkdirs();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Its boolean result is not checked, but a failed unpack leaves the stored version
            // unchanged, so the next firstUseInit tries again.
            cpTask.doSomeThing();
        }
    }


    /**
     * Logon for the map path. Both logon methods send the same body and differ only in which
     * download a success starts.
     */
    private void updateMenu1(final Context context) {
        HttpCommon httpCommon = new HttpCommon(context, new HttpEventCallBack() {
            @Override
            public void onHttpSuccess(int iReqID, Object content) {
                JSONObject json = null;
                try {
                    // The content is cast to String, so this call's result must arrive as text.
                    // Malformed JSON ends the flow with onErr, and no download starts.
                    json = new JSONObject((String) content);
                } catch (JSONException e) {
                    initMenuListener.onErr(CashierManager.getErrCode(""), e.getMessage());
                    return;
                }
                // optJSONObject yields null when ResData is absent or not an object, and that null
                // is what gets stored as customerInfo.
                JSONObject jsonObject = json.optJSONObject("ResData");
                TempDataUtil.setTempVal("customerInfo", jsonObject);
                new UpdateFile().updateMenu(context.getApplicationContext(), "sdkCss", 0 , callBack);
            }
            @Override
            public void onHttpFail(int iReqID, HttpEventCallBack.HttpRetId enumRetID, String strInfo) {
                initMenuListener.onErr(CashierManager.getErrCode(""), strInfo);
            }

            @Override
            public void OnHttpReceived(int iReqID, long nDataLen, long lTotalDataLen) {
            }
        });
        JSONObject reqJson = new JSONObject();
        try {
            // Values come from preferences with fixed fallbacks: telNo and merCstNo fall back to
            // "8888888888", and merUserId to an empty string.
            reqJson.put("telNo", PrefUtils.getString(context,"telNo","8888888888"));
            reqJson.put("merCstNo", PrefUtils.getString(context,"merCstNo","8888888888"));
            reqJson.put("merUserId", PrefUtils.getString(context,"merUserId",""));
            reqJson.put("token","");
            reqJson.put("formData", "debug");
            reqJson.put("FAPView", "json");
            reqJson.put("passwordType", "1");
            reqJson.put("tag", CommonUtil.getIMEI(context));
            reqJson.put("loginType", "2");
            reqJson.put("deviceOS", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpCommon.postByDecodeResult(0, Constant.LOGON_URL, reqJson.toString());
    }

    /**
     * On success this jumps to code 6, so only the nSdkImages, nSdkJs, nSdkStyle and nSdk110000
     * downloads follow.
     */
    private void updateMenu6(final Context context) {
        HttpCommon httpCommon = new HttpCommon(context, new HttpEventCallBack() {
            @Override
            public void onHttpSuccess(int iReqID, Object content) {
                JSONObject json = null;
                try {
                    json = new JSONObject((String) content);
                } catch (JSONException e) {
                    initMenuListener.onErr(CashierManager.getErrCode(""), e.getMessage());
                    return;
                }
                JSONObject jsonObject = json.optJSONObject("ResData");
                TempDataUtil.setTempVal("customerInfo", jsonObject);
                Log.i("downzip","1");
                new UpdateFile().updateMenu(context.getApplicationContext(), "nSdkImages", 6, callBack);
            }
            @Override
            public void onHttpFail(int iReqID, HttpEventCallBack.HttpRetId enumRetID, String strInfo) {
                initMenuListener.onErr(CashierManager.getErrCode(""), strInfo);
            }

            @Override
            public void OnHttpReceived(int iReqID, long nDataLen, long lTotalDataLen) {
            }
        });
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("telNo", PrefUtils.getString(context,"telNo","8888888888"));
            reqJson.put("merCstNo", PrefUtils.getString(context,"merCstNo","8888888888"));
            reqJson.put("merUserId", PrefUtils.getString(context,"merUserId",""));
            reqJson.put("token","");
            reqJson.put("formData", "debug");
            reqJson.put("FAPView", "json");
            reqJson.put("passwordType", "1");
            reqJson.put("tag", CommonUtil.getIMEI(context));
            reqJson.put("loginType", "2");
            reqJson.put("deviceOS", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpCommon.postByDecodeResult(0, Constant.LOGON_URL, reqJson.toString());
    }
    /**
     * Each finished download re-enters here and starts the next one, so downloads run one at a
     * time. Map path by code: 0 sdkCss, 1 sdkIcon, 2 sdkIcBank, 3 sftSdk0000001, 4 sdkJs, 5
     * sdkCommon, 13 nSdkImages, 10 sftSdk4000000, 11 sftJs, 12 sftStyle, 9 sftSdk4000000. JSON
     * path: 6 nSdkImages, 7 nSdkJs, 8 nSdkStyle, 9 nSdk110000.
     */
    UpDataMenuCallBack  callBack= new UpDataMenuCallBack() {
        @Override
        public void onUpDataMenuSuccess(String json, int requestCode) {
            // The case number is the code of the download that just finished, e.g. code 5
            // (sdkCommon done) requests nSdkImages under code 13.
            switch (requestCode){
                case  0://css
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sdkIcon", 1 , callBack);
                    break;
                case  1://icon
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sdkIcBank", 2 , callBack);
                    break;
                case  2://银行
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sftSdk0000001", 3, callBack);
                    break;
                case  3://js
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sdkJs", 4 , callBack);
                    break;
                case  4://sdkc common
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sdkCommon", 5 , callBack);
                    break;
                case  5:// 首次登陆 初始化sdk 图片
                    // Code 13 rather than 6 keeps the map path on its own branch, even though it
                    // fetches the same nSdkImages that starts the JSON path.
                    new UpdateFile().updateMenu(context.getApplicationContext(), "nSdkImages", 13 , callBack);
                    break;
                case  6:
                    Log.i("downzip","2");
                    new UpdateFile().updateMenu(context.getApplicationContext(), "nSdkJs", 7 , callBack);
                    break;
                case  7:
                    new UpdateFile().updateMenu(context.getApplicationContext(), "nSdkStyle", 8 , callBack);
                    break;
                case  8:
                    new UpdateFile().updateMenu(context.getApplicationContext(), "nSdk110000", 9 , callBack);
                    break;
                case  9:
                    // Both paths end here, so code 9 may only be given to the last download of a
                    // chain.
                    initMenuListener.onInitMenuSuccess();
                    break;
                case  10:
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sftJs", 11, callBack);
                    break;
                case 11://css
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sftStyle", 12, callBack);
                    break;
                case 12:
                    // sftSdk4000000 is requested again, this time under code 9, which ends the map
                    // path.
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sftSdk4000000", 9, callBack);
                    break;
                case  13:
                    new UpdateFile().updateMenu(context.getApplicationContext(), "sftSdk4000000", 10, callBack);
                    break;
                // Unknown codes stop the chain with no call to the listener.
                default:
                    break;
            }
        }
        @Override
        public void onFailed(String message, int requestCode, String errCode) {
            // Any failed download ends the chain and passes UpdateFile's error code and message
            // through unchanged.
            initMenuListener.onErr(errCode,message);
        }
    };
}
