/*
 * Screen with a toggle that mirrors a stored fingerprint preference kept by AssociationUtil.
 * Tapping the toggle first checks device support. If the preference is on, it is cleared at once.
 * If it is off, initFinger fetches the system managers, isFinger checks again, startListening
 * starts a scan and FingerDialog is shown. The AuthenticationCallbackFingerDialog subclass passes
 * scan events to the dialog, and on success runs the page's verifyPayPwd function in the inherited
 * bridge web view. The stored flag is flipped on only by a REQUEST_CODE_CHECK_PAYPWD result of
 * RESULT_OK. The toggle is re-read from storage in onResume and after each result.
 * mCancellationSignal links startListening to stopListening.
 */
package com.allenix.rrtxLib.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn.allenix.util.AssociationUtil;
import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.util.CompatUtils;
import com.cn.allenix.util.DialogUtil;
import com.cn.allenix.view.AuthenticationCallbackFingerDialog;
import com.cn.allenix.view.FingerDialog;
import com.allenix.rrtxLib.R;

/**
 * Fingerprint APIs start at API 23, so the class is marked for that level; isSupportFinger still
 * checks the runtime version before it uses them.
 */
@TargetApi(23)
public class FingerActivity extends FirstlyActivity {
    /**
     * These codes let onActivityResult tell the two kinds of result apart;
     * showAuthenticationScreen launches with 101.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 101;
    private static final int REQUEST_CODE_CHECK_PAYPWD = 102;

    /**
     * Both managers stay null until initFinger runs. isFinger and startListening dereference them,
     * so initFinger must run first, as the toggle handler does.
     */
    protected KeyguardManager mKeyManager;
    protected FingerprintManager manager;
    private ToggleButton mBtn;
    private FingerDialog fingerDialog;
    private TextView back;
    /**
     * Set by startListening and cleared by stopListening; a non-null value means a scan may still
     * be running.
     */
    CancellationSignal mCancellationSignal;

