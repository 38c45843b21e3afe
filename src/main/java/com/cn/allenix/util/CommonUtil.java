/*
 * Static helpers for the app: null-tolerant string and number conversion, toasts posted to the
 * main thread, two-decimal money strings with BigDecimal, and server times parsed in either of two
 * patterns. It also does device and contact lookups through Android system services. Several
 * methods fall back to a default such as 0, "0.00", "" or the input instead of throwing, while
 * compare, getWei and subtract do not.
 */
package com.cn.allenix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {
    /** 服务端时间格式 */
    private static final String[] TIME_PATTERNS = {"yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"};

    public static boolean isEmpty(String str) {
        // Only null and zero length count, so a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    public static String objToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /** 非数字时返回0 */
    public static int objToint(Object obj) {
        try {
            // Trims first, so " 12 " gives 12. Null becomes "" and so 0, as do "1.5" and values
            // beyond int range.
            return Integer.parseInt(objToString(obj).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }

    /** 在主线程显示，任意线程可调用 */
    public static void showToast(final Context context, final String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(final Context context, final String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String msg, final int duration) {
        // A new Handler on the main looper each time. Posting lets worker threads, such as
        // HttpCommon callbacks, show a toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    /** 金额保留两位小数，如 "0.00" */
    public static String getdouble(String amount) {
        if (isEmpty(amount)) {
            return "0.00";
        }
        try {
            // RoundingMode.DOWN truncates toward zero: 12.345 gives 12.34, -1.239 gives -1.23, and
            // 5 gives 5.00.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.DOWN).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    public static String fillMoney(String amount) {
        return getdouble(amount);
    }

    /** 金额已有两位小数时返回true */
    public static boolean getWei(String amount) {
        int dot = amount.indexOf('.');
        // Counts digits after the first dot: 1.5 and 15 give false, while 1.50 and 1.505 give
        // true.
        return dot >= 0 && amount.length() - dot - 1 >= 2;
    }

    public static String subtract(String str1, String str2) {
        // toPlainString avoids exponent form, and the scale is the larger of the two, e.g. 10.5
        // minus 2.25 is 8.25.
        return new BigDecimal(str1.trim()).subtract(new BigDecimal(str2.trim())).toPlainString();
    }

    private static Date parseTime(String time) {
        if (time == null) {
            return null;
        }
        // The compact pattern is tried first, then the dashed one; the first that parses wins.
        for (String pattern : TIME_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing, so an impossible value such as month 13 fails instead of rolling
            // over into the next year.
            format.setLenient(false);
            try {
                return format.parse(time.trim());
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }

    /** 无法解析时原样返回 */
    public static String timeFormat(String time, String pattern) {
        Date date = parseTime(time);
        if (date == null) {
            return objToString(time);
        }
        // pattern is a SimpleDateFormat pattern supplied by the caller.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 星期几的中文字，如 "一"；无法解析时返回空串 */
    public static String getWeek(String time) {
        Date date = parseTime(time);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is 日 and Monday, 2,
        // gives 一.
        return String.valueOf("日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1));
    }

    public static String getConstomerName(String customerNo) {
        return "nickName_" + customerNo;
    }

    public static String getStringFromResData(String response, String key) {
        return JsonUtils.getStringFromResData(response, key);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 设备号，无法读取IMEI时使用ANDROID_ID */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // Without phone permission getDeviceId may throw SecurityException. That case
                // falls through to ANDROID_ID, like an empty id.
                id = tm.getDeviceId();
            } catch (SecurityException e) {
                id = null;
            }
        }
        if (isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /** 通讯录中该号码的联系人姓名，没有时返回空串 */
    public static String getContectInfo(Context context, String phoneNo) {
        if (isEmpty(phoneNo)) {
            return "";
        }
        // The number is encoded as one path segment of the PhoneLookup filter URI, and only the
        // display name column is asked for.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            // First match only; a null name becomes "".
            return cursor.moveToFirst() ? objToString(cursor.getString(0)) : "";
        } finally {
            cursor.close();
        }
    }
}
