/*
 * Shows a native password, digit or amount keypad in a popup over a web page and returns the typed
 * value to the page's JavaScript callback. doAction stores the callback and the request parameters
 * in fields, and showPopwindow builds the keypad and the popup. Every keypad button only dismisses
 * the popup. The dismiss listener reads the result, checks it against maxlength, formats amounts
 * and hands the value to succBack. callJS and succBack reach the page only while myFunction is
 * set, and it is cleared once a result has been sent or the pad is hidden.
 */
package com.allenix.rrtxLib.jspAction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.Constant;
import com.cn.allenix.util.RSACerPlus;
import com.cn.allenix.view.keyBoardView.PasswordKeyBoard;
import com.allenix.rrtxLib.R;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyPadUtil extends JspActionBase {


    /**
     * The current popup; doAction also uses it to ignore a second "keyPad" request while one is
     * showing.
     */
    private PopupWindow window;
    private View view;
    /**
     * Parameters of the latest request; the dismiss listener and succBack read keyType, maxlength,
     * id and isPwd from here.
     */
    private JSONObject h5Param;
    /**
     * Callback of the pending request; while it is null, callJS and succBack do nothing.
     */
    private MyJsCallBackFunction myFunction;

    public KeyPadUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
        super(activity, jspUtilsInterface);

    }

    @Override
    public void doAction(String action, JSONObject jsonParam, MyJsCallBackFunction myEventCallback) {
        switch (action) {
            case "keyPad":
                // A request that arrives while the pad is visible is dropped without a callback,
                // so the first request keeps its callback.
                if (window != null && window.isShowing()) {
                    return;
                }
                // These are stored before the keyType check, so an unknown keyType still replaces
                // the pending callback and parameters without showing anything.
                myFunction = myEventCallback;
                h5Param = jsonParam;
                if ("0".equals(jsonParam.optString("keyType"))) {
                    showPopwindow(jsonParam);
                    // Padding an empty string to length 0 gives an empty string, so this clears
                    // the page field named by id when a new password entry starts.
                    callJS("setData4Native('" + jsonParam.optString("id") + "','" + StringUtils.leftPad("", "".length(), "\u25cf") + "')");
                } else if ("1".equals(jsonParam.optString("keyType"))) {
                    Log.e("rrtx", "shuzi===========");
                    showPopwindow(jsonParam);

                } else if ("2".equals(jsonParam.optString("keyType"))) {
                    Log.e("rrtx", "jineee++++++++++++");
                    showPopwindow(jsonParam);
                }
                break;
            case "hideKeyPad":
                if (window != null) {
                    window.dismiss();
                }
                // Clearing the callback here stops any later callJS or succBack call from reaching
                // the page.
                myFunction = null;
                break;
            //隐藏键盘加上回调
            case "hideKeyPadWithBack":
                if (window != null) {
                    window.dismiss();
                    // "ok" is sent whenever a popup has been created at some point, whether or not
                    // it is still showing.
                    myEventCallback.onCallBack("ok");
                }
                myFunction = null;
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void showPopwindow(JSONObject jsonParam) {
        int popHeight = activity.getWindow().getDecorView()
                .getHeight();
        final int popWidth = activity.getWindow()
                .getDecorView().getWidth();
        h5Param = jsonParam;
        final PasswordKeyBoard passwordKeyBoard = new PasswordKeyBoard(activity, jsonParam, this);

        // Cancel, confirm, a view click and reaching the maximum all just dismiss the popup, so
        // every way of closing goes through the same dismiss listener, which returns the value.
        passwordKeyBoard
                .setListener(new PasswordKeyBoard.OnButtonClickListener() {
                    @Override
                    public void onCancleClicked(View v) {

                        window.dismiss();
                    }

                    @Override
                    public void onConfirmClicked(View v, String psw) {
                        window.dismiss();

                    }

                    @Override
                    public void onViewClicker(View view) {
                        window.dismiss();

                    }

                    @Override
                    public void onMaxNum(View view) {
                        window.dismiss();
                    }
                });
        view = passwordKeyBoard.getmView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param1.addRule(RelativeLayout.CENTER_IN_PARENT);
        // For a 2200 px tall decor view the popup is 800 px high (2200*4/11) and as wide as the
        // decor view.
        window = new PopupWindow(view, popWidth,
                popHeight * 4 / 11);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The digit pad (keyType "1") ignores outside touches, so only its own buttons close it;
        // the other pads also close on a tap outside.
        if ("1".equals(jsonParam.optString("keyType"))) {
            window.setOutsideTouchable(false);
        } else {
            window.setOutsideTouchable(true);
        }
        ColorDrawable dw = new ColorDrawable(0x00);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param2.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView contentView = new TextView(activity);
        int[] locations = new int[2];
        contentView.getLocationOnScreen(locations);
        // The top edge sits 50 px below 7/11 of the decor height; with a 2200 px decor view it
        // starts at y = 1450.
        window.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, activity.getWindow().getDecorView().getHeight() * 7 / 11 + 50);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                JSONObject jsonObject = new JSONObject();
                try {
                    String content = passwordKeyBoard.getResult();
                    String maxlenght = h5Param.optString("maxlength");
                    // Without maxlength the expected length is 6.
                    if (TextUtils.isEmpty(maxlenght)) {
                        maxlenght = "6";
                    }
                    if ("1".equals(h5Param.optString("keyType"))) {
                        // Example: with maxlength "6" and content "123" the method returns early;
                        // myFunction stays set, so the request stays pending and no value reaches
                        // the page.
                        if (content.length() < Integer.parseInt(maxlenght)) {
                            // 数字键盘未输满时不回调
                            return;
                        }
                    }
                    if ("2".equals(h5Param.optString("keyType"))) {
                        // Amounts are reformatted by CommonUtil.getdouble and written into the
                        // page field named by id before the callback. getString throws when id is
                        // missing, which lands in the catch and skips the callback.
                        content = CommonUtil.getdouble(content);
                        callJS("setData4Native('" + h5Param.getString("id") + "','" + content + "')");
                    }
                    jsonObject.put("val", content);
                    succBack(jsonObject);
                    // Cleared after delivery so later dismissals of this popup send nothing.
                    myFunction = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void callJS(String js) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("val", js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (myFunction != null) {
            // Runs only while a request is pending; the script is passed with a "javascript:"
            // prefix.
            jspUtilsInterface.callJs("javascript:" + js);
        }
    }

    public void succBack(JSONObject jsonObject) {
        try {
            if (myFunction != null) {
                //密码加密
                if (h5Param.getBoolean("isPwd") && !CommonUtil.isEmpty(jsonObject.getString("val"))) {
                    jsonObject.put("val", RSACerPlus.getInstance(Constant.PASSWORD_PUBLIC_KEY).doEncrypt(jsonObject.getString("val")));
                }
                myFunction.onCallBack(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
