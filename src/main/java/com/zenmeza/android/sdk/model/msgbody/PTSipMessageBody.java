/*
 * Shared base for SIP call message bodies. It holds a call duration, a connected flag and a SIP
 * identifier with plain accessors, while subclasses supply getBodyType and their own JSON parsing
 * and writing built on these fields.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

public abstract class PTSipMessageBody extends PTMessageBody {
   

    /**
     * Key names for the fields below; the audio and video subclasses repeat the same strings as
     * literals, so they must stay equal.
     */
    public static final String KeyDuration = "duration";
    public static final String KeyIsConnected = "isConnected";
    public static final String KeySipID = "sip_id";
    
    /**
     * Package-private, so the subclasses in this package read isConnected directly in toString.
     */
    long duration;
    boolean isConnected;
    String sipID;
    
    
    public abstract PTChatMessage.BodyType getBodyType();
    
    public PTSipMessageBody() {}

    /**
     * The secret argument is stored as sipID.
     */
    public PTSipMessageBody(long duration, boolean isConnected, String secret)
    {
        this.duration = duration;
        this.isConnected = isConnected;
        this.sipID = secret;
    }

    
    
    /**
     * @return the sipID
     */
    public String getSipID()
    {
        return sipID;
    }
    /**
     * @param secret the sipID to set
     */
    public void setSipID(String secret)
    {
        this.sipID = secret;
    }
    /**
     * @return the isConnected
     */
    public boolean isConnected()
    {
        return isConnected;
    }
    /**
     * @param isConnected the isConnected to set
     */
    public void setConnected(boolean isConnected)
    {
        this.isConnected = isConnected;
    }
    
    
    
    /**
     * @return the duration
     */
    public long getDuration()
    {
        return duration;
    }
    /**
     * @param duration the duration to set
     */
    public void setDuration(long duration)
    {
        this.duration = duration;
    }
    
    
}