    FingerprintManager.AuthenticationCallback mAuthenticationCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger);
        CompatUtils.compat(this);
        initView();
    }

    private void initView() {
        mBtn = (ToggleButton) findViewById(R.id.swich_open);
        // Closing the dialog also cancels the pending scan, so the sensor does not keep listening
        // after the prompt is gone.
        fingerDialog = new FingerDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fingerDialog.dismissDialog();
                stopListening();
            }
        });
        // The toggle shows the stored preference, not its own click state; each branch below
        // writes it back from AssociationUtil.
        mBtn.setChecked(AssociationUtil.getIsOpenFinger(this));
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSupportFinger already shows a dialog explaining the failure, so this branch
                // only undoes the flip that the click made.
                if (!isSupportFinger()) {
                    mBtn.setChecked(false);
                } else {
                    //判断是否是开启状态
                    if (AssociationUtil.getIsOpenFinger(FingerActivity.this)) {
                        AssociationUtil.setIsOpenFinger(FingerActivity.this, false);
                        mBtn.setChecked(AssociationUtil.getIsOpenFinger(FingerActivity.this));
                    } else {
                        // The managers are fetched before isFinger because it dereferences them.
                        // If isFinger fails, it has already shown its own message and no scan is
                        // started.
                        initFinger();
                        if (isFinger()) {
                            startListening(null);
                        }
                        fingerDialog.showFingerDialog();
                    }
                }
            }
        });

        back = (TextView)findViewById(R.id.tv_activity_gesture_close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every override hands off to the dialog-aware base class. Only success adds work: it
        // passes control to the web page to verify the payment password.
        mAuthenticationCallback = new AuthenticationCallbackFingerDialog(fingerDialog) {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                bridgeWebView.loadUrl("javascript:verifyPayPwd()");
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        };
    }

    /**
     * A new signal is made for each call, so cancelling an earlier scan does not affect this one.
     * Passing a null handler makes the callbacks arrive on the main thread.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        mCancellationSignal = new CancellationSignal();
        // Without the permission, the toggle is reset to the stored value, which undoes the visual
        // flip from the click.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            showOneDialog(getString(R.string.no_finger_permissions), null);
            mBtn.setChecked(AssociationUtil.getIsOpenFinger(this));
            return;
        }else {
            manager.authenticate(cryptoObject, mCancellationSignal, 0,mAuthenticationCallback, null);
        }
    }

    /**
     * A second call finds the field null and does nothing, so the dialog close and onDestroy can
     * both call it.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }


    public void gotoCheckPwd(String s) {

    }

    private void showAuthenticationScreen() {
        // The system returns null when no secure lock screen is set, and in that case nothing is
        // launched.
        Intent intent = mKeyManager.createConfirmDeviceCredentialIntent("finger", "测试指纹识别");
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs when the user comes back from another screen, since the stored preference may
        // have changed meanwhile.
        mBtn.setChecked(AssociationUtil.getIsOpenFinger(this));
    }

    @Override
    protected void onDestroy() {
        // Any running scan is cancelled before the activity is torn down.
        stopListening();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both outcomes only show a toast and re-sync the toggle; confirming the device credential
        // does not change the stored preference.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                CommonUtil.showToast(this, "识别成功");
                mBtn.setChecked(AssociationUtil.getIsOpenFinger(this));
            } else {
                // The user canceled or didn’t complete the lock screen
                // operation.
                CommonUtil.showToast(this, "识别失败");
                mBtn.setChecked(AssociationUtil.getIsOpenFinger(this));
            }
        }

        // RESULT_OK inverts the stored flag, so the same result turns it on or off depending on
        // its current value. Result code 100 re-syncs without a toast, and any other code reports
        // failure.
        if (requestCode == REQUEST_CODE_CHECK_PAYPWD) {
            if (resultCode == RESULT_OK) {
                AssociationUtil.setIsOpenFinger(this, !AssociationUtil.getIsOpenFinger(this));
                CommonUtil.showToast(this, getString(R.string.opera_success));
                mBtn.setChecked(AssociationUtil.getIsOpenFinger(this));
            } else if (resultCode == 100) {
                mBtn.setChecked(AssociationUtil.getIsOpenFinger(this));
            } else {
                CommonUtil.showToast(this, "操作失败");
                mBtn.setChecked(AssociationUtil.getIsOpenFinger(this));
            }
        }
    }

    /**
     * Fills the two fields that isFinger and startListening rely on.
     */
    protected void initFinger() {
        // 1.指纹管理器的类
        manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // 1.键盘管理类
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    @TargetApi(23)
    protected boolean isFinger() {
        // The checks run in this order: permission, hardware, secure lock screen, enrolled
        // fingerprints. The first failure shows its message and returns false, so the user sees at
        // most one dialog.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            showOneDialog(getString(R.string.no_finger_permissions), null);
            return false;
        } else if (!manager.isHardwareDetected()) {
            showOneDialog(getString(R.string.no_support_finger), null);
            return false;
        } else if (!mKeyManager.isKeyguardSecure()) {
            showOneDialog(getString(R.string.no_finger_pwd), null);
            // 提示用户,他并没有设置锁屏密码
            return false;
        } else if (!manager.hasEnrolledFingerprints()) {
            showOneDialog(getString(R.string.no_finger), null);
            //提示用户， 他至少需要添加一个用于锁屏的指纹
            return false;
        } else {
            return true;
        }

    }

    /**
     * Runs the same chain as isFinger but with local managers, so it works before initFinger has
     * run. It adds a version gate, and below Marshmallow it shows no_support_finger2.
     */
    public boolean isSupportFinger() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager manager;
            KeyguardManager mKeyManager;
            manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // 1.键盘管理类
            mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                showOneDialog(getString(R.string.no_finger_permissions), null);
                return false;
            } else if (!manager.isHardwareDetected()) {
                showOneDialog(getString(R.string.no_support_finger), null);
                return false;
            } else if (!mKeyManager.isKeyguardSecure()) {
                showOneDialog(getString(R.string.no_finger_pwd), null);
                // 提示用户,他并没有设置锁屏密码
                return false;
            } else if (!manager.hasEnrolledFingerprints()) {
                showOneDialog(getString(R.string.no_finger), null);
                //提示用户， 他至少需要添加一个用于锁屏的指纹
                return false;
            }
            return true;
        } else {
            showOneDialog(getString(R.string.no_support_finger2), null);
            return false;
        }
    }

    protected void showOneDialog(String msg, View.OnClickListener listener) {
        DialogUtil.oneDialog(this, true, msg, listener, null);
    }
}
