/*
 * Accepts exactly 11 digits that start with 1 followed by a digit from 3 to 9; null gives false.
 */
package com.ellalin.xutianyi.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class ValidatorUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
