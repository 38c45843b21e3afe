/*
 * Another bridge handler for device features. doAction keeps the latest callback in myFunction
 * and, in every case except "getAddressBook" with permission granted, answers at once with
 * returnJson. "getContectInfo" looks up a name for "phoneNo" and echoes "local" and "company".
 * "getAddressBook" opens PhoneContactActivity, whose result is answered in onActivityResult.
 * "networkState" reports NetworkUtil's state with 0 mapped to 3. "hidenKeyBoard" hides the soft
 * keyboard, and "getAPPVersion" returns the versionName text. An unknown name gets an empty
 * object.
 */
package com.allenix.rrtxLib.jspAction;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.NetworkUtil;
import com.allenix.rrtxLib.activity.PhoneContactActivity;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:设备相关调用类
 */
public class DeviceUtil extends JspActionBase {
    /**
     * Overwritten by every doAction call, so a contact result is delivered to whichever callback
     * was passed most recently.
     */
    MyJsCallBackFunction myFunction;

    public DeviceUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);
    }


    @Override
    public void doAction(String methordName, JSONObject jsonObject, MyJsCallBackFunction function) {
        myFunction = function;
        JSONObject returnJson = new JSONObject();
        switch (methordName) {
            case "getContectInfo":
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    String phoneNo = jsonObject.optString("phoneNo");
                    String name = CommonUtil.getContectInfo(activity, phoneNo);
                    try {
                        returnJson.put("name", name);
                        returnJson.put("local", jsonObject.optString("local"));
                        returnJson.put("company", jsonObject.optString("company"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The permission is requested with code 110, and this call is still answered
                    // right away with an empty object.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 110);
                }

                break;
            case "getAddressBook":
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(activity, PhoneContactActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // onActivityResult ignores this request code and checks only for result 200,
                    // and answers the page with the picked contact.
                    activity.startActivityForResult(intent, 1);
                    // Returning skips the immediate answer, so this callback is answered once,
                    // from onActivityResult.
                    return;
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 110);
                }
                break;
            case "networkState":
                int networkState = NetworkUtil.getNetworkState(activity);
                // For example, a state of 0 is reported as 3, and any other value is passed
                // through unchanged.
                if (networkState == 0) {
                    try {
                        returnJson.put("networkState", 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        returnJson.put("networkState", networkState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "hidenKeyBoard":
                //无软键盘模式
                if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (activity.getCurrentFocus() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }

                break;
            case "getAPPVersion":
                try {
                    // Returns the versionName string, while DeviceTypeUtil returns the numeric
                    // versionCode for the same method name.
                    returnJson.put("appVersion", CommonUtil.getPackageInfo(activity).versionName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        function.onCallBack(returnJson);
    }

    /**
     * Only result code 200 with data answers the page, and the request code is not checked. The
     * finally block sends the object even if a put fails. Cancelled picks call no callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("deviceplugin", "onActivityResult: end");
        if (myFunction != null) {
            if (resultCode == 200 && data != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phoneNo", data.getStringExtra("phoneNo"));
                    jsonObject.put("name", data.getStringExtra("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    myFunction.onCallBack(jsonObject);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
