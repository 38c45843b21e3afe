/*
 * Stand-in for the JsBridge library's BridgeHandler (the library is not served here).
 * A native handler that a page calls by name through window.WebViewJavascriptBridge.callHandler.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
