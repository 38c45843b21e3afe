/*
 * Loads the account page in a full-screen web view with transparent system bars, and registers
 * itself with the tab controller. On return to the screen it reruns the page's refresh script
 * once, when the shared temp flag "refreshMyAccount" was set to "true".
 */
package com.allenix.rrtxLib.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.util.TabActivityController;
import com.allenix.rrtxLib.jspAction.TempDataUtil;

public class MyAccountActivity extends RRtxActivity {
    private static final String TAG = "MyAccountActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: 我的账户创建。。。");
        // Obtains the controller instance before addActivity registers this activity with it.
        TabActivityController.getInstance();
        TabActivityController.addActivity(this);
        // From API 21 the translucent flags are cleared and the layout extends behind the status
        // and navigation bars, which are then drawn transparent by the window itself.
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
          String url = getIntent().getStringExtra("url");
        // The "url" extra is optional; when present it is mapped through getTurnPage before
        // loading into the inherited web view.
        if (!TextUtils.isEmpty(url)) {
            FilePathManager filePathManager = FilePathManager.getIntance(this);
            bridgeWebView.loadUrl(filePathManager.getTurnPage(url));
        }
    }

    @Override
    protected void onRestart() {
        // The flag is read and reset to "false" before testing, so one "true" causes a single
        // refresh on the next restart only.
        String isRefresh = TempDataUtil.getTempVal("refreshMyAccount");
        TempDataUtil.setTempVal("refreshMyAccount","false");
        String url = getIntent().getStringExtra("url");
        Log.i(TAG, "onRestart: "+isRefresh);
        if (isRefresh!=null&&isRefresh.equals("true")){
            // Calls the page's onBackRefreshPage() JavaScript function.
            bridgeWebView.loadUrl("javascript:onBackRefreshPage()");
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume: ...");
        super.onResume();
    }
}
