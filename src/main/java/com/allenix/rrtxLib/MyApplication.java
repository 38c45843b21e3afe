/*
 * Subclass of Application that stores itself in a static field during onCreate, so getInstance can
 * return the running application object; it also holds two static download strings.
 */
package com.allenix.rrtxLib;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;
    public static String downloadApkUrl = "";
    public static String  downloadApkSize = "";
    private boolean isDownload;
    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public void setDownload(boolean flag)
    {
        this.isDownload = flag;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }
}
