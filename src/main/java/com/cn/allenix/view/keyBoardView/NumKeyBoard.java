/*
 * Single shared instance that shows a six-digit password panel: a popup holding six TextView
 * boxes, with a KeyBoardUtils keypad popup shown at the bottom that is handed those boxes.
 * hidePopupwindow closes both popups, and getResult reads the typed text through KeyBoardUtils.
 * The listener must be set before showPopupwindow, because it is passed on only while the popups
 * are being built.
 */
package com.cn.allenix.view.keyBoardView;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenix.rrtxLib.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NumKeyBoard {
    private PopupWindow popupWindow;
    private KeyBoardUtils keyBoardUtils;
    private Activity mActivity;
    /**
     * The same six boxes are refilled on each show. KeyBoardUtils stores a reference to this
     * array, not a copy.
     */
    private TextView[] tvList = new TextView[6];
    private static NumKeyBoard numKeyBoard;
    private PasswordKeyBoardNative.OnButtonClickListener onButtonClickListener;

    /**
     * Synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized NumKeyBoard getInstance() {
        if(numKeyBoard == null){
            numKeyBoard = new NumKeyBoard();
        }
        return numKeyBoard;
    }

    /**
     * layout1 is inflated only to serve as the anchor view for showAtLocation. A keyboard still
     * showing is hidden first.
     */
    public void showPopupwindow(Activity activity,int layout1) {
        hidePopupwindow();
        try {
            // 最大位数为6
            JSONObject mJSONObject = new JSONObject();
            // keyType "1" makes KeyBoardUtils use the TextView-array keyboard, and maxlength 6
            // matches the six boxes.
            mJSONObject.put("keyType", "1");
            mJSONObject.put("maxlength", 6);
            this.mActivity = activity;
            //1.加载popwindow布局
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_keyboard, null);
            //2.找到PopWindow布局中控件

            LinearLayout layout_pay = (LinearLayout) view.findViewById(R.id.layout_pay);
            tvList[0] = (TextView) view.findViewById(R.id.tv_pass1);
            tvList[1] = (TextView) view.findViewById(R.id.tv_pass2);
            tvList[2] = (TextView) view.findViewById(R.id.tv_pass3);
            tvList[3] = (TextView) view.findViewById(R.id.tv_pass4);
            tvList[4] = (TextView) view.findViewById(R.id.tv_pass5);
            tvList[5] = (TextView) view.findViewById(R.id.tv_pass6);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_pay.getLayoutParams();
            // The bottom margin keeps the boxes above the keypad popup, which is 4/11 of the decor
            // height; for a 2200 px tall window that is 800 + 40 = 840 px.
            lp.setMargins(20, 40, 20, (activity.getWindow().getDecorView().getHeight() * 4 / 11) + 40);
            layout_pay.setLayoutParams(lp);

            //设置关闭按钮监听
            ImageView iv = (ImageView) view.findViewById(R.id.iv_pop_close);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePopupwindow();
                }
            });

            //3.创建PopWindow
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //4.设置popwindow弹入弹出动画
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

            View rootView =  LayoutInflater.from(activity).inflate(layout1, null);
            //5.控件的显示、消失
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            keyBoardUtils = new KeyBoardUtils(activity, rootView, mJSONObject, tvList);
            // The listener is copied in before showPopWindow, because KeyBoardUtils hands it to
            // the keyboard only while building it.
            Log.d("NumKeyBoard", "onButtonClickListener: " + onButtonClickListener);
            keyBoardUtils.setOnButtonClickListener(onButtonClickListener);
            keyBoardUtils.showPopWindow();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消弹出键盘弹出窗口
     */
    public void hidePopupwindow() {
        // Does nothing until a panel has been shown. Setting popupWindow to null makes a repeated
        // call, such as a close-button tap after a hide, do nothing.
        if (popupWindow != null && mActivity != null) {
            keyBoardUtils.hidePopupwindow();
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 得到键盘输入的内容
     *
     * @return 键盘输入的内容
     */
    public String getResult() {
        // Empty until a panel has been shown once; after that, calls go through KeyBoardUtils even
        // when the panel is hidden.
        String result = "";
        if (keyBoardUtils != null) {
            result = keyBoardUtils.getResult();
        }

        return result;
    }

    public void setOnButtonClickListener(PasswordKeyBoardNative.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
