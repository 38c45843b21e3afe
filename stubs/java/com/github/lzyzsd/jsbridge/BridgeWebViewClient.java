/*
 * Stand-in for the JsBridge library's BridgeWebViewClient (the library is not served here).
 * When a page finishes loading it injects window.WebViewJavascriptBridge.callHandler(name, data,
 * responseCallback) over BridgeWebView's JavaScript interface, then fires WebViewJavascriptBridgeReady.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=0,cbs={};window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n)+'_'+Date.now();cbs[id]=cb;}"
            + BridgeWebView.INTERFACE_NAME + ".send(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_handleResponse:function(id,data){var cb=cbs[id];if(cb)cb(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})()";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl(BRIDGE_JS);
    }
}
