/*
 * Models a data message with a plain string body: it keeps the superclass parsing, reports its
 * type as "data", and narrows getBody to String by casting the stored body.
 */
package com.zenmeza.android.sdk.model.message;

public class PTDataMessage extends PTMessage {
    public static final String TAG = "PTDataMessage";
    private static final long serialVersionUID = 681505479667799682L;


    @Override
    public void parseMessageFromServer(String messageId, String from, Object body, String type, long timestamp, Object rawExt) {
        super.parseMessageFromServer(messageId, from, body, type, timestamp, rawExt);
    }

    public String getType() {
        return "data";
    }

    public String getBody() {
        return (String) super.getBody();
    }

    public void setBody(String data) {
        super.setBody(data);
    }

}
