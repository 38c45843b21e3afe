/*
 * Formats the current time, or shifts an already formatted time by a number of minutes, using
 * SimpleDateFormat with the China locale; each call builds its own formatter.
 */
package com.cn.allenix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** 当前时间按pattern格式化 */
    public static String getDifferentTimeByFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** time按pattern解析后加上minute分钟再格式化；无法解析时原样返回 */
    public static String getDifferentTimeByMinute(String time, int minute, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(time));
            // Calendar.add rolls over hours and days, so with pattern HH:mm, "23:50" plus 20 gives
            // "00:10", and a negative minute moves backwards.
            calendar.add(Calendar.MINUTE, minute);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }
}
