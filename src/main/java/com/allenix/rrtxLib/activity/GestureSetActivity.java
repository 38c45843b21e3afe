/*
 * Draws and saves gesture passwords, with the mode picked by the "type" extra. While a gesture is
 * on, "update" checks the old gesture and then takes a new one twice, and any other type or none
 * removes the stored gesture after one correct drawing; while none is on, every mode takes a new
 * one twice. Results go to AssociationUtil, "0" for on and "1" for off, and a successful save or
 * removal finishes the activity. State across drawings lives in fields: isSuccess marks whether
 * the old gesture still needs checking, pass1 and flag1 hold the first new drawing, and i counts
 * the remaining tries.
 */
package com.allenix.rrtxLib.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cn.allenix.util.AssociationUtil;
import com.cn.allenix.view.Lock9View;
import com.cn.allenix.view.LockIndicator;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.allenix.rrtxLib.R;

public class GestureSetActivity extends FirstlyActivity {
	private TextView mTvPrompt;
	private LockIndicator indicator;
	private String pass1;
	private boolean flag1 = false;
	private TranslateAnimation animation;
	private boolean isUpdate = false;
	private boolean isSuccess = true;
	private boolean isCancel = false;
	private Lock9View lock9View;
	int i = 4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs FirstlyActivity's setup first, including its layout, the default
		// page load when url is empty and the translucent status on API 19; the layout set next
		// replaces that content view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_set);
		if (Build.VERSION.SDK_INT >= 17) {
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
		TextView back = (TextView) findViewById(R.id.tv_activity_gesture_close);
		TextView check = (TextView) findViewById(R.id.tv_activity_gestureset_check);
		mTvPrompt = (TextView) findViewById(R.id.tv_prompt);
		lock9View = (Lock9View) findViewById(R.id.lock_9_view);
		indicator = (LockIndicator) findViewById(R.id.li_show);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		animation = new TranslateAnimation(0, -40, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		//设置动画时间
		animation.setDuration(50);
		//设置动画将重复的次数
		animation.setRepeatCount(5);
		animation.setRepeatMode(TranslateAnimation.REVERSE);

		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		lock9View.setShow("0".equals(AssociationUtil.getIsShow(this)));
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
			if ("update".equals(getIntent().getStringExtra("type"))) {
				isUpdate = true;
				mTvPrompt.setTextColor(Color.GRAY);
				mTvPrompt.setText(getString(R.string.set_gestures_old_different));
			}
			if ("cancel".equals(getIntent().getStringExtra("type"))) {
				isCancel = true;
				mTvPrompt.setTextColor(Color.GRAY);
				mTvPrompt.setText(getString(R.string.set_gestures_old_different));
			}
		}
		lock9View.setCallBack(new Lock9View.CallBack() {

			@Override
			public void onFinish(String password) {
				indicator.setPath(password);
				// A drawing of fewer than four characters is rejected in every mode and changes no
				// state.
				if (password.length() < 4) {
					mTvPrompt.setTextColor(Color.RED);
					mTvPrompt.setText(getString(R.string.error_gestures_length));
					mTvPrompt.startAnimation(animation);
				} else {
					if ("0".equals(AssociationUtil.getIsOpenPass(GestureSetActivity.this))) {
						//先输入原密码
						if (isUpdate) {
							if (isSuccess) {
								// Same countdown as GestureLoginActivity: from i = 4 the wrong
								// tries show 4 to 1, the fifth sets i to -1, and after that even
								// the correct old gesture fails the i >= 0 test.
								if (i >= 0 && password.equals(AssociationUtil.getPass(GestureSetActivity.this))) {
									mTvPrompt.setTextColor(Color.GRAY);
									mTvPrompt.setText(getString(R.string.gestures_prompt));
									// From here on every drawing goes to the new-gesture branch
									// below.
									isSuccess = false;
								} else {
									mTvPrompt.setTextColor(Color.RED);
									if (i < 5 && i > 0) {
										mTvPrompt.setText(getString(R.string.modify_guest) + i+getString(R.string.ci));
										i--;
										mTvPrompt.startAnimation(animation);
									} else if (i <= 0) {
										i = -1;
										mTvPrompt.setText(getString(R.string.restart));
										mTvPrompt.startAnimation(animation);

									}
								}


							} else {
								//再输入新密码
								if (flag1) {
									// On a mismatch pass1 and flag1 stay as they are, so the next
									// drawing is compared with the same first entry again.
									if (password.equals(pass1)) {
										//修改成功
										AssociationUtil.setIsOpenPass(GestureSetActivity.this, "0");
										AssociationUtil.setPass(GestureSetActivity.this, password);
										finish();
									} else {
										mTvPrompt.setTextColor(Color.RED);
										mTvPrompt.setText(getString(R.string.error_gestures_different));
										mTvPrompt.startAnimation(animation);
									}
								} else {
									pass1 = password;
									mTvPrompt.setTextColor(Color.GRAY);
									mTvPrompt.setText(getString(R.string.continue_prompt));
									flag1 = true;
								}


							}
						} else {
							//取消密码
							if (password.equals(AssociationUtil.getPass(GestureSetActivity.this))) {
								//取消成功
								AssociationUtil.setIsOpenPass(GestureSetActivity.this, "1");
								finish();

							} else {
								// Removal has no try counter: each wrong drawing only shows the
								// error and shakes the prompt.
								mTvPrompt.setTextColor(Color.RED);
								mTvPrompt.setText(getString(R.string.error_gestures_old_different));
								mTvPrompt.startAnimation(animation);
							}
						}
					} else {
						// With no gesture on, the mode is ignored: the first drawing is kept in
						// pass1, and the second must equal it before "0" and the gesture are
						// stored.
						if (flag1) {
							if (password.equals(pass1)) {
								//设置成功
								AssociationUtil.setIsOpenPass(GestureSetActivity.this, "0");
								AssociationUtil.setPass(GestureSetActivity.this, password);
								finish();
							} else {
								mTvPrompt.setTextColor(Color.RED);
								mTvPrompt.setText(getString(R.string.error_gestures_different));
								mTvPrompt.startAnimation(animation);
							}
						} else {
							pass1 = password;
							mTvPrompt.setTextColor(Color.GRAY);
							mTvPrompt.setText(getString(R.string.continue_prompt));
							flag1 = true;
						}
					}
				}
			}
		});

	}
	
}
