/*
 * Holds a voice message body: the file fields inherited from PTFileMessageBody plus an int length.
 * An instance comes either from a local File through the two-argument constructor or from JSON
 * through parseBody(String), which tokenizes and delegates to parseBody(JSONObject) to copy each
 * present key into a new instance. toString writes the same keys with a "bodyType" entry, so its
 * output can be parsed back. Errors are printed and give null or default fields instead of
 * exceptions.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTVoiceMessageBody extends PTFileMessageBody {

   
    private static final long serialVersionUID = -7211777150677143704L;
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.VOICE;
    public static final String KeyLength = "length";
    
    /**
     * Starts at 0 and stays 0 when the JSON has no readable "length".
     */
    int           length = 0;

    public PTVoiceMessageBody()
    {
        
    }

    /**
     * @param file
     * @param length
     */
    public PTVoiceMessageBody(File file, int length)
    {
        // Takes the stored path from the file's absolute path and the name from its last path
        // segment; remote URL and secret are not set here. A null file throws
        // NullPointerException.
        this.localUrl = file.getAbsolutePath();
        this.fileName = file.getName();
        this.length = length;
    }
    
    
    /**
     * Returns null for null input, malformed JSON, or a top-level value that is not an object.
     */
    public static PTVoiceMessageBody parseBody(String msg)
    {
        PTVoiceMessageBody bodyMsg = null;
        
        if (msg != null) {
            JSONTokener jsonTokener = new JSONTokener(msg);
            try {
                JSONObject jo = (JSONObject) jsonTokener.nextValue();
                bodyMsg = parseBody(jo);
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        }
        
        return bodyMsg;
    }
    
    /**
     * Reads five optional keys, each in its own try, so an unreadable one only leaves its field at
     * null or 0 while the others still load. The secret is read from "sipID". Returns null only
     * for a null argument.
     */
    public static PTVoiceMessageBody parseBody(JSONObject jo)
    {
        PTVoiceMessageBody bodyMsg;
        
        if (jo == null) {
            bodyMsg = null;
        } else {
            bodyMsg = new PTVoiceMessageBody();
            
            if (jo.has("fileName")) {
                try {
                    String fileName = jo.getString("fileName");
                    bodyMsg.setFileName(fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jo.has("localUrl")) {
                try {
                    String localUrl = jo.getString("localUrl");
                    bodyMsg.setLocalUrl(localUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (jo.has("remoteUrl")) {
                try {
                    String remoteUrl = jo.getString("remoteUrl");
                    bodyMsg.setRemoteUrl(remoteUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            
            if (jo.has("sipID")) {
                try {
                    String secret = jo.getString("sipID");
                    bodyMsg.setSecret(secret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (jo.has(KeyLength)) {
                try {
                    int length = jo.getInt(KeyLength);
                    bodyMsg.setLength(length);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
        }
        
        return bodyMsg;
    }
    
    
    @Override
    public String toString()
    {
        String msg = null;
        
        try {
            JSONObject jo = new JSONObject();
            // Unlike the video body, every field is put without a null check; org.json's put with
            // a null value removes the key instead of adding it, so absent strings still come out
            // missing and parseBody leaves them null.
            jo.put("bodyType", type.toString());
            jo.put("fileName", getFileName());
            jo.put("localUrl", getLocalUrl());
            jo.put("remoteUrl", getRemoteUrl());
            jo.put("sipID", getSecret());
            // Length is always written, 0 when it was never set.
            jo.put(KeyLength, getLength());

            msg = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the inherited toString is returned, so callers always
            // get a string.
            msg = super.toString();
        }

        return msg;
    }

    
    /**
     * @return the length
     */
    public int getLength()
    {
        return length;
    }

    /**
     * @param length the length to set
     */
    public void setLength(int length)
    {
        this.length = length;
    }
}
