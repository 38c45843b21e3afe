/*
 * Wraps Android Toast and AlertDialog display for plain messages, messages with a title, custom
 * button labels and confirm/cancel choices. Every dialog except showConfirmDialog is
 * non-cancelable, so the user must press a button to close it. A static Toast field is shared by
 * every instance, and only the string-resource overload uses it, to replace its own earlier toast.
 */
package com.cn.allenix.plugins.ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.Gravity;
import android.widget.Toast;

public class ShowDialog {
    /**
     * Holds the last toast shown by the resource-id overload so that the next call can cancel it
     * before showing a new one.
     */
    private static Toast mToast;
    public void showToast(String msg, Context context){
        // Using the application context lets the toast be built even when the caller passes a
        // short-lived Activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public void showDialog(String msg,String msgtitle,Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        if(msgtitle != null ) {
        	builder.setTitle(msgtitle);
        }
        // The listener does nothing because AlertDialog dismisses itself when a button is pressed;
        // setCancelable(false) stops back presses and outside taps from closing it.
        builder.setCancelable(false).setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();   //这是必须的，不然不显示。
    }
    /**
     * 长时间显示Toast
     */
    public void showDialogForToast(String msg,Context context){
    	Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void showDialogForToast(int stringid,Context context){
    	// Cancelling first means rapid repeated calls show only the newest message instead of
    	// queuing several short toasts.
    	if(mToast!=null){
    		mToast.cancel();
    	}
    	mToast = Toast.makeText(context, stringid, Toast.LENGTH_SHORT);
    	if(mToast!=null){
    		mToast.setText(stringid);
    	}
    	mToast.show();
    }

    public void showDialogWithBtnName(String btn_name, String msg,String msgtitle,Context context,OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		if (msgtitle != null) {
			builder.setTitle(msgtitle);
		}
		// A null button name falls back to "确定"; the caller's listener runs before the dialog is
		// dismissed.
		builder.setCancelable(false).setPositiveButton(btn_name != null ? btn_name : "确定", listener);
		AlertDialog alert = builder.create();
		alert.show();
	}
    
    /**
     * 显示提示
     * 
     * @param msg
     *            内容
     * @param msgtitle
     *            标题
     * @param confirmInf
     *            确认按钮
     * @param cancelInf
     *            取消按钮
     * @param context
     *            Activity
     * @param onconfirmListener
     *            确认事件
     * @param onCancelListener
     *            取消事件(默认取消)
     */
    public void showConfirmDialog(String msg, String msgtitle, String confirmInf,
            String cancelInf, Context context,
            OnClickListener onconfirmListener,
            OnClickListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        if (msgtitle != null) {
            builder.setTitle(msgtitle);
        }
        // This dialog is cancelable, so back or an outside tap closes it without calling either
        // listener.
        builder.setCancelable(true).setPositiveButton(
                confirmInf == null ? "确定" : confirmInf, onconfirmListener);
        // With no cancel listener supplied, the negative button just cancels the dialog; "取消" is
        // used when no label is given.
        if (onCancelListener == null) {
            builder.setNegativeButton(cancelInf == null ? "取消" : cancelInf,
                    new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel(); // 取消
                        }

                    });
        } else {
            builder.setNegativeButton(cancelInf == null ? "取消" : cancelInf,
                    onCancelListener);

        }
        AlertDialog alert = builder.create();
        alert.show(); // 这是必须的，不然不显示。

    }
    
    /**
     * Shorthand that uses "提示" as the title.
     */
    public void showDialog(String msgtext, Context context) {
    	this.showDialog(msgtext, "提示", context);
    }
}
