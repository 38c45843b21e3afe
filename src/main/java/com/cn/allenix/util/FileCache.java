/*
 * Stores a few app settings as strings in the default SharedPreferences and reads them back
 * through one shared instance, which init replaces and getInstance creates lazily. The user id
 * stored under EXAMPLE also acts as a namespace. The group id key is prefixed with it, and the
 * contact list is stored as a JSON object keyed by it, so setFileExample must run before those
 * methods can reach the right user's data. Every setter writes with commit and returns its result,
 * and every string getter falls back to an empty string. Any exception is printed and swallowed.
 */
package com.cn.allenix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileCache {

    /**
     * Shared instance. init always replaces it, while getInstance builds one only when none
     * exists, so the Context passed to later getInstance calls is ignored.
     */
    private static FileCache sInstance = null;

    /**
     * Replaces any existing instance, so a later call rebinds the preferences to the new Context's
     * default file.
     */
    public static void init(Context context) {
        sInstance = new FileCache(context);
    }

    private SharedPreferences mPrefs;

    /**
     * Key for the logged-in user id. Its stored value also prefixes the group id key and keys the
     * contact map.
     */
    private static final String EXAMPLE = "customerNo";
    private static final String VERSION = "version";
    private static final String ISJUMP = "isjump";
    private static final String JUMPJSON = "jumpjson";
    private static final String GROUPID = "groupId";
    private static final String CONTACTLIST = "contactList";

    private FileCache(Context context) {
        if (mPrefs == null) {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static FileCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileCache(context);
        }
        return sInstance;
    }

    /**
     * 建立本地文件与服务器文件的联系(通过本地已登录用户id)
     *
     * @param example 登录用户id
     * @return 是否保存成功
     */
    public boolean setFileExample(String example) {
        boolean result = false;
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(EXAMPLE, example);
            // commit writes synchronously and reports whether the write succeeded; a false return
            // or an exception leaves result false.
            result = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取已登录用户id
     *
     * @return
     */
    public String getFileExample() {
        String user = "";
        try {
            // The empty default means callers see "" rather than null when no user has been
            // stored.
            user = mPrefs.getString(EXAMPLE, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * 保存apk版本号
     *
     * @param version
     * @return
     */
    public boolean setVersion(String version) {
        boolean result = false;
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(VERSION, version);
            result = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取apk版本号
     *
     * @return
     */
    public String getVersion() {
        String version = "";
        try {
            version = mPrefs.getString(VERSION, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 保存旧apk是否删除标志
     *
     * @param isjump
     * @return
     */
    public boolean setIsjump(String isjump) {
        boolean result = false;
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(ISJUMP, isjump);
            result = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取旧apk是否删除标志
     *
     * @return
     */
    public String getIsjump() {
        String isjump = "";
        try {
            isjump = mPrefs.getString(ISJUMP, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isjump;
    }

    /**
     * 保存多个未点击选项json
     *
     * @param jumpjosn
     * @return
     */
    public boolean setJumpjson(String jumpjosn) {
        boolean result = false;
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(JUMPJSON, jumpjosn);
            result = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取多个未点击选项json
     *
     * @return
     */
    public String getJumpjson() {
        String jumpjosn = "";
        try {
            jumpjosn = mPrefs.getString(JUMPJSON, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jumpjosn;
    }

    /**
     * 通过用户当前userid保存当前用户的groupid(传的是userid)
     *
     * @param groupjson
     * @return
     */
    public boolean setGroupId(String groupjson) {
        boolean result = false;
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            // The key is the current user id followed by GROUPID, so user "u1" writes "u1groupId";
            // with no stored user the key is plain "groupId".
            String user = getFileExample();
            editor.putString(user + GROUPID, groupjson);
            result = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前用户的groupid
     *
     * @return
     */
    public String getGroupId() {
        String s = "";
        try {
            String user = getFileExample();
            s = mPrefs.getString(user + GROUPID, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 保存通讯录，第一次进入为空
     *
     * @param newUserList
     * @return
     */
    public boolean setContactList(Object newUserList) {
        boolean result = false;
        try {
            SharedPreferences.Editor editor = mPrefs.edit();
            // Only the current user's list is kept: a fresh single-entry map replaces whatever
            // JSON was stored, so saving for user B drops user A's list.
            Map<String, Object> list = new HashMap<>();
            list.put(getFileExample(), newUserList);
            String user = EaseCommonUtils.map2json(list);
            editor.putString(CONTACTLIST, user);
            result = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取通讯录的user
     *
     * @return
     */
    public Object getContactList() {
        // A bare Object is the "nothing found" result. It comes back when no user is stored, when
        // the user has no entry, or when reading or parsing throws, so callers must test the type
        // rather than null.
        Object s = new Object();
        try {
            String contactjson = mPrefs.getString(CONTACTLIST, "");
            Map<String, Object> stringObjectMap = EaseCommonUtils.json2map(contactjson);
            Set<String> strings = stringObjectMap.keySet();
            // With stored JSON {"u1":[...]} and current user u1, the list is returned; for current
            // user u2 a bare Object is returned.
            if (TextUtils.isEmpty(getFileExample()) || !strings.contains(getFileExample())) {
                s = new Object();
            } else {
                s = stringObjectMap.get(getFileExample());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
