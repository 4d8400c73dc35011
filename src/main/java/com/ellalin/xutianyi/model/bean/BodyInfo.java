/*
 * Chat message body with a PTChatMessage.BodyType and text; there are only getters, so nothing in
 * this class assigns them.
 */
package com.ellalin.xutianyi.model.bean;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

/**
 * 聊天消息体（bodyType 与文字）
 */
public class BodyInfo {
    private PTChatMessage.BodyType bodyType;
    private String message;

    public PTChatMessage.BodyType getBodyType() {
        return bodyType;
    }

    public String getMessage() {
        return message;
    }
}
