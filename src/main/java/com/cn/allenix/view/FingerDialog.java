/*
 * Wraps a full-screen-styled dialog that shows fingerprint status in one TextView.
 * showFingerDialog resets it to the gray prompt, and fingerSuccess, fingerFail and fingerErr
 * rewrite and recolour that same view. The package-visible activity field is also read by the
 * authentication callback to reach the UI thread.
 */
package com.cn.allenix.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.allenix.rrtxLib.R;

public class FingerDialog {
    Activity activity;
    Dialog dialog;
    TextView fingerStatu;
    Button btnCancel;

    public FingerDialog(Activity activity, final View.OnClickListener listener) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.FullScreenDialog);
        // Not cancelable, so pressing back or tapping outside leaves it open; only dismissDialog
        // closes it.
        dialog.setCancelable(false);
        View rootView = View.inflate(activity, R.layout.dialog_finger, null);
        fingerStatu = rootView.findViewById(R.id.tv_finger_statu);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button does not dismiss the dialog itself; the caller's listener has
                // to do that, and with a null listener the tap does nothing.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        // The width is then set to 4/5 of the display, e.g. 1080 px gives 864 px.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = (activity.getWindowManager().getDefaultDisplay().getWidth()) * 4 / 5;
        dialog.setContentView(rootView, lp);
    }

    public FingerDialog showFingerDialog() {
        if (dialog != null) {
            if (fingerStatu != null) {
                // Each show restores the gray prompt, so a dialog reused after a failure or a
                // success starts from the same state.
                fingerStatu.setText(R.string.please_check_finger);
                fingerStatu.setTextColor(activity.getResources().getColor(R.color.gray));
            }
            dialog.show();
        }
        // Returns this so the call can be chained onto the constructor.
        return this;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void fingerSuccess() {
        if (fingerStatu != null) {
            fingerStatu.setText(R.string.finger_success);
            fingerStatu.setTextColor(activity.getResources().getColor(R.color.btn_green_noraml));
        }
    }

    public void fingerFail() {
        if (fingerStatu != null) {
            fingerStatu.setText(R.string.finger_fail);
            fingerStatu.setTextColor(activity.getResources().getColor(R.color.red));
            // Shakes the text sideways between +10 and -10 px: 200 ms per pass, repeated 3 times
            // in reverse mode, giving four passes or about 800 ms in total.
            TranslateAnimation translateAnimation = new TranslateAnimation(10f, -10f, 0f, 0f);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            translateAnimation.setDuration(200);
            translateAnimation.setRepeatCount(3);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            fingerStatu.startAnimation(translateAnimation);
        }
    }

    public void fingerErr(String string) {
        if (fingerStatu != null) {
            fingerStatu.setText(string);
            fingerStatu.setTextColor(activity.getResources().getColor(R.color.red));
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
