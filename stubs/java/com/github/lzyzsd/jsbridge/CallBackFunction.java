/*
 * Stand-in for the JsBridge library's CallBackFunction (the library is not served here).
 * Hands a handler's answer back to the page's responseCallback.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
