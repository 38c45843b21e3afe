/*
 * Registers the main wallet screen with TabActivityController, then loads a page into the
 * inherited bridgeWebView. The page defaults to "sftSdk0000001/sftSdk0000001.html" unless the
 * launch intent carries a non-empty "url" extra, and FilePathManager.getTurnPage resolves it to
 * the address loaded. The other lifecycle overrides only log or pass through to super.
 */
package com.allenix.rrtxLib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.util.TabActivityController;

import org.apache.commons.lang.StringUtils;

/**
 * Describe:控制钱包主页面状态
 */
public class WalletMainActivity extends RRtxActivity {
    private static final String TAG = "WalletMainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: 主页面创建。。。");
        TabActivityController.getInstance();
        TabActivityController.addActivity(this);
        // The inherited url field is set before the load, so the default is used whenever the
        // extra is absent.
        url = "sftSdk0000001/sftSdk0000001.html";
        Intent getIntent = getIntent();
        // StringUtils.isNotEmpty treats null and "" alike, so both keep the default page.
        if (StringUtils.isNotEmpty(getIntent.getStringExtra("url"))) {
            url = getIntent.getStringExtra("url");
        }
        FilePathManager filePathManager = FilePathManager.getIntance(this);
        String turnPage = filePathManager.getTurnPage(url);
        bridgeWebView.loadUrl(turnPage);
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

    /**
     * Only onCreate reads the "url" extra, so a new intent delivered to a running instance leaves
     * the loaded page unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
