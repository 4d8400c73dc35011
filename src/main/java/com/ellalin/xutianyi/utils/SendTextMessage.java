/*
 * Sends a MessageInfo as a text chat message through the chat SDK, using to_user_id as the
 * recipient, detail as the body and title as the subject. The delivery outcome is only logged.
 */
package com.ellalin.xutianyi.utils;

import android.content.Context;

import com.ellalin.xutianyi.model.bean.MessageInfo;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.message.PTChatMessage;
import com.zenmeza.android.sdk.model.message.PTMessage;
import com.zenmeza.android.sdk.model.message.PTMessageDeliveryCallback;

/**
 * 通过聊天 SDK 把消息（标题作主题、内容作文字）发给 to_user_id
 */
public class SendTextMessage {

    private static final String TAG = "SendTextMessage";

    public static void sendTextMessage(Context context, MessageInfo messageInfo) {
        PTChatMessage msg = PTChatMessage.createTextMessage(messageInfo.getTo_user_id(), messageInfo.getDetail());
        msg.setSubject(messageInfo.getTitle());
        // The success flag and message status arrive in this callback and are written to the log;
        // nothing is passed back to the caller.
        PTChatManager.getInstance(context).sendMessage(msg, new PTMessageDeliveryCallback() {
            @Override
            public void onActionPerformed(boolean success, PTMessage.MessageStatus state) {
                LogUtil.i(TAG, "sendTextMessage", success + " " + state);
            }
        });
    }
}
