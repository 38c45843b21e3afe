/*
 * Builds the request parameters for the Alipay alipay.trade.app.pay method and turns them into
 * query strings. buildOrderParamMap fills fixed keys, including a timestamp from the device clock.
 * The two join variants sort keys in String order and produce the same text, except that one
 * URL-encodes the values.
 */
package com.cn.allenix.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝 alipay.trade.app.pay 请求参数
 */
public class AliPayOrderInfoUtil {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, JSONObject bizContent,
                                                         String notifyUrl, String version) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", appId);
        map.put("biz_content", bizContent.toString());
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Formatted in the device's default time zone; Locale.CHINA only fixes the digits and
        // symbols used.
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("version", version);
        map.put("notify_url", notifyUrl);
        return map;
    }

    /** 按key排序，值URL编码后拼成 k=v&k=v */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /** 同buildOrderParam，但值不编码（待签名串） */
    public static String buildOrderParamNotEncode(Map<String, String> map) {
        return join(map, false);
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // Natural String order, e.g. app_id, biz_content, charset, method, notify_url, sign_type,
        // timestamp, version.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // The separator goes only between pairs, so there is no leading or trailing &.
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            sb.append(key).append('=').append(encode ? urlEncode(value) : value);
        }
        return sb.toString();
    }

    private static String urlEncode(String value) {
        try {
            // Form encoding: the space in the timestamp becomes + and each colon becomes %3A.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this fallback is not reached in practice.
            return value;
        }
    }
}
