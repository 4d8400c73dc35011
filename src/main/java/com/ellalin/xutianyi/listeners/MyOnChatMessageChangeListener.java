/*
 * Reacts to chat message changes. Every received message triggers an order-state broadcast, and
 * received text messages also post a notification that opens MainActivity. Sent messages, with
 * isReceived false, are only logged. The body is parsed from its string form into BodyInfo with
 * JsonUtil, and its message text becomes the notification content.
 */
package com.ellalin.xutianyi.listeners;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.R;
import com.ellalin.xutianyi.constants.Constants;
import com.ellalin.xutianyi.model.bean.BodyInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.ellalin.xutianyi.utils.LogUtil;
import com.ellalin.xutianyi.view.activity.MainActivity;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.message.PTChatMessage;

public class MyOnChatMessageChangeListener implements PTChatManager.OnChatMessageChangeListener {
    private String tag = MyOnChatMessageChangeListener.class.getSimpleName();

    @Override
    public void OnChatMessageChanged(PTChatMessage msg, boolean isReceived) {
        if (msg != null) {
            LogUtil.e(tag, "聊天回调 isReceived：" + isReceived, msg.toString());

            // The broadcast goes out before the body is parsed, so it is sent for received
            // messages of every body type, not only text.
            if (isReceived) {
                sendBroadcast();

                BodyInfo bodyInfo = JsonUtil.fromJson(msg.getBody().toString(), BodyInfo.class);
                if (bodyInfo.getBodyType() == PTChatMessage.BodyType.TXT) {
                    Intent intent = new Intent(MyApplication.getMContext(), MainActivity.class);
                    // Request code 0 with flags 0 means a matching PendingIntent the system
                    // already holds for MainActivity is reused, not rebuilt.
                    PendingIntent pi = PendingIntent.getActivity(MyApplication.getMContext(), 0, intent, 0);

                    // The ID is a fixed 110, so each new text message replaces the previous
                    // notification instead of adding another.
                    int Notification_ID_BASE = 110;
                    NotificationManager nm = (NotificationManager) MyApplication.getMContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notify = new Notification.Builder(MyApplication.getMContext())
                            .setAutoCancel(true)
                            .setTicker("有新消息")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("订单消息")
                            .setContentText(bodyInfo.getMessage())
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pi)
                            .getNotification();

                    nm.notify(Notification_ID_BASE, notify);
                }
            }
        }
    }

    private void sendBroadcast() {
        Intent mIntent = new Intent();
        // The order_state extra is always 1 here. Receivers of BROADCAST_RECEIVER_ORDER_STATE read
        // it under that key.
        mIntent.putExtra("order_state", 1);
        mIntent.setAction(Constants.BROADCAST_RECEIVER_ORDER_STATE);
        MyApplication.getMContext().sendBroadcast(mIntent);
    }
}
