/*
 * Reports the active network kind by checking ConnectivityManager's mobile NetworkInfo first, then
 * the Wi-Fi one. Both CONNECTED and CONNECTING count as usable. Mobile wins when both are up, and
 * NONE means neither is connected or connecting.
 */
package com.cn.allenix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Description:<br>
 * 网络类型检验类
 */
public class NetworkUtil {

    /**
     * Codes returned by getNetworkState; callers compare results against these constants.
     */
    public static final int MOBILE = 2;
    public static final int WIFI = 1;
    public static final int NONE = 0;

    /**
     * 检测当前能用的网络类型
     *
     * @param context
     * @return <ul>
     * <li>MOBILE = 2,手机3G网络可用</li>
     * <li>WIFI = 1, 手机WiFi网络可用</li>
     * <li>NONE = 0, 无网络</li>
     * </ul>
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 无移动网络硬件的设备上返回null
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            NetworkInfo.State mobileState = mobileInfo.getState();
            if (NetworkInfo.State.CONNECTED == mobileState || NetworkInfo.State.CONNECTING == mobileState)
                return MOBILE;
        }
        // Reached only when mobile info is absent or neither connected nor connecting.
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State wifiState = wifiInfo.getState();
            if (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTING == wifiState)
                return WIFI;
        }
        return NONE;
    }

    /**
     * 只检测WiFi和3G网络 不包含wap
     *
     * @param context
     * @return
     */
    public static boolean isNetWorkAvailable(Context context) {
        int nettype = getNetworkState(context);
        // True for MOBILE or WIFI, which includes a link that is still connecting.
        return nettype != NONE;
    }

}
