/*
 * Gives activities a loading dialog that is safe to show or hide from any thread, wrappers for
 * one- and two-button alert dialogs, and a fingerprint dialog. It also checks fingerprint support,
 * showing an alert with the reason for the first failed check. isFinger() relies on initFinger()
 * having filled the manager fields, while isSupportFinger() fetches the services itself and also
 * handles versions before API 23.
 */
package com.allenix.rrtxLib.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cn.allenix.util.DialogUtil;
import com.cn.allenix.util.SecondActivityController;
import com.cn.allenix.view.Loading_Dialog_lf;
import com.allenix.rrtxLib.R;

public class MyBaseActivity extends BaseActivity {
    protected ProgressDialog progressDialog;
    private Loading_Dialog_lf dialog_lf;
    protected Dialog fingerDialog;

    protected KeyguardManager mKeyManager;
    protected FingerprintManager manager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per activity with the dialog style; show and dismiss below reuse this
        // instance.
        dialog_lf=new Loading_Dialog_lf(MyBaseActivity.this,R.style.MyDialogStyle);

        SecondActivityController.addActivity(this);
        // Only API 19 gets the translucent status bar flag here.
        if (android.os.Build.VERSION.SDK_INT == 19){
            setTranslucentStatus(true);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears just the translucent-status bit, leaving the other window flags as they
        // were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void showProgressDialog() {
        // Posted through runOnUiThread so callers on any thread can use it; the isShowing check
        // keeps repeated calls from showing it twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog_lf!=null&&!dialog_lf.isShowing()) {
                    dialog_lf.show();
                }
            }
        });

    }

    /**
     * 关闭进度加载框
     */
    protected void dismissProgressDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog_lf!=null&&dialog_lf.isShowing()) {
                    dialog_lf.dismiss();
                }
            }
        });
    }

    /**
     * 弹出单按钮对话框
     */
    protected void showOneDialog(String msg, View.OnClickListener listener) {
        // The true flag with a null second listener gives the one-button form; showTwoDialog
        // passes false and a cancel listener.
        DialogUtil.oneDialog(this, true, msg, listener, null);
    }

    protected void showOneDialogWithBtnTxt(String msg,View.OnClickListener listener,String btnTxt){
        DialogUtil.oneDialogWithBtnTxt(this,msg,listener,btnTxt);
    }

    /**
     * 弹出双按钮对话框
     */
    protected void showTwoDialog(String msg, View.OnClickListener listener, View.OnClickListener cancellistener) {
        DialogUtil.oneDialog(this, false, msg, listener, cancellistener);
    }

    /**
     * 弹出指纹对话框
     */
    protected void showFingerDialog(View.OnClickListener listener) {
        // Kept in a field so dismissFingerDialog() can close this instance later.
        fingerDialog = DialogUtil.fingerDialog(this, listener);
    }

    /**
     * 关闭指纹对话框
     */
    protected void dismissFingerDialog() {
        if (fingerDialog != null) {
            fingerDialog.dismiss();
        }
    }

    /**
     * 初始化指纹信息
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initFinger() {
            // Must run before isFinger(), which dereferences both fields without a null check.
            manager = (FingerprintManager)  getSystemService(Context.FINGERPRINT_SERVICE);
            mKeyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }

    /**
     * 返回是否支持指纹验证
     */
    @TargetApi(23)
    protected boolean isFinger(){
        boolean result=false;
        // Checks run in this order: permission, hardware, secure lock screen, enrolled
        // fingerprints; only the first failure shows its alert, and result stays false.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            showOneDialog(getString(R.string.no_finger_permissions), null);
            //验证指纹权限
        }else if (!manager.isHardwareDetected()){
            showOneDialog(getString(R.string.no_support_finger), null);
            //验证是否支持指纹硬件
        }else if (!mKeyManager.isKeyguardSecure()){
            showOneDialog(getString(R.string.no_finger_pwd), null);
            //判断是否有锁屏密码
        }else if (!manager.hasEnrolledFingerprints()){
            showOneDialog(getString(R.string.no_finger),null);
            //判断是否有指纹
        }else {result=true;}

        return result;
    }


    public boolean isSupportFinger(){
        boolean result=false;
        // Below API 23 no fingerprint API exists, so a separate not-supported message is shown and
        // false is returned.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // Uses local service references, so this works without initFinger() and leaves the
            // fields unchanged.
            FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            KeyguardManager mKeyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                showOneDialog(getString(R.string.no_finger_permissions), null);
                //验证指纹权限
            } else if (!manager.isHardwareDetected()) {
                showOneDialog(getString(R.string.no_support_finger), null);
                //验证是否支持指纹硬件
            } else if (!mKeyManager.isKeyguardSecure()) {
                showOneDialog(getString(R.string.no_finger_pwd), null);
                //判断是否有锁屏密码
            } else if (!manager.hasEnrolledFingerprints()) {
                showOneDialog(getString(R.string.no_finger), null);
                //判断是否有指纹
            } else {
                result = true;
            }
        }else {
            showOneDialog(getString(R.string.no_support_finger2),null);
        }
        return result;
    }
}
