/*
 * Holds the body of a SIP audio call message, reusing the duration, connected flag and identifier
 * kept by PTSipMessageBody, and maps it to and from JSON. parseBody(String) tokenizes the text and
 * delegates to parseBody(JSONObject), which sets each field that is present through the inherited
 * setters. toString writes the fields back with a "bodyType" entry from getBodyType(). Errors are
 * printed and give null or default fields rather than exceptions.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTSipAudioMessageBody extends PTSipMessageBody {

    /**
     * Fixes the body type for this subclass; toString uses it as the "bodyType" value.
     */
    @Override
    public PTChatMessage.BodyType getBodyType()
    {
        return PTChatMessage.BodyType.SIP_AUDIO;
    }

    public PTSipAudioMessageBody() {}
    
    
    /**
     * The secret argument becomes the inherited sipID field.
     */
    public PTSipAudioMessageBody(long duration, boolean isConnected, String secret)
    {
        super(duration, isConnected, secret);
        
    }
    
    /**
     * Null for null input, malformed JSON, or a top-level value other than an object, since the
     * cast failure is caught too.
     */
    public static PTSipAudioMessageBody parseBody(String msg)
    {
        PTSipAudioMessageBody bodyMsg = null;
        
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
     * Each of "duration", "isConnected" and "sip_id" is optional; an absent or unreadable one
     * leaves 0, false or null. These literal keys match the constants in PTSipMessageBody and must
     * stay equal to the strings toString writes.
     */
    public static PTSipAudioMessageBody parseBody(JSONObject jo)
    {   
        PTSipAudioMessageBody bodyMsg;
        
        if (jo == null) {
            bodyMsg = null;
        } else {
            bodyMsg = new PTSipAudioMessageBody();
            
            if (jo.has("duration")) {
                try {
                    long duration = jo.getLong("duration");
                    bodyMsg.setDuration(duration);
                } catch (JSONException e) {                  
                    e.printStackTrace();
                }
            }

            if (jo.has("isConnected")) {
                try {
                    boolean isVideo = jo.getBoolean("isConnected");
                    bodyMsg.setConnected(isVideo);
                } catch (JSONException e) {                  
                    e.printStackTrace();
                }
            }
            
            
            
            if (jo.has("sip_id")) {
                try {
                    String secret = jo.getString("sip_id");
                    bodyMsg.setSipID(secret);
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
            jo.put("bodyType", getBodyType().toString());
            jo.put("duration", getDuration());
            // Duration and the flag are always written, while a null sip_id is left out, which
            // parseBody reads back as null.
            jo.put("isConnected", isConnected);
            
            if(getSipID() != null)
                jo.put("sip_id", getSipID());
            
            msg = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            msg = super.toString();
        }

        return msg;
    }
    
}
