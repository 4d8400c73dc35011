/*
 * Forwards to Android Log at the info, debug and error levels. String.valueOf turns a null message
 * into the text "null", and the three-argument forms put the method name and a colon in front of
 * the message.
 */
package com.ellalin.xutianyi.utils;

import android.util.Log;

/**
 * 日志工具：方法名放在消息前
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String method, String msg) {
        i(tag, method + ": " + msg);
    }

    public static void e(String tag, String method, String msg) {
        e(tag, method + ": " + msg);
    }
}
