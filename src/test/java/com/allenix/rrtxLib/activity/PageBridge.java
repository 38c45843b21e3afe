package com.allenix.rrtxLib.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.concurrent.atomic.AtomicInteger;

/** Plays an H5 page: calls "basicMethod" through the bridge's JavaScript interface and reads the answer. */
public final class PageBridge {
    private static final String ANSWER = "javascript:WebViewJavascriptBridge._handleResponse(";
    private static final AtomicInteger IDS = new AtomicInteger();

    private PageBridge() {
    }

    public static BridgeWebView webView(JspBaseActivity activity) {
        return activity.bridgeWebView;
    }

    /** Sends [json] as the page would and returns the callback id. */
    public static String send(JspBaseActivity activity, String json) {
        String id = "cb_" + IDS.incrementAndGet();
        BridgeWebView.Bridge bridge = (BridgeWebView.Bridge) shadowOf(activity.bridgeWebView)
                .getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        bridge.send("basicMethod", "[" + json + "]", id);
        idle();
        return id;
    }

    /** Sends and waits (idling the main looper) up to timeoutMs for the answer; null if none came. */
    public static String call(JspBaseActivity activity, String json, long timeoutMs) {
        return await(activity, send(activity, json), timeoutMs);
    }

    /** The "data" answer text the page got for the callback id, or null. */
    public static String await(JspBaseActivity activity, String id, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            idle();
            String answer = answer(activity, id);
            if (answer != null) {
                return answer;
            }
            sleep();
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static String answer(JspBaseActivity activity, String id) {
        String url = shadowOf(activity.bridgeWebView).getLastLoadedUrl();
        if (url == null || !url.startsWith(ANSWER)) {
            return null;
        }
        try {
            JSONArray args = new JSONArray("[" + url.substring(ANSWER.length(), url.length() - 1) + "]");
            return id.equals(args.getString(0)) ? args.getString(1) : null;
        } catch (JSONException e) {
            throw new AssertionError(url, e);
        }
    }

    /** Idles the main looper until the condition holds or timeoutMs passes; returns the condition. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            do {
                idle();
                if (condition.call()) {
                    return true;
                }
                sleep();
            } while (System.currentTimeMillis() < end);
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
