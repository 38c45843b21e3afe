/*
 * Thin wrapper over android.util.Base64 in the standard alphabet. encode is an instance method
 * while decode is static.
 */
package com.cn.allenix.util;

import android.util.Base64;

/**
 * 标准Base64编解码，编码结果不换行
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
