/*
 * Unlock screen that checks a drawn gesture against the stored one. A correct gesture starts a
 * menu update for "000000002" behind a progress dialog and, on success, opens WalletMainActivity
 * on that page. A wrong one shakes the prompt and counts down the remaining tries held in i, until
 * every gesture is rejected and a dialog offers to log in again.
 */
package com.allenix.rrtxLib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.menu.UpDataMenuCallBack;
import com.cn.allenix.menu.UpdateFile;
import com.cn.allenix.util.AssociationUtil;
import com.cn.allenix.view.Lock9View;
import com.cn.allenix.view.LockIndicator;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.allenix.rrtxLib.R;

public class GestureLoginActivity extends RRtxActivity {
	private TextView mTcChoosePassword;
	private TextView mTvTestingPassword;
	private Lock9View mLock9View;
	private LockIndicator indicator;
	private TranslateAnimation animation;
	/**
	 * Remaining tries shown to the user; it drops by one per wrong gesture and is set to -1 once
	 * the tries run out.
	 */
	int i = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_login);
		if (Build.VERSION.SDK_INT >= 19) {
			//透明状态栏
			Window wimdow = getWindow();
			wimdow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活
			tintManager.setStatusBarTintEnabled(true);
			//状态栏设置颜色
			int colorId = getResources().getColor(R.color.blueto);
			tintManager.setTintColor(colorId);
		}
		initView();
	}

	private void initView() {
		// Shakes horizontally: 50 ms to 40 px left, repeated 5 times in reverse, so it plays 6
		// legs of about 300 ms in total and ends back at the start.
		animation = new TranslateAnimation(0, -40, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		//设置动画时间
		animation.setDuration(50);
		//设置动画将重复的次数
		animation.setRepeatCount(5);
		//指定做动画的方式，REVERSE往返
		animation.setRepeatMode(TranslateAnimation.REVERSE);
		mTcChoosePassword = (TextView) findViewById(R.id.tv_choose_password);
		mTvTestingPassword = (TextView) findViewById(R.id.tv_testing_password);
		mLock9View = (Lock9View) findViewById(R.id.lock__9view);
		indicator = (LockIndicator) findViewById(R.id.li_show);
		initData();
	}

	private void initData() {
		mTvTestingPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilePathManager.getIntance(GestureLoginActivity.this);
			}
		});
		// Passes true when the preference written by GestureActivity's line switch holds "0".
		mLock9View.setShow("0".equals(AssociationUtil.getIsShow(this)));
		mLock9View.setCallBack(listener);
	}

	Lock9View.CallBack listener = new Lock9View.CallBack() {

		@Override
		public void onFinish(String password) {
			indicator.setPath(password);
			// Because of the i >= 0 guard, once i is -1 even the correct gesture falls into the
			// failure branch.
			if (i >= 0 && password.equals(AssociationUtil.getPass(GestureLoginActivity.this))) {
				showProgressDialog();
				UpdateFile updateFile = new UpdateFile();
				updateFile.updateMenu(GestureLoginActivity.this, "000000002", 0, new UpDataMenuCallBack() {
					@Override
					public void onUpDataMenuSuccess(String json, int id) {
						dismissProgressDialog();
						Intent intent = new Intent();
						intent.setClass(GestureLoginActivity.this, WalletMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("url", "000000002/000000002.html");
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailed(String err, int id, String errCode) {
						// On failure only the dialog is dismissed; the user stays on this screen
						// and can draw again.
						dismissProgressDialog();
					}
				});
			} else {

				mTcChoosePassword.setTextColor(Color.RED);
				// Trace from i = 4: wrong gestures show 4, 3, 2, 1 and leave i at 0; the fifth
				// wrong one takes the next branch, sets i to -1 and shows the relogin dialog,
				// which every later attempt shows again.
				if (i < 5 && i > 0) {
					mTcChoosePassword.
							setText(getString(R.string.login_begin) + i + getString(R.string.ci));
					i--;
					mTcChoosePassword.startAnimation(animation);
				} else if (i <= 0) {
					i = -1;
					mTcChoosePassword.setText(getString(R.string.restart));
					mTcChoosePassword.startAnimation(animation);
					showOneDialogWithBtnTxt("手势密码失效\n请重新登录", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(GestureLoginActivity.this, WalletMainActivity.class));
						}
					}, "重新登录");

				}
			}
		}
	};

}
