/*
 * Registers with FirstActivityController, then loads the page named by the intent's "url" extra
 * into the inherited bridge web view, using FilePathManager to turn the name into an address. The
 * back key is taken over only on the two pages named in onKeyDown. On those pages the first back
 * event runs the page's closeRecharge script; everywhere else, back works normally.
 */
package com.allenix.rrtxLib.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.util.FirstActivityController;

public class FirstActivity extends RRtxActivity implements View.OnTouchListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirstActivityController.getInstance();
        FirstActivityController.addActivity(this);
        url = getIntent().getStringExtra("url");
        FilePathManager filePathManager = FilePathManager.getIntance(this);
        String path = filePathManager.getTurnPage(url);
        bridgeWebView.loadUrl(path);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The match uses the url saved in onCreate, not the page the web view is showing now, so
        // navigating inside the page does not change which branch runs.
        if(url.contains("recharge_success.html")||url.contains("nSdk110000/nSdk110000.html")){
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                // evaluateJavascript exists from KitKat onward; earlier versions load the same
                // script as a URL.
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
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returning false leaves every touch unconsumed, so the views keep their normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
