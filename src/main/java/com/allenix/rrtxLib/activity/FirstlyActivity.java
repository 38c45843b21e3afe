/*
 * Shows the first screen: when no url has been set it loads a default local page into the web view
 * through FilePathManager, and on Android 4.4 it also makes the status bar translucent.
 */
package com.allenix.rrtxLib.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.cn.allenix.file.FilePathManager;
import com.allenix.rrtxLib.R;

/**
 *首次加载
 */
public class FirstlyActivity extends RRtxActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstly);

		// A non-empty url is left untouched and nothing is loaded here.
		if (TextUtils.isEmpty(url)) {
			url = "000000001/000000001.html";
			FilePathManager filePathManager = FilePathManager.getIntance(this);

			bridgeWebView.loadUrl(filePathManager.getTurnPage(url));
		}
		if (Build.VERSION.SDK_INT == 19) {
			//4.4 版本设置透明状态栏
			setTranslucentStatus(true);
		}


	}

	/**
	 * Sets or clears only the translucent-status bit and keeps every other window flag as it was.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

}
