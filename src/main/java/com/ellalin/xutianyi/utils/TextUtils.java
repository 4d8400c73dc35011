/*
 * Reports whether a TextView's text is empty once leading and trailing whitespace is trimmed, so "
 * " counts as empty.
 */
package com.ellalin.xutianyi.utils;

import android.widget.TextView;

/**
 * 输入框是否为空（去掉首尾空格）
 */
public class TextUtils {

    public static boolean isEmpty(TextView textView) {
        return textView.getText().toString().trim().length() == 0;
    }
}
