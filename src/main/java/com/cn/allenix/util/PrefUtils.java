/*
 * Reads and writes strings and booleans in one private SharedPreferences file; each call looks the
 * file up again through the given context.
 */
package com.cn.allenix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK自身的SharedPreferences（单一文件）
 */
public class PrefUtils {
    /**
     * Changing this name points every key at a different, empty file, so values already stored
     * would no longer be read.
     */
    private static final String PREF_NAME = "rrtx_config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /** value为null时删除该key */
    public static void putString(Context context, String key, String value) {
        if (value == null) {
            // apply writes to disk asynchronously but updates the in-memory values at once, so a
            // getString right after returns the default.
            getPrefs(context).edit().remove(key).apply();
        } else {
            getPrefs(context).edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
