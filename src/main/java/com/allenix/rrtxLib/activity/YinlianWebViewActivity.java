package com.allenix.rrtxLib.activity;

/**
 * 银联 page: shows the URL of the "data" extra (the same value openBrowser hands to the browser).
 */
public class YinlianWebViewActivity extends WebViewActivity {

    @Override
    protected String urlExtra() {
        return "data";
    }
}
