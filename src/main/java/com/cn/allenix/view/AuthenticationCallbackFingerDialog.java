/*
 * Passes fingerprint authentication results to a FingerDialog. Errors and help messages show the
 * system text in red, a failed match starts the shake animation, and a match shows the success
 * text and closes the dialog one second later.
 */
package com.cn.allenix.view;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public class AuthenticationCallbackFingerDialog extends FingerprintManager.AuthenticationCallback {
    FingerDialog fingerDialog;

    public AuthenticationCallbackFingerDialog(FingerDialog fingerDialog) {
        this.fingerDialog = fingerDialog;
    }

    //当出现错误的时候回调此函数，比如多次尝试都失败了的时候
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Both this error path and the help path below go through fingerErr, so either kind of
        // message appears in the same red style.
        if (fingerDialog != null) {
            fingerDialog.fingerErr(errString.toString());
        }
    }

    //当出现一些小错误时返回
    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        if (fingerDialog != null) {
            fingerDialog.fingerErr(helpString.toString());
        }
    }

    //当验证的指纹成功时会回调此函数
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (fingerDialog != null) {
            fingerDialog.fingerSuccess();
            // The one-second pause runs on a new thread so the callback thread is not blocked. The
            // dismissal is posted back to the activity's UI thread, where dialogs must be closed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    fingerDialog.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fingerDialog.dismissDialog();
                        }
                    });
                }
            }).start();
        }
    }

    //当验证的指纹失败时会回调此函数
    @Override
    public void onAuthenticationFailed() {
        if (fingerDialog != null) {
            fingerDialog.fingerFail();
        }
    }
}
