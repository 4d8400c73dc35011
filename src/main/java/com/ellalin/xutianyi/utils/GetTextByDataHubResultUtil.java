/*
 * Turns the four HubUser error constants into Chinese prompt text; any other message is returned
 * unchanged.
 */
package com.ellalin.xutianyi.utils;

import com.zenmeza.baas.android.HubUser;

/**
 * 把后台返回的错误信息转成提示文字
 */
public class GetTextByDataHubResultUtil {

    public static String getTextByDataHubResult(String message) {
        if (HubUser.WRONG_PASSWORD.equals(message)) {
            return "密码错误";
        } else if (HubUser.USER_NOT_FOUND.equals(message)) {
            return "用户不存在";
        } else if (HubUser.WRONG_AUTHCODE.equals(message)) {
            return "验证码错误";
        } else if (HubUser.PHONE_TAKEN.equals(message)) {
            return "该手机号已注册";
        }
        return message;
    }
}
