/*
 * Helpers over org.json that turn failures into fallback values: an empty string for a missing key
 * or bad JSON, null for an object that cannot be parsed, and an empty map for a map that cannot be
 * parsed. getStringFromResData chains two lookups, reading a response's "ResData" field and then a
 * key inside it.
 */
package com.cn.allenix.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据的解析类
 */
public class JsonUtils {

    public static String getString(String response, String key) {
        JSONObject obj_data = null;
        try {
            obj_data = new JSONObject(response);
            // getString throws when the key is absent, which lands in the catch and yields "" just
            // as malformed JSON does.
            return obj_data.getString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    public static String getResData(String response) {
        return getString(response, "ResData");
    }

    public static String getStringFromResData(String response, String key) {
        String resData = getResData(response);

        // If ResData is missing, the resulting "" is not valid JSON, so this also yields "".
        return getString(resData, key);
    }

    public static JSONObject getJsonObject(String resData) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resData);
            return jsonObject;

        } catch (JSONException e) {
            // Still null at this point, so callers get null for bad input.
            return jsonObject;
        }
    }

    /**
     * map 转json串
     *
     * @param map
     * @return
     */
    public static String map2json(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    /**
     * json串转hashMap<String,String>类型
     *
     * @param json
     * @return
     */
    public static Map<String, String> json2map(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            Map<String, String> resultMap = new HashMap<String, String>();

            Iterator<String> iter = jsonObject.keys();
            String key;
            String value;
            while (iter.hasNext()) {
                try {
                    key = String.valueOf(iter.next());
                    // Only string values survive. A number, boolean, nested object or array fails
                    // the cast and is skipped, so {"a":"x","b":1} becomes {a=x}.
                    value = (String) jsonObject.get(key);
                    resultMap.put(key, value);
                } catch (ClassCastException e) {
                    continue;
                }
            }
            return resultMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new HashMap<String, String>();
    }

}
