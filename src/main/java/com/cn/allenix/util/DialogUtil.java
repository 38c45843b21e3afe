/*
 * Builds custom dialogs on an Activity, each from an inflated layout with the FullScreenDialog
 * style, non-cancelable and sized from the display width. Every builder returns null when the
 * Activity is null or finishing, so callers must null-check. progrssDialog only builds the dialog
 * and leaves showing it to the caller; the other builders call show() once the content is
 * attached. A button handler that takes a listener calls it first, when non-null, and then
 * dismisses the dialog.
 */
package com.cn.allenix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allenix.rrtxLib.R;

/**
* 公用dialogUtils
 * */
public class DialogUtil {
    /**
     * zip 升级进度提示
     */
    @SuppressLint("NewApi")
    public static Dialog progrssDialog(Activity context) {
        // No dialog is built for a missing or finishing Activity; unlike the other builders, this
        // one never calls show(), so the caller decides when to display it and must dismiss it
        // itself.
        Dialog dialog = null;
        if (context != null && !context.isFinishing()) {
            dialog = new Dialog(context, R.style.FullScreenDialog);
            // Inflating with a null parent drops the layout root's own layout params, which is why
            // explicit params are built and passed to addContentView.
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout1 = mLayoutInflater.inflate(R.layout.dialog, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            // Both sizes derive from the display width, multiplying before the integer division.
            // On a 1080-pixel-wide screen the width is 1080*126/300 = 453 and the height 1080/3 =
            // 360, replacing the FILL_PARENT values given to the constructor.
            params.width = context.getWindowManager().getDefaultDisplay()
                    .getWidth() * 126 / 300;
            params.height = context.getWindowManager().getDefaultDisplay()
                    .getWidth() * 1 / 3;
            // 设置点击外部不结束对话框
            dialog.setCancelable(false);
            // 加载自定义对话框
            dialog.addContentView(layout1, params);
        }

        return dialog;
    }


    /**
     * oneBtn弹出框
     *
     * @param context
     * @param flag(是否只有一个按钮)
     * @param msg(消息文字信息)
     */
    @SuppressLint("NewApi")
    public static Dialog oneDialog(final Activity context, final boolean flag,
                                   final String msg,final View.OnClickListener okListener,final View.OnClickListener cancelListener) {
        // Builds, shows and returns a message dialog with OK and cancel buttons. A flag of true
        // hides the cancel button and gives OK the single-button background, so cancelListener can
        // then never fire.
        Dialog dialog = null;
        if (context != null && !context.isFinishing()) {
            // Each call makes a fresh Dialog and nothing is cached, so two calls produce two
            // independent dialogs.
            dialog = new Dialog(context, R.style.FullScreenDialog);
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout1 = mLayoutInflater.inflate(R.layout.dialog_utils, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            // Only the width is overridden, to four fifths of the display width (1080 gives 864);
            // the height keeps FILL_PARENT.
            params.width = context.getWindowManager().getDefaultDisplay()
                    .getWidth() * 4 / 5;
            // 设置点击外部不结束对话框
            dialog.setCancelable(false);

            TextView tvMsg = (TextView) layout1.findViewById(R.id.dialog_msg);
            tvMsg.setText(msg);
            Button btnOK = (Button) layout1
                    .findViewById(R.id.dialog_ok);
            Button btnCancel = (Button) layout1
                    .findViewById(R.id.dialog_cancle);
            if (flag) {
                btnCancel.setVisibility(View.GONE);
                btnOK.setBackground(context.getDrawable(R.drawable.dialog_one_btn_right_onclick));
            }
            // The anonymous listeners can only capture a final local, and dialog is assigned
            // twice, so this final copy is what lets each click handler dismiss it.
            final Dialog dialog1 = dialog;
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first, and the dialog is dismissed afterwards
                    // whether or not a listener was given, so a null listener still leaves a
                    // working close button.
                    if(okListener != null){
                        okListener.onClick(v);
                    }

                    dialog1.dismiss();// 对话框销毁
                }
            });
            // 取消按钮的响应事件
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cancelListener != null){
                        cancelListener.onClick(view);
                    }

