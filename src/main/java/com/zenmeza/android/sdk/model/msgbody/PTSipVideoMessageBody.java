/*
 * Holds the body of a SIP video call message, using the duration, connected flag and SIP
 * identifier inherited from PTSipMessageBody. Text goes through parseBody(String), which only
 * tokenizes and then calls parseBody(JSONObject) to copy the present keys into a new instance.
 * toString produces the matching JSON, tagged with getBodyType(). Failures are printed and give
 * null or default values, not exceptions.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTSipVideoMessageBody extends PTSipMessageBody {

    /**
     * Returns SIP_VIDEO, the only behavioural difference from the audio body; toString emits it
     * under "bodyType".
     */
    @Override
    public PTChatMessage.BodyType getBodyType()
    {
        return PTChatMessage.BodyType.SIP_VIDEO;
    }

    public PTSipVideoMessageBody() {}
    
    
    public PTSipVideoMessageBody(long duration, boolean isConnected, String secret)
    {
        super(duration, isConnected, secret);
        
    }
    
    /**
     * Gives null for a null string, unparsable text, or JSON whose top-level value is not an
     * object.
     */
    public static PTSipVideoMessageBody parseBody(String msg)
    {
        PTSipVideoMessageBody bodyMsg = null;
        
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
     * Keys are read independently, each in its own try, so a bad "duration" such as "abc" only
     * leaves duration at 0 while the connected flag and sip_id still load. Returns null only for a
     * null argument.
     */
    public static PTSipVideoMessageBody parseBody(JSONObject jo)
    {   
        PTSipVideoMessageBody bodyMsg;
        
        if (jo == null) {
            bodyMsg = null;
        } else {
            bodyMsg = new PTSipVideoMessageBody();
            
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
            // Duration and the flag are always written; sip_id only when non-null, matching what
            // parseBody leaves null when the key is absent.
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
