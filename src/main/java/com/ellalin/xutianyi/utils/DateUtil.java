/*
 * Formats dates as text and reparses text in the fixed pattern yyyy-MM-dd HH:mm:ss, always with
 * the China locale, and builds number strings from the current time plus random digits.
 */
package com.ellalin.xutianyi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 日期格式化与编号
 */
public class DateUtil {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String toString(Date date) {
        return toString(date, DEFAULT_FORMAT);
    }

    public static String toString(Date date, String format) {
        // Each call builds its own SimpleDateFormat, so no formatter state is shared between
        // threads.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /** 把 DEFAULT_FORMAT 的时间文字换成 format 的格式；读不出时原样返回 */
    public static String toString(String dateTime, String format) {
        try {
            return toString(new SimpleDateFormat(DEFAULT_FORMAT, Locale.CHINA).parse(dateTime), format);
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
    }

    /** 编号：时间加四位随机数 */
    public static String getNumber() {
        // nextInt(10000) gives 0 to 9999; for example 42 is padded to 0042. Every result is
        // therefore 14 time digits plus 4 random digits, and two calls in the same second differ
        // only in those random digits.
        return toString(new Date(), "yyyyMMddHHmmss") + String.format(Locale.CHINA, "%04d", new Random().nextInt(10000));
    }
}
