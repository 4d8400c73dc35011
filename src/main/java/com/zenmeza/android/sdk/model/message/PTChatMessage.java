/*
 * Models a chat message whose body has a type: the BodyType picks which body class is parsed from
 * incoming data or built by a factory. Incoming server data goes through parseMessageFromServer,
 * which reads the "bodyType" field and passes the JSON to the matching body parser. Outgoing
 * messages come from the static factories, which fill a body and attach it through setBody;
 * setBody also hands the body's text to the superclass. generateMessage turns the message into a
 * JSON string of id, data, type, from, to, body, subject and extension attributes, leaving out the
 * listened flag. Belonging and listened state live in the superclass extension attributes, and
 * getChatID combines the two parties with the belonging value into a conversation ID.
 */
package com.zenmeza.android.sdk.model.message;

import android.util.Log;

import com.zenmeza.android.sdk.model.PTChat;
import com.zenmeza.android.sdk.model.msgbody.PTCommentMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTFavoriteMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTImageMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTLocationMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTNormalFileMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTPeopleMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTRedPacketMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTSipAudioMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTSipVideoMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTTextMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTVideoMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTVoiceMessageBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTChatMessage extends PTMessage {
    public static final String TAG = "PTChatMessage";
    /**
     * Key under which setBelonging stores its target in the extension attributes; getBelonging
     * reads it back and getChatID passes it to PTChat.buildChatID.
     */
    public static final String Key_Belonging = "@#$Beloonging@#$";
    /**
     * Extension key for the listened flag; generateMessage leaves it out of the output, while
     * generateMessageInternal(false) keeps it.
     */
    public static final String Key_Is_Listened = "@#$IsListened@#$";

    /**
     * Each constant carries the exact string that parseMessageFromServer compares with the
     * incoming "bodyType" value. Renaming a constant does not affect matching, but changing its
     * string does; RedPacket, for example, is matched by "RED_PACKET", not by its constant name.
     */
    public enum BodyType {
        TXT("TXT"), IMAGE("IMAGE"), VIDEO("VIDEO"), LOCATION("LOCATION"), VOICE("VOICE"), FILE("FILE"), SIP_AUDIO("SIP_AUDIO"), SIP_VIDEO("SIP_VIDEO"),PEOPLE("PEOPLE"),FAVORITE("FAVORITE"),RedPacket("RED_PACKET"),COMMENT("COMMENT");

        private String name;

        private BodyType(String typeName) {
            this.name = typeName;
        }

        /**
         * Returns the wire name. The null check yields "" so comparisons never meet null, although
         * every constant here is given a non-null name.
         */
        public String toString() {
            return name == null ? "" : name;
        }
    }

    public final static String KeyPushFrom = "%$#PushFrom";// 推送时的内容来源msgByUser，msgByContact等
    public final static String KeyPushServiceID = "%$#ServiceID";// 推送时的id，用于对应服务器的消息体
    public final static String KeyPushStatus = "s";// 推送服务器给用户是否达

    // subject 群扩展消息
    public static final String KeyGroupEvent = "event";// subject
    public static final String ChatMessageSubjectGroupEvent = "group_event";
    public static final String KeyGroupContact = "contact";
    public static final String KeyGroupEventReason = "reason";
    public static final String KeyGroupName = "group_name";
    public static final String KeyGroupID = "group_id";
    public static final String KeyGroupDescription = "description";
    public static final String KeyGroupMaxUsers = "max_users";
    public static final String KeyGroupMembersOnly = "members_only";
    public static final String KeyGroupAllowInvites = "allow_invites";
    public static final String KeyGroupAffiliationsCount = "affiliations_count";
    public static final String KeyGroupLastModifiedTime = "last_modified_time";
    public static final String KeyGroupOwner = "owner";
    public static final String KeyGroupIsPublic = "is_public";
    public static final String KeyGroupIsMsgBlocked = "is_msg_blocked";

    //联系人邀请通知 subject
    public static final String KeyContactInviteEvent = "event";
    /**
     * KeyContactInviteEvent above and KeyGroupEvent share the value "event", so both constants
     * name one and the same field.
     */
    public static final String ChatMessageSubjectContactInvite = "contact_invite";
    public static final String KeyContactInviteReason = "reason";
    public static final String KeyContactID = "contact_id";
    public static final String KeyContactNickname = "nickname";
    public static final String KeyContactAvator = "avator";

    /**
     * Fixed version for Java serialization; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6819505479667799682L;

    /**
     * The typed body; it stays null until setBody is called or a parse reaches a matching branch,
     * and getBody returns it as is.
     */
    private PTMessageBody messageBody;
    /**
     * Null after the no-argument constructor until setBodyType or parseMessageFromServer sets it.
     */
    private BodyType bodyType;

    /**
     * Drives getType: false gives "chat" and true gives "groupchat". generateMessageInternal
     * writes that string as "type", so set this before generating.
     */
    private boolean isGroup = false;

    /**
     * Local flag only; generateMessageInternal does not write it.
     */
    private boolean isRead = false;

    /**
     * Leaves bodyType and messageBody null, for a message that parseMessageFromServer will fill.
     */
    public PTChatMessage() {
        super();
    }

    /**
     * Used by every factory below; only the type is set here, and the body comes later through
     * setBody.
     */
    public PTChatMessage(BodyType bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * The superclass parse runs first with the raw arguments, then the body is read as JSON: a
     * String is tokenized, a JSONObject is used directly, and any other body type is skipped. If
     * the string is not JSON, or its top value is not an object (for "[1]" the cast fails), the
     * error is printed and bodyType and messageBody keep their earlier values. A missing
     * "bodyType" key makes getString throw, which is caught below with the same result. An unknown
     * value such as "STICKER" matches no branch and also changes nothing.
     */
    @Override
    public void parseMessageFromServer(String messageId, String from, Object body, String type, long timestamp, Object rawExt) {
        super.parseMessageFromServer(messageId, from, body, type, timestamp, rawExt);

        JSONTokener jsonParser = null;
        JSONObject bodyJsonObj = null;
        if (body instanceof String) {
            jsonParser = new JSONTokener((String) body);
            try {
                bodyJsonObj = (JSONObject) jsonParser.nextValue();
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        } else if (body instanceof JSONObject) {
            bodyJsonObj = (JSONObject) body;
        }
        if (bodyJsonObj != null) {
            try {
                String typeStr = bodyJsonObj.getString("bodyType");
                if (typeStr.equals(BodyType.TXT.toString())) {
                    // The type is set before the body is parsed. Each parseBody catches its own
                    // JSONException key by key, so a matched branch always replaces messageBody.
                    this.setBodyType(BodyType.TXT);
                    messageBody = PTTextMessageBody.parseBody(bodyJsonObj);
                } else if (typeStr.equals(BodyType.IMAGE.toString())) {
                    this.setBodyType(BodyType.IMAGE);
                    messageBody = PTImageMessageBody.parseBody(bodyJsonObj);
                } else if (typeStr.equals(BodyType.VIDEO.toString())) {
                    this.setBodyType(BodyType.VIDEO);
                    messageBody = PTVideoMessageBody.parseBody(bodyJsonObj);
                } else if (typeStr.equals(BodyType.LOCATION.toString())) {
                    this.setBodyType(BodyType.LOCATION);
                    messageBody = PTLocationMessageBody.parseBody(bodyJsonObj);
                } else if (typeStr.equals(BodyType.VOICE.toString())) {
                    this.setBodyType(BodyType.VOICE);
                    messageBody = PTVoiceMessageBody.parseBody(bodyJsonObj);
                } else if (typeStr.equals(BodyType.FILE.toString())) {
                    this.setBodyType(BodyType.FILE);
                    messageBody = PTNormalFileMessageBody.parseBody(bodyJsonObj);
                } else if (typeStr.equals(BodyType.SIP_AUDIO.toString())) {
                    this.setBodyType(BodyType.SIP_AUDIO);
                    messageBody = PTSipAudioMessageBody.parseBody(bodyJsonObj);
                } else if (typeStr.equals(BodyType.SIP_VIDEO.toString())) {
                    this.setBodyType(BodyType.SIP_VIDEO);
                    messageBody = PTSipVideoMessageBody.parseBody(bodyJsonObj);
                } else if (typeStr.equals(BodyType.PEOPLE.toString())) {
                    this.setBodyType(BodyType.PEOPLE);
                    messageBody = PTPeopleMessageBody.parseBody(bodyJsonObj);
                }else if (typeStr.equals(BodyType.FAVORITE.toString())) {
                    this.setBodyType(BodyType.FAVORITE);
                    messageBody = PTFavoriteMessageBody.parseBody(bodyJsonObj);
                }
                else if (typeStr.equals(BodyType.COMMENT.toString())) {
                    this.setBodyType(BodyType.COMMENT);
                    messageBody = PTCommentMessageBody.parseBody(bodyJsonObj);
                }
                else if (typeStr.equals(BodyType.RedPacket.toString())) {
                    this.setBodyType(BodyType.RedPacket);
                    messageBody = PTRedPacketMessageBody.parseBody(bodyJsonObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Worked out from isGroup on each call and never stored; generateMessageInternal writes it
     * under "type".
     */
    public String getType() {
        return isGroup() ? "groupchat" : "chat";
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public void setBodyType(BodyType bodyType) {
        this.bodyType = bodyType;
    }

    public PTMessageBody getBody() {
        return messageBody;
    }

    /**
     * Stores the body and hands its toString() text to the superclass at this moment. That text is
     * a fixed string, so changes made to the body's fields afterwards are not in it until setBody
     * is called again; this is why every factory fills the body before calling this. A null
     * argument throws NullPointerException at the toString call, after messageBody has already
     * been set to null.
     */
    public void setBody(PTMessageBody msgBody) {
        this.messageBody = msgBody;
        super.setBody(messageBody.toString());
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * A null target removes the attribute instead of storing null.
     */
    public void setBelonging(String to) {
        if (to != null) {
            this.addExtendAttribute(Key_Belonging, to);
        } else {
            this.removeExtendAttribute(Key_Belonging);
        }
    }

    public String getBelonging() {
        return this.getExtendStringAttribute(Key_Belonging);
    }

    /**
     * Stored as an extension attribute. It can still be read locally through isListened, but
     * generateMessage leaves it out of the JSON.
     */
    public void setListened(boolean isListened) {
        this.addExtendAttribute(Key_Is_Listened, isListened);
    }

    public Boolean isListened() {
        return this.getExtendBooleanAttribute(Key_Is_Listened);
    }

    /**
     * Orders the two parties by direction: a received message uses (to, from) and a sent one uses
     * (from, to). On A's device, a sent A→B message and a received B→A message both give ("A",
     * "B"), so they map to the same chat ID. The belonging value is passed along as read from the
     * extension attributes.
     */
    public String getChatID() {

        String belonging = getBelonging();
        String m1 = null, m2 = null;
        if (isReceived()) {
            m1 = getTo();
            m2 = getFrom();
        } else {
            m1 = getFrom();
            m2 = getTo();
        }
        return PTChat.buildChatID(m1, m2, belonging);
    }

    /**
     * Default serialization, which drops the listened flag by calling
     * generateMessageInternal(true).
     */
    @Override
    public String generateMessage()
    {
        return this.generateMessageInternal(true);
    }

    /**
     * Builds a JSON object key by key, adding each of id, data, type, from, to, body and subject
     * only when its getter returns non-null. Each put has its own catch, so a failure skips only
     * that key. The body is put as the PTMessageBody object itself; when the object is written
     * out, org.json has no JSON form for it and writes its toString() as a quoted string. With
     * removeIsListenedAtt true, the listened attribute is taken out before the extension
     * attributes are written and put back afterwards.
     */
    public String generateMessageInternal(boolean removeIsListenedAtt)
    {
        JSONObject jsonObject = new JSONObject();

        if (this.getMessageID() != null) {
            try {
                jsonObject.put("id", this.getMessageID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.getData() != null) {
            try {
                jsonObject.put("data", this.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.getType() != null) {
            try {
                jsonObject.put("type", this.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.getFrom() != null) {
            try {
                jsonObject.put("from", this.getFrom());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.getTo() != null) {
            try {
                jsonObject.put("to", this.getTo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.getBody() != null) {
            try {
                jsonObject.put("body", this.getBody());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.getSubject() != null) {
            try {
                jsonObject.put("subject", this.getSubject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The value must be read before removal and restored after generateExtendAttributes;
        // otherwise the flag either shows up in the output or is lost from this message. The
        // restore runs only when the attribute existed, so a message without it does not gain one.
        if (removeIsListenedAtt) {
            boolean hasIsListenedAtt = hasExtendAttribute(Key_Is_Listened); //消息移除"是否被听过"属性，其他不需要这个属性
            boolean isListened = false;
            if (hasIsListenedAtt) {
                isListened = isListened();
                removeExtendAttribute(Key_Is_Listened);
            }
            generateExtendAttributes(jsonObject);
            if (hasIsListenedAtt) {
                setListened(isListened);
            }
        } else {
            generateExtendAttributes(jsonObject);
        }

        // Logs the whole generated JSON at error level on every call, extension attributes
        // included.
        Log.e(TAG, "generateMessage=" + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // Debug text only. It calls getType and getBody again, so the body appears twice, and it
        // ends with a newline.
        return "PTChatMessage [messageBody=" + messageBody + ", bodyType="
                + bodyType + ", isGroup=" + isGroup + ", isRead=" + isRead
                + ", getType()=" + getType() + ", getBody()=" + getBody()
                + ", getMessageID()=" + getMessageID() + ", getFrom()="
                + getFrom() + ", getTime()=" + getTime() + ", isReceived()="
                + isReceived() + ", getTo()=" + getTo() + ", getSubject()="
                + getSubject() + ", getStatus()=" + getStatus()
                + ", getExtString()=" + getExtString() + "]\n";
    }

    /**
     * 创建文本类型的消息
     *
     * @param to  消息接收方：用户id或者群聊id
     * @param txt 消息内容
     * @return
     */
    public static PTChatMessage createTextMessage(String to, String txt) {
        // The text is set on the body before setBody, so the string handed to the superclass
        // already contains it. from is left unset here, as in the other media factories.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.TXT);
        chatMsg.setTo(to);
        PTTextMessageBody msgBody = new PTTextMessageBody();
        msgBody.setMessage(txt);

        chatMsg.setBody(msgBody);

        return chatMsg;
    }

    /**
     * 创建图片类型的消息
     *
     * @param to                消息接收方：用户id或者群聊id
     * @param fileName          图片名
     * @param width             宽度
     * @param height            高度
     * @param localUrl          本地存储路径
     * @param remoteUrl         网络url
     * @param secret            加密password
     * @param isOriginalImage   是否是原图
     * @param thumbnailSecret   缩略图加密密码
     * @param thumbnailLocalUrl 缩略图在本地的存储路径
     * @return
     */

    public static PTChatMessage createImageMessage(String to, String fileName, int width, int height, String localUrl, String remoteUrl, String secret, boolean isOriginalImage, String thumbnailSecret, String thumbnailLocalUrl) {
        // thumbnailLocalUrl is stored through setThumbnailUrl; this factory takes no separate
        // remote thumbnail URL.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.IMAGE);
        chatMsg.setTo(to);
        PTImageMessageBody msgBody = new PTImageMessageBody();
        msgBody.setFileName(fileName);
        msgBody.setHeight(height);
        msgBody.setWidth(width);
        msgBody.setLocalUrl(localUrl);
        msgBody.setRemoteUrl(remoteUrl);
        msgBody.setSecret(secret);
        msgBody.setSendOriginalImage(isOriginalImage);
        msgBody.setThumbnailSecret(thumbnailSecret);
        msgBody.setThumbnailUrl(thumbnailLocalUrl);

        chatMsg.setBody(msgBody);
        return chatMsg;
    }

    /**
     * 创建位置类型的消息
     * @param to            消息接收方：用户id或者群聊id
     * @param address       位置名称或地址
     * @param latitude      纬度
     * @param longitude     经度
     * @return
     */
    public static PTChatMessage createLocationMessage(String to, String address, double latitude, double longitude) {
        // Latitude and longitude are stored as given, with no range check.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.LOCATION);
        chatMsg.setTo(to);
        PTLocationMessageBody msgBody = new PTLocationMessageBody();
        msgBody.setAddress(address);
        msgBody.setLatitude(latitude);
        msgBody.setLongitude(longitude);

        chatMsg.setBody(msgBody);
        return chatMsg;
    }

    /**
     * 创建文件类型的消息
     * @param to                消息接收方：用户id或者群聊id
     * @param fileName          文件名
     * @param fileSize          文件大小
     * @param localUrl          本地存储路径
     * @param remoteUrl         网络url
     * @param secret            加密密码
     * @return
     */
    public static PTChatMessage createFileMessage(String to, String fileName, long fileSize, String localUrl, String remoteUrl, String secret) {
        // fileSize goes straight to setFileSize; only "to" is set on the message itself.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.FILE);
        chatMsg.setTo(to);
        PTNormalFileMessageBody msgBody = new PTNormalFileMessageBody();
        msgBody.setFileName(fileName);
        msgBody.setFileSize(fileSize);
        msgBody.setLocalUrl(localUrl);
        msgBody.setRemoteUrl(remoteUrl);
        msgBody.setSecret(secret);

        chatMsg.setBody(msgBody);
        return chatMsg;
    }

    /**
     * 创建视频类型消息体
     * @param to                消息接收方：用户id或者群聊id
     * @param fileName          文件名
     * @param fileSize          文件大小
     * @param localUrl          本地存储路径
     * @param remoteUrl         网络url
     * @param secret            加密密码
     * @param playLength        消息体json串中设置的时长
     * @param localThumb        缩略图本地路径
     * @param thumbnailSecret   缩略图加密密码
     * @param thumbnailLocalUrl 本地缩略图网络url
     * @return
     */
    public static PTChatMessage createVideoMessage(String to, String fileName, long fileSize, String localUrl, String remoteUrl, String secret, int playLength, String localThumb, String thumbnailSecret, String thumbnailLocalUrl) {
        // fileSize goes to setFile_length and playLength to setLength, so the two numbers must not
        // be swapped. localThumb and thumbnailLocalUrl are stored separately, through
        // setLocalThumb and setThumbnailUrl.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.VIDEO);
        chatMsg.setTo(to);
        PTVideoMessageBody msgBody = new PTVideoMessageBody();
        msgBody.setFileName(fileName);
        msgBody.setLocalUrl(localUrl);
        msgBody.setRemoteUrl(remoteUrl);
        msgBody.setSecret(secret);
        msgBody.setFile_length(fileSize);
        msgBody.setLength(playLength);
        msgBody.setLocalThumb(localThumb);
        msgBody.setThumbnailSecret(thumbnailSecret);
        msgBody.setThumbnailUrl(thumbnailLocalUrl);

        chatMsg.setBody(msgBody);
        return chatMsg;
    }

    /**
     * 创建音频类型消息
     * @param to                消息接收方：用户id或者群聊id
     * @param fileName          文件名
     * @param localUrl          本地存储路径
     * @param remoteUrl         网络url
     * @param secret            加密密码
     * @param length            播放时长
     * @return
     */
    public static PTChatMessage createVoiceMessage(String to, String fileName, String localUrl, String remoteUrl, String secret, int length) {
        // length is the play time, stored with setLength; no file size is recorded for voice.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.VOICE);
        chatMsg.setTo(to);
        PTVoiceMessageBody msgBody = new PTVoiceMessageBody();
        msgBody.setFileName(fileName);
        msgBody.setLocalUrl(localUrl);
        msgBody.setRemoteUrl(remoteUrl);
        msgBody.setSecret(secret);
        msgBody.setLength(length);

        chatMsg.setBody(msgBody);
        return chatMsg;
    }

    /**
     * 这是语音来电消息体
     * @param from
     * @param to
     * @param isConnected
     * @param length
     * @param file_name
     * @return
     */
    public static PTChatMessage createSipAudioMessage(String from, String to, boolean isConnected, long length, String file_name) {
        // Unlike the media factories, this also sets from from its argument. The body constructor
        // takes length first, then isConnected, then file_name.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.SIP_AUDIO);
        chatMsg.setTo(to);
        chatMsg.setFrom(from);
        PTSipAudioMessageBody msgBody = new PTSipAudioMessageBody(length,isConnected, file_name);
        chatMsg.setBody(msgBody);
        return chatMsg;
    }


    /**
     * 这是视频来电消息体
     * @param from
     * @param to
     * @param isConnected
     * @param length
     * @param file_name
     * @return
     */
    public static PTChatMessage createSipVideoMessage(String from ,String to, boolean isConnected, long length, String file_name) {
        // Same shape as createSipAudioMessage, but with the SIP_VIDEO type and
        // PTSipVideoMessageBody.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.SIP_VIDEO);
        chatMsg.setTo(to);
        chatMsg.setFrom(from);
        PTSipVideoMessageBody msgBody = new PTSipVideoMessageBody(length,isConnected, file_name);
        chatMsg.setBody(msgBody);
        return chatMsg;
    }
    /**
     * 这是评论分享消息体
     * @param from
     * @param to
     * @param reason
     * @return
     */
    public static PTChatMessage createCommentMessage(String from ,String to, String reason) {
        // reason is the only body content and goes to the PTCommentMessageBody constructor.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.COMMENT);
        chatMsg.setTo(to);
        chatMsg.setFrom(from);
        PTCommentMessageBody msgBody = new PTCommentMessageBody(reason);
        chatMsg.setBody(msgBody);
        return chatMsg;
    }
    /**
     * 这是收藏分享消息体
     * @param from
     * @param to
     * @return
     */
    public static PTChatMessage createFavoriteMessage(String from,String to, String id, String title, String imageURL, String desc, String url) {
        // The five shared fields go to the body constructor in the order id, title, imageURL,
        // desc, url.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.FAVORITE);
        chatMsg.setTo(to);
        chatMsg.setFrom(from);
        PTFavoriteMessageBody msgBody = new PTFavoriteMessageBody(id, title, imageURL, desc, url);
        chatMsg.setBody(msgBody);
        return chatMsg;
    }

    /**
     * 这是名片分享消息体
     * @param from
     * @param to
     * @return
     */
    public static PTChatMessage createPeopleMessage(String from,String to, String id, String name, String avatarURL, String QRCode, String displayID, String displayAddress) {
        // The six card fields go to the body constructor in the order id, name, avatarURL, QRCode,
        // displayID, displayAddress.
        PTChatMessage chatMsg = new PTChatMessage(BodyType.PEOPLE);
        chatMsg.setTo(to);
        chatMsg.setFrom(from);
        PTPeopleMessageBody msgBody = new PTPeopleMessageBody(id, name, avatarURL, QRCode, displayID, displayAddress);
        chatMsg.setBody(msgBody);
        return chatMsg;
    }

    /**
     * 这是红包消息体
     * @param from
     * @param to
     * @return
     */
    public static PTChatMessage createRedPacketMessage(String from,String to, double totalMoney,  boolean isOperator, String operatorName) {
        // totalMoney, isOperator and operatorName are passed unchanged. The RedPacket type is
        // matched on input by its wire string "RED_PACKET".
        PTChatMessage chatMsg = new PTChatMessage(BodyType.RedPacket);
        chatMsg.setTo(to);
        chatMsg.setFrom(from);
        PTRedPacketMessageBody msgBody = new PTRedPacketMessageBody(totalMoney, isOperator, operatorName);
        chatMsg.setBody(msgBody);
        return chatMsg;
    }
}
