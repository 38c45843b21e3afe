/*
 * Shows a PasswordKeyBoardNative in a PopupWindow at the bottom of the given root view and reads
 * back what was typed. showPopWindow builds a new keyboard each time. Depending on keyType, that
 * keyboard is given either an array of TextViews or a single TextView, and getResult asks the
 * current keyboard for its text.
 */
package com.cn.allenix.view.keyBoardView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenix.rrtxLib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyBoardUtils {

    private PasswordKeyBoardNative passwordKeyBoard;
    private Activity mContext;
    private JSONObject mJSONObject;
    /**
     * Static, so hidePopupwindow on any instance dismisses the popup most recently shown by any
     * instance.
     */
    private static PopupWindow window;
    private View view;
    private TextView editText;
    private String result;

    private View rootView;
    /**
     * Given to the keyboard only when showPopWindow builds it, so it must be set before that call.
     */
    private PasswordKeyBoardNative.OnButtonClickListener onButtonClickListener;

    TextView[] list;

    public KeyBoardUtils(Activity context, View rootView, JSONObject jsonObject, TextView editText) {
        this.mContext = context;
        this.mJSONObject = jsonObject;
        this.editText = editText;
        this.rootView = rootView;
    }

    public KeyBoardUtils(Activity context, View rootView, JSONObject jsonObject, TextView[] textViews) {
        this.mContext = context;
        this.mJSONObject = jsonObject;
        this.list = textViews;
        this.rootView = rootView;
    }


    @SuppressLint("WrongConstant")
    public void showPopWindow() {
        hidePopupwindow();
        result = "";
        int height = mContext.getWindow().getDecorView().getHeight();

        int width = mContext.getWindow().getDecorView().getWidth();

        try {
            // keyType "1" selects the TextView array from the second constructor, and any other
            // value uses the single editText from the first. A missing keyType throws
            // JSONException, which is only logged.
            if (mJSONObject.getString("keyType").equals("1")) {
                //重新定义数字键盘
                Log.d("KeyBoardUtils", "onButtonClickListener: " + onButtonClickListener);
                passwordKeyBoard = new PasswordKeyBoardNative(mContext, mJSONObject, list, onButtonClickListener);
            } else {
                passwordKeyBoard = new PasswordKeyBoardNative(mContext, mJSONObject, editText, onButtonClickListener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view = passwordKeyBoard.getmView();
        // Full window width and 4/11 of its height; for example, a 2200 px tall decor view gives
        // an 800 px keyboard.
        window = new PopupWindow(view,
                width, height * 4 / 11);
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 隐藏键盘
     */
    public void hidePopupwindow() {
        if (window != null) {
            window.dismiss();
        }

    }

    /**
     * 得到键盘输入的内容
     *
     * @return 键盘输入的内容
     */
    public String getResult() {
        if (passwordKeyBoard != null) {
            result = passwordKeyBoard.getResult();
        } else {
            Log.d("KeyBoardUtils", "getResult: " + "null");
        }
        // With no keyboard built yet, this returns the stored value, which is null if
        // showPopWindow has never run.
        return result;
    }

    public void setOnButtonClickListener(PasswordKeyBoardNative.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

}
