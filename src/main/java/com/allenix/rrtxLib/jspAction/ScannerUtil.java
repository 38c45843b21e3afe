/*
 * Opens the scanner screen once camera permission is granted and turns its result into either a
 * login confirmation or data for the page. A result containing the login address starts server
 * request 6 and shows a confirm dialog at the same moment. The dialog's buttons and answered share
 * status, resMsg and confirmed, so the user's choice is sent through set whichever of the two
 * happens first. Other results are decoded and returned to the page with cancelled false, and a
 * cancelled scan returns cancelled true.
 */
package com.allenix.rrtxLib.jspAction;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.cn.allenix.http.HttpCommon;
import com.cn.allenix.http.HttpEventCallBack;
import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.Constant;
import com.allenix.rrtxLib.activity.MipcaActivityCapture;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerUtil extends JspActionBase implements HttpEventCallBack {
    private static final String LOG_TAG = "ScannerPlugin";

    private static final String CANCELLED = "cancelled";
    private static final String FORMAT = "format";
    private static final String TEXT = "text";
    /**
     * One code serves both the camera permission request and the scanner activity result.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private MyJsCallBackFunction function;
    private String url;
    private String phone;
    /**
     * status stays null until request 6 answers; confirmed records that the user pressed OK before
     * that happened.
     */
    String status;
    private String resMsg;
    private boolean confirmed;


    public ScannerUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }

    @Override
    public void doAction(String s, JSONObject obj, MyJsCallBackFunction function) {
        this.function = function;
        // When permission is missing, the scanner opens from onRequestPermissionResult after a
        // grant; a refusal leaves the page without a callback.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            execut();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, SCANNIN_GREQUEST_CODE);
        }
    }

    public void execut() {
        Intent intent = new Intent();
        intent.setClass(activity, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results arrive only after doAction has stored a callback; with none stored they are
        // ignored.
        if (requestCode == SCANNIN_GREQUEST_CODE && function != null) {
            if (resultCode == Activity.RESULT_OK) {
                url = intent.getStringExtra("result");
                // The address is matched anywhere in the scanned text; this branch is finished
                // natively and never calls the page callback.
                if (url.contains("http://www.qrportal.example/DL")) {
                    Log.e("scan", "url=" + url + "扫码登录");
                    try {
                        // The user id comes from the cached customerInfo; if that does not parse,
                        // a toast appears and nothing is sent.
                        JSONObject jsonObject = new JSONObject(String.valueOf(TempDataUtil.getTempVal("customerInfo")));
                        phone = jsonObject.optString("mobileNo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CommonUtil.showToast(activity, "账户同步失败");
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", phone);
                    map.put("url", url);
                    // The shared state is reset before posting, so the dialog waits for this
                    // scan's answer rather than an earlier one.
                    status = null;
                    confirmed = false;
                    HttpCommon common = new HttpCommon(activity, this);
                    common.post(map, Constant.SAO_MA, 6);


                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("确定登录吗?");
                    builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // With status "0" the confirmation goes out at once; with null the
                            // click is remembered and answered sends it; any other status shows
                            // the server message.
                            if ("0".equals(status)) {
                                set("0");
                                dialog.dismiss();
                            } else if (status == null) {
                                confirmed = true;// 首次请求尚未返回，返回后再确认或提示
                            } else {
                                CommonUtil.showToast(activity, resMsg);
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A refusal ("1") is sent only when the login request succeeded;
                            // otherwise the dialog just closes.
                            if ("0".equals(status)) {
                                set("1");
                                dialog.dismiss();

                            } else {
                                dialog.dismiss();

                            }
                        }
                    });
                    AlertDialog loginDialog = builder.create();
                    loginDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                    loginDialog.show();


                } else if (url.contains("http://www.qrportal.example/ZF")) {
                    Log.e("scan", "url=" + url + "扫网页码支付");
                    JSONObject obj = new JSONObject();
                    try {
                        // The scanned string's ISO-8859-1 bytes are read again as UTF-8, which
                        // restores text whose UTF-8 bytes were first read as Latin-1; if that step
                        // throws, obj is sent without a text field.
                        String strScan = new String(intent.getStringExtra("result").getBytes("ISO-8859-1"), "UTF-8");
                        obj.put(TEXT, strScan);
                        obj.put(CANCELLED, false);
                    } catch (JSONException e) {
                        Log.d(LOG_TAG, "This should never happen");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    function.onCallBack(obj);
                } else {
                    Log.e("scan", "url=" + url + "扫码支付");
                    JSONObject obj = new JSONObject();
                    try {
                        String strScan = new String(intent.getStringExtra("result").getBytes("ISO-8859-1"), "UTF-8");
                        obj.put(TEXT, strScan);
                        obj.put(CANCELLED, false);
                    } catch (JSONException e) {
                        Log.d(LOG_TAG, "This should never happen");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    function.onCallBack(obj);

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put(TEXT, "");
                    obj.put(FORMAT, "");
                    obj.put(CANCELLED, true);
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "This should never happen");
                }
                function.onCallBack(obj);
            } else {
                // Any other result code answers with a plain string instead of a JSON object.
                function.onCallBack("Unexpected error");
            }
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode,
                                          String[] permissions, int[] grantResults) {
        Log.i("CordovaActivity", "onRequestPermissionResult: plugin");
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only a grant opens the scanner; a refusal gives no callback.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    execut();
                }
                break;
            default:
                super.onRequestPermissionResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    public void OnHttpReceived(int requestId, long nDataLen, long totalLength) {

    }

    @Override
    public void onHttpSuccess(int requestId, Object content) {
        Log.e("httpdebug", "content=" + content);
        switch (requestId) {
            case 6:
                try {
                    // ResStatus is required: without it getString throws, answered is skipped and
                    // status stays null, so an early OK click is never sent.
                    JSONObject object = new JSONObject((String) content);
                    answered(object.getString("ResStatus"), object.optString("ResMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    // The reply to the confirm or refuse request is parsed, but its values are not
                    // used.
                    JSONObject object = new JSONObject((String) content);
                    object.getString("ResMsg");
                    object.getString("ResStatus").equals("0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onHttpFail(int requestId, HttpRetId httpStatus, String info) {
        if (requestId == 6) {
            // For a failed login request the status becomes the string form of httpStatus, and the
            // server info becomes the message.
            answered(String.valueOf(httpStatus), info);
        }
    }

    /**
     * 首次请求的结果在主线程记下；确认已先点过时此时发送确认或提示失败
     */
    private void answered(final String resStatus, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status = resStatus;
                resMsg = msg;
                // This runs on the UI thread, like the button handlers, so the state the dialog
                // sets is read in order; an earlier OK click gets either the confirmation or the
                // failure message.
                if (confirmed && "0".equals(status)) {
                    set("0");
                } else if (confirmed) {
                    CommonUtil.showToast(activity, resMsg);
                }
            }
        });
    }

    /**
     * Posts request 5 with the user id, the scanned URL and isFlag, which is "0" to confirm a
     * login and "1" to refuse it.
     */
    private void set(String s) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", phone);
        maps.put("url", url);
        maps.put("isFlag", s);
        HttpCommon common = new HttpCommon(activity, this);
        common.post(maps, Constant.SAO_MA_s, 5);
    }
}
