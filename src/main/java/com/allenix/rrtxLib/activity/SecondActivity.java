package com.allenix.rrtxLib.activity;

import android.os.Bundle;

import com.cn.allenix.file.FilePathManager;

/**
 * 二级页、三级页: loads the page of the "url" extra. MyBaseActivity registers it with
 * SecondActivityController.
 */
public class SecondActivity extends RRtxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        bridgeWebView.loadUrl(FilePathManager.getIntance(this).getTurnPage(url));
    }
}
