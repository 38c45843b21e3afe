package com.allenix.rrtxLib.jspInterface;

import android.webkit.WebChromeClient;

/**
 * All behaviour is inherited from WebChromeClient.
 */
public class MyWebChromeClient extends WebChromeClient {
}
