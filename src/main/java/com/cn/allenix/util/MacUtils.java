/*
 * Computes a MAC string over a JSON object. It flattens the object into key-plus-value strings,
 * sorts them, concatenates them and hashes the result. handleMac and encryptParameter store the
 * result under "mac", while createMac only returns it. All three share addHash for flattening and
 * the same encoding chain: Base64, SHA1 digest, encode16 hex, then Base64 again.
 */
package com.cn.allenix.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MacUtils {

    /**
     * Lowercase hex alphabet, indexed by a 4-bit nibble.
     */
    private final static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 添加MAC
     *
     * @param content 需要添加MAC的JSON数据
     * @return JSON格式的数据
     */
    public static String handleMac(String content) {
        JSONObject josnObj = null;
        try {
            josnObj = new JSONObject(content);
        } catch (JSONException e1) {
        }
        String hashValue = "";
        List<String> al = new ArrayList<>();
        // Any "mac" field already in the input is flattened like the other fields, then
        // overwritten by the put below.
        addHash(josnObj, al);
        // Sorting in natural String order makes the result independent of key order. For example,
        // {"b":"2","a":1,"c":""} yields entries "b2" and "a1"; the empty "c" is skipped, giving
        // "a1b2".
        Collections.sort(al);
        for (int i = 0; i < al.size(); i++) {
            hashValue += al.get(i);
        }

        try {
            BASE64Encoder encode1 = new BASE64Encoder();
            SHA1 shaEncoder = new SHA1();
            BASE64Encoder encode2 = new BASE64Encoder();
            // Read from the inside out: Base64 of the joined bytes in the default charset, then
            // the SHA1 digest of that text's bytes, then the first 16 digest bytes as 32 hex
            // chars, then Base64 of those chars.
            String mac = encode2.encode(encode16(shaEncoder.getDigestOfString(encode1.encode(hashValue.getBytes()).getBytes())).getBytes());
            josnObj.put("mac", mac);
        } catch (JSONException e) {
        }
        return josnObj.toString();
    }

    /**
     * 为数组中第一个JSON对象添加MAC
     *
     * @param content 需要添加MAC的JSON数组
     * @return 添加MAC后的原数组
     */
    public static JSONArray encryptParameter(JSONArray content) {
        // Only element 0 is signed, and it is changed in place, so the returned array is the same
        // object that was passed in. Other elements are untouched.
        JSONObject josnObj = content.optJSONObject(0);
        String hashValue = "";

        List<String> al = new ArrayList<>();
        addHash(josnObj, al);
        Collections.sort(al);
        for (int i = 0; i < al.size(); i++) {
            hashValue += al.get(i);
        }

        try {
            BASE64Encoder encode1 = new BASE64Encoder();
            SHA1 shaEncoder = new SHA1();
            BASE64Encoder encode2 = new BASE64Encoder();
            String mac = encode2.encode(encode16(shaEncoder.getDigestOfString(encode1.encode(hashValue.getBytes()).getBytes())).getBytes());
            josnObj.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /***
     * 将16字节摘要转为小写hex字符串
     *
     * @param bytes
     * @return
     */
    public static String encode16(byte[] bytes) {
        // Reads exactly the first 16 bytes of the input, so it needs at least 16 and ignores any
        // beyond that. The output is always 32 characters.
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = bytes[i];
            // The byte is sign-extended to int before the shift, so the mask is needed: 0xFF
            // becomes -1, -1 >>> 4 is 0x0FFFFFFF, and & 0xf gives 15, which maps to 'f'.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];

        }
        return new String(str);
    }

    public static void addHash(JSONObject josnObj, List<String> al) {
        Iterator<?> it;

        for (it = josnObj.keys(); it.hasNext(); ) {
            // 获得key
            String key = it.next().toString();
            try {
                // Each value is tried first as an array, then as an object, and otherwise treated
                // as a leaf. Nested objects contribute their own keys with no parent prefix.
                JSONArray JsonArray = josnObj.getJSONArray(key);
                addHash(JsonArray, key, al);
            } catch (JSONException e) {
                try {
                    JSONObject subJosnObj = josnObj.getJSONObject(key);
                    addHash(subJosnObj, al);
                } catch (JSONException e1) {
                    // JSONObject.NULL prints as "null", so JSON nulls are skipped along with empty
                    // strings. Values 0 and false are kept, as "key0" and "keyfalse".
                    Object value = josnObj.opt(key);
                    if (value instanceof String) {
                        if (!value.equals("")) {
                            al.add(key + value);
                        }
                    } else if (!String.valueOf(value).equals("null") && !String.valueOf(value).equals("")) {
                        al.add(key + value);
                    }
                }
                continue;
            }
        }
    }

    /**
     * Array elements at any nesting depth take the key of the field holding the array, so
     * {"ids":[1,[2]]} adds "ids1" and "ids2".
     */
    private static void addHash(JSONArray JsonArray, String key, List<String> al) {
        for (int i = 0; i < JsonArray.length(); i++) {
            try {
                JSONArray JsonArray2 = JsonArray.getJSONArray(i);
                addHash(JsonArray2, key, al);
            } catch (JSONException e) {
                try {
                    JSONObject subJosnObj = JsonArray.getJSONObject(i);
                    addHash(subJosnObj, al);
                } catch (JSONException e1) {
                    Object value = JsonArray.opt(i);
                    if (value instanceof String) {
                        if (!value.equals("")) {
                            al.add(key + value);
                        }
                    } else if (!String.valueOf(value).equals("null") && !String.valueOf(value).equals("")) {
                        al.add(key + value);
                    }
                }
            }
        }
    }

    /**
     * 创建MAC
     *
     * @param content 需要计算MAC的JSON数据
     * @return MAC字符串
     */
    public static String createMac(String content) {
        JSONObject josnObj = null;
        try {
            josnObj = new JSONObject(content);
        } catch (JSONException e) {
            e.getMessage();
        }
        String Hash = "";

        List<String> al = new ArrayList<>();
        addHash(josnObj, al);
        Collections.sort(al);
        for (int i = 0; i < al.size(); i++) {
            Hash += al.get(i);
        }

        BASE64Encoder encode1 = new BASE64Encoder();
        SHA1 shaEncoder = new SHA1();
        BASE64Encoder encode2 = new BASE64Encoder();
        // Unlike handleMac, nothing is caught here, and only the MAC string is returned.
        return encode2.encode(encode16(shaEncoder.getDigestOfString(encode1.encode(Hash.getBytes()).getBytes())).getBytes());
    }


}
