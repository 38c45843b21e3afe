/*
 * Loads a page into the bridge web view inherited from RRtxActivity and registers the activity
 * with TabActivityController when it is created. A default page path is used unless the launching
 * intent carries a non-empty "url" extra, and FilePathManager.getTurnPage turns that path into the
 * address that is loaded. The first back press is handed to the page's closeRecharge script and
 * does not finish the activity.
 */
package com.allenix.rrtxLib.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.util.TabActivityController;

import org.apache.commons.lang.StringUtils;

public class CashierRechargeActivity extends RRtxActivity {
    private static final String TAG = "WalletMainActivity";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is intercepted; auto-repeat events and every other
        // key go to the default handling. Returning true keeps the activity open, so the page
        // script decides what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // evaluateJavascript is available from KitKat onward; older versions run the same
            // script by loading it as a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bridgeWebView.evaluateJavascript("javascript:closeRecharge()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                bridgeWebView.loadUrl("javascript:closeRecharge()");
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabActivityController.getInstance();
        TabActivityController.addActivity(this);
        // The default is assigned before the intent is read, so a missing or empty "url" extra
        // leaves this page in place.
        url = "sftSdk4000000/sftSdk4000000.html";
        Intent intentTemp = getIntent();
        if (StringUtils.isNotEmpty(intentTemp.getStringExtra("url"))) {
            url = intentTemp.getStringExtra("url");
        }
        FilePathManager filePathManager = FilePathManager.getIntance(this);
        String path = filePathManager.getTurnPage(url);
        bridgeWebView.loadUrl(path);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        Log.i(TAG, "onRestoreInstanceState: ...");
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState: ...");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
