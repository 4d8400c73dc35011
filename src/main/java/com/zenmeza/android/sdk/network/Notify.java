package com.zenmeza.android.sdk.network;

import android.content.Context;
import android.content.Intent;

/**
 * Notify.java
 * local Notifications used by the application, currently disabled
 *
 */
public class Notify {

    private static int MessageID = 0;

    /**
     * Both hooks below have empty bodies, so nothing is shown whatever this flag says.
     */
    private static final boolean isAllowNotify = false;
    /**
     * Notification hook; does nothing.
     *
     * @param context The context in which this notification was created
     * @param messageString The string to be sent in the text section of the notification
     * @param intent {@link Intent} The intent to be invoked upon tapping the notification
     * @param notificationTitle The resource id of the title
     */
    static void notifcation(Context context, String messageString, Intent intent, int notificationTitle){

    }

    /**
     * Toast hook; does nothing.
     * @param context The application's context
     * @param text The text to be used in the alert
     * @param duration The duration as defined in the Toast class
     */
    static void toast(Context context, CharSequence text, int duration) {

    }
}
