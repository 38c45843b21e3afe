/*
 * Bridges fingerprint features to the web page: it records that fingerprint pay is enabled, runs a
 * fingerprint check behind a FingerDialog, and reports whether fingerprint use is currently
 * possible. For checkTouchId, the system AuthenticationCallback posts message codes to a Handler,
 * which updates the dialog and, on success, answers the page with touchID "1". Cancelling from the
 * dialog stops the scan and answers "0". The touchID and handler fields are replaced on each
 * checkTouchId call and are shared by the dialog listener, the handler and the callback.
 */
package com.allenix.rrtxLib.jspAction;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cn.allenix.util.AssociationUtil;
import com.cn.allenix.util.CommonUtil;
import com.cn.allenix.view.FingerDialog;
import com.allenix.rrtxLib.R;
import com.allenix.rrtxLib.jspInterface.JspActionBase;
import com.allenix.rrtxLib.jspInterface.JspUtilsInterface;
import com.allenix.rrtxLib.jspInterface.MyJsCallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchIDUtil extends JspActionBase {
	private FingerDialog touchID;
	private Handler handler;

	public TouchIDUtil(Activity activity, JspUtilsInterface jspUtilsInterface) {
		super(activity, jspUtilsInterface);
	}

	@Override
	public void doAction(String methordName, JSONObject jsonObject, final MyJsCallBackFunction function) {
		switch (methordName) {
			case "checkPayPwd":
				// Only the stored enable flag is set here; isFinger later combines it with the
				// device checks.
				AssociationUtil.setIsOpenFinger(activity,true);
				function.onCallBack("ok");
				break;
			case "checkTouchId":
				FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
				final CancellationSignal cancelSignal = new CancellationSignal();
				// The listener dismisses the dialog, nulls the field and cancels the scan through
				// the shared CancellationSignal, so the handler stops updating the dialog and the
				// system scan is stopped.
				touchID = new FingerDialog(activity, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							touchID.dismissDialog();
							touchID = null;
							cancelSignal.cancel();
							function.onCallBack(new JSONObject().put("touchID", "0"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				// The handler must be assigned before authenticate is called, because the callback
				// below reads this field when it posts results.
				handler = new Handler() {
					// Holds this call's callback, so a success answers the page that started this
					// check.
					MyJsCallBackFunction mcallbackContext = function;

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							case 291:// 验证成功
								// touchID is null once the dialog was cancelled or a success was
								// already handled; dialog updates are then skipped, but the page
								// is still answered.
								if (touchID != null) {
									touchID.fingerSuccess();
									CommonUtil.showToast(activity,
											activity.getString(R.string.fingerGetSuccess));
									touchID.dismissDialog();
									touchID = null;
								}
								try {
									mcallbackContext.onCallBack(new JSONObject().put("touchID", "1"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case 292:// 验证失败
								if (touchID != null) {
									// A failed match only updates the dialog; the page gets no
									// callback and the scan keeps running.
									touchID.fingerFail();
								}
								break;
							case 293:// 验证错误
								if (touchID != null) {
									// The error text from onAuthenticationError travels in
									// msg.obj; errors reach only the dialog, not the page.
									touchID.fingerErr((String) msg.obj);
								}
								break;
							default:
								break;
						}
					}
				};
				// Below API 23 no dialog is shown and the page is never called back.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					// 仅在已获得指纹权限时发起识别，对话框照常显示
					if (ActivityCompat.checkSelfPermission(activity,
							Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
						// No CryptoObject and no handler are passed; results arrive through the
						// callback, which forwards them as messages 291, 292 and 293.
						manager.authenticate(null, cancelSignal, 0,
								new FingerprintManager.AuthenticationCallback() {
									@Override
									public void onAuthenticationError(int errorCode,
																	  CharSequence errString) {
										super.onAuthenticationError(errorCode, errString);
										Message message = Message.obtain();
										message.obj = errString;
										message.what = 293;
										handler.sendMessage(message);
									}

									@Override
									public void onAuthenticationSucceeded(
											FingerprintManager.AuthenticationResult result) {
										super.onAuthenticationSucceeded(result);
										handler.sendEmptyMessage(291);
									}

									@Override
									public void onAuthenticationFailed() {
										handler.sendEmptyMessage(292);
										super.onAuthenticationFailed();
									}
								}, null);
					}
					touchID.showFingerDialog();
				}
				break;
			case "getTouchIdStatus":
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
					try {
						// Status "0" means fingerprint use is unavailable; below API 23 the
						// fingerprint API is not touched at all.
						function.onCallBack(new JSONObject().put("touchIdStatus", "0"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					if (!isFinger()) {
						try {
							function.onCallBack(new JSONObject().put("touchIdStatus", "0"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {
						try {
							function.onCallBack(new JSONObject().put("touchIdStatus", "1"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	protected boolean isFinger() {
		KeyguardManager mKeyManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
		boolean result = true;
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			result = false;
		} else if (!manager.isHardwareDetected()) {
			result = false;
		} else if (!mKeyManager.isKeyguardSecure()) {
			result = false;
		} else if (!manager.hasEnrolledFingerprints()) {
			result = false;
		}
		if(result){
			return AssociationUtil.getIsOpenFinger(activity);
		}else {
			return false;
		}
	}


}
