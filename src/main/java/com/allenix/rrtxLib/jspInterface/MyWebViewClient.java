/*
 * Bridge web view client subclass that adds no behavior and only passes the web view to its parent
 * constructor.
 */
package com.allenix.rrtxLib.jspInterface;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class MyWebViewClient extends BridgeWebViewClient {
    public MyWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
