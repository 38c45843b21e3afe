/*
 * Registers the screen with SecondActivityController and, on Android 5.0 and later, makes the
 * status and navigation bars transparent with the content drawn behind them. It then shows a
 * progress dialog while UpdateFile.updateMenu fetches menu "29000000". On success the dialog is
 * dismissed and the page "29000000/29000000.html", resolved through FilePathManager.getTurnPage,
 * is loaded into the inherited bridgeWebView. On failure only the dialog is dismissed, so no page
 * is loaded.
 */
package com.allenix.rrtxLib.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.menu.UpDataMenuCallBack;
import com.cn.allenix.menu.UpdateFile;
import com.cn.allenix.util.SecondActivityController;

public class MySecondActivity extends RRtxActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SecondActivityController.getInstance();
        SecondActivityController.addActivity(this);
        super.onCreate(savedInstanceState);
        // The window bar-colour calls below need API 21, so older devices keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor and setNavigationBarColor take effect only when the translucent
            // flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        showProgressDialog();
        new UpdateFile().updateMenu(getApplicationContext(),
                "29000000",
                0, new UpDataMenuCallBack() {
                    @Override
                    public void onUpDataMenuSuccess(String msg, int requestCode) {
                        dismissProgressDialog();
                        // WebView methods must run on the UI thread, so the load is posted with
                        // runOnUiThread whatever thread delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String uString = FilePathManager.getIntance(MySecondActivity.this).getTurnPage("29000000/29000000.html");
                                bridgeWebView.loadUrl(uString);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errpr, int errCode, String other) {
                        dismissProgressDialog();
                    }
                });
    }

}
