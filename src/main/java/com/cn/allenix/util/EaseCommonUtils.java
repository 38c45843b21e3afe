/*
 * Converts between JSON text and a flat map: map2json delegates to JsonUtils, and json2map copies
 * the top-level keys of a JSONObject.
 */
package com.cn.allenix.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseCommonUtils {

    public static String map2json(Map<String, Object> map) {
        return JsonUtils.map2json(map);
    }

    public static Map<String, Object> json2map(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their org.json types, so nested objects and arrays stay JSONObject or
            // JSONArray and a JSON null stays JSONObject.NULL.
            map.put(key, jsonObject.get(key));
        }
        return map;
    }
}