                    dialog1.dismiss();// 对话框销毁
                }
            });

            // 加载自定义对话框
            dialog.addContentView(layout1, params);
            if (dialog != null && dialog.getContext() != null
                    && context != null) {
                dialog.show();// 显示自定义对话框
            }
        }
        // The returned dialog is already showing; keep it to dismiss it from code, since
        // setCancelable(false) stops back-press and outside touches from closing it.
        return dialog;
    }

    /**
     * oneBtn弹出框-带btn文字
     *
     * @param context
     * @param msg(消息文字信息)
     */
    @SuppressLint("NewApi")
    public static Dialog oneDialogWithBtnTxt(final Activity context,
                                   final String msg,final View.OnClickListener okListener,final String btnTxt) {
        // Always a single-button dialog: the cancel button is hidden unconditionally and btnTxt
        // replaces the OK label, so there is no cancel callback to pass.
        Dialog dialog = null;
        if (context != null && !context.isFinishing()) {
            dialog = new Dialog(context, R.style.FullScreenDialog);
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout1 = mLayoutInflater.inflate(R.layout.dialog_utils, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            params.width = context.getWindowManager().getDefaultDisplay()
                    .getWidth() * 4 / 5;
            // 设置点击外部不结束对话框
            dialog.setCancelable(false);

            TextView tvMsg = (TextView) layout1.findViewById(R.id.dialog_msg);
            tvMsg.setText(msg);
            Button btnOK = (Button) layout1
                    .findViewById(R.id.dialog_ok);
            Button btnCancel = (Button) layout1
                    .findViewById(R.id.dialog_cancle);
            btnCancel.setVisibility(View.GONE);
            // The drawable is fetched through Resources.getDrawable here, where oneDialog and
            // generalDialog use Context.getDrawable for the same resource.
            btnOK.setBackground(context.getResources().getDrawable(R.drawable.dialog_one_btn_right_onclick));
            btnOK.setText(btnTxt);
            final Dialog dialog1 = dialog;
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(okListener != null){
                        okListener.onClick(v);
                    }
                    dialog1.dismiss();// 对话框销毁
                }
            });
            // 加载自定义对话框
            dialog.addContentView(layout1, params);
            if (dialog != null && dialog.getContext() != null
                    && context != null) {
                dialog.show();// 显示自定义对话框
            }
        }
        return dialog;
    }

    /**
     * 通用的提示框
     *
     * @param context
     * @param flag
     * @param msg
     * @param leftTXT
     * @param rightTXT
     */
    @SuppressLint("NewApi")
    public static Dialog generalDialog(final Activity context, final boolean flag,
                                       final String msg, final View.OnClickListener okListener, final View.OnClickListener cancelListener,final String leftTXT,final String rightTXT) {
        // Works like oneDialog but with caller-chosen labels: leftTXT goes on the cancel button
        // and rightTXT on the OK button.
        Dialog dialog = null;
        if (context != null && !context.isFinishing()) {
            dialog = new Dialog(context, R.style.FullScreenDialog);
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout1 = mLayoutInflater.inflate(R.layout.dialog_utils, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            params.width = context.getWindowManager().getDefaultDisplay()
                    .getWidth() * 4 / 5;
            // 设置点击外部不结束对话框
            dialog.setCancelable(false);

            TextView tvMsg = (TextView) layout1.findViewById(R.id.dialog_msg);
            tvMsg.setText(msg);
            Button btnOK = (Button) layout1
                    .findViewById(R.id.dialog_ok);
            btnOK.setText(rightTXT);
            Button btnCancel = (Button) layout1
                    .findViewById(R.id.dialog_cancle);
            btnCancel.setText(leftTXT);
            // Labels are set before the flag check, so with flag true leftTXT is still applied to
            // a button that is then hidden.
            if (flag) {
                btnCancel.setVisibility(View.GONE);
                btnOK.setBackground(context.getDrawable(R.drawable.dialog_one_btn_right_onclick));
            }
            final Dialog dialog1 = dialog;
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(okListener != null){
                        okListener.onClick(v);
                    }
                    dialog1.dismiss();// 对话框销毁
                }
            });
            // 取消按钮的响应事件
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cancelListener != null){
                        cancelListener.onClick(view);
                    }

                    dialog1.dismiss();// 对话框销毁
                }
            });

            // 加载自定义对话框
            dialog.addContentView(layout1, params);
            // dialog不为null,并且dialog是实例化,show页面是存在
            if (dialog.getContext() != null
                    && context != null) {
                dialog.show();// 显示自定义对话框
            }
        }

        return dialog;
    }

    /**
     * 通用的提示框，确定 消除
     * @param context
     * @param msg
     * @param left
     * @param right
     */
    @SuppressLint("NewApi")
    public static Dialog firstDialog(final Activity context, final String msg,final String left,final String right,final View.OnClickListener okListener) {
        // A two-button dialog whose labels both use the blue_2e88ff color: left labels the cancel
        // button and right labels the OK button, and only OK reports back to the caller.
        Dialog dialog = null;
        if (context != null && !context.isFinishing()) {
            dialog = new Dialog(context, R.style.FullScreenDialog);
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout1 = mLayoutInflater.inflate(R.layout.dialog_utils, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            params.width = context.getWindowManager().getDefaultDisplay()
                    .getWidth() * 4 / 5;
            // 设置点击外部不结束对话框
            dialog.setCancelable(false);

            TextView tvMsg = (TextView) layout1.findViewById(R.id.dialog_msg);
            tvMsg.setText(msg);
            //左右-右btn 左btn
            Button btnOK = (Button) layout1
                    .findViewById(R.id.dialog_ok);
            Button btnCancel = (Button) layout1
                    .findViewById(R.id.dialog_cancle);
            btnOK.setText(right);
            btnCancel.setText(left);
            btnOK.setTextColor(context.getResources().getColor(R.color.blue_2e88ff));
            btnCancel.setTextColor(context.getResources().getColor(R.color.blue_2e88ff));
            final Dialog dialog1 = dialog;
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(okListener != null){
                        okListener.onClick(v);
                    }
                    dialog1.dismiss();// 对话框销毁
                }
            });
            // 取消按钮的响应事件
            btnCancel.setOnClickListener(new View.OnClickListener() {
                // Cancel takes no listener and only dismisses, so the caller is not told when the
                // user cancels.
                @Override
                public void onClick(View view) {

                    dialog1.dismiss();// 对话框销毁
                }
            });
            // 加载自定义对话框
            dialog.addContentView(layout1, params);
            if (dialog.getContext() != null
                    && context != null) {
                dialog.show();// 显示自定义对话框
            }
        }
        return dialog;
    }

    @SuppressLint("NewApi")
    public static Dialog fingerDialog(final Activity context,final View.OnClickListener listener) {
        // Shows the dialog_finger layout, whose btn_cancel is the only control wired here; the
        // listener runs before dismissal, and setCancelable(false) keeps back-press and outside
        // touches from closing it.
        Dialog dialog = null;
        if (context != null && !context.isFinishing()) {
            dialog = new Dialog(context, R.style.FullScreenDialog);
            dialog.setCancelable(false);
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout1 = mLayoutInflater.inflate(R.layout.dialog_finger, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            // Width is four fifths of the display width and height stays FILL_PARENT, as in the
            // message dialogs.
            params.width = context.getWindowManager().getDefaultDisplay()
                    .getWidth() * 4 / 5;
            Button btn = (Button) layout1.findViewById(R.id.btn_cancel);
            final Dialog dialog1 = dialog;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onClick(view);
                    }
                    dialog1.dismiss();// 对话框销毁
                }
            });

            // 加载自定义对话框
            dialog.addContentView(layout1, params);
            // Unlike the message builders, this show check tests only the dialog's own context.
            if (dialog.getContext() != null) {
                dialog.show();// 显示自定义对话框
            }
        }

        return dialog;
    }
}
