/*
 * A serializable chat/data message model that is both built for sending and filled in from server
 * payloads. The constructor stores an id from ClientManager.generateUUID and the current time, and
 * parseMessageFromServer later overwrites id, time, type, sender and body and rebuilds the
 * extension map from a JSONObject. The extension map is a lazily created HashMap of attributes.
 * The addExtendAttribute overloads write to it, and the getExtend*Attribute accessors read from
 * it, converting String values to the requested type. generateMessage serializes the non-null
 * fields plus that map into a JSON string under the Key* names.
 */
package com.zenmeza.android.sdk.model.message;

import android.util.Log;

import com.zenmeza.android.sdk.network.ClientManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PTMessage implements Serializable
{
    /**
     * Java serialization compares this value when reading stored instances, so changing it makes
     * previously serialized messages fail to deserialize.
     */
    private static final long serialVersionUID = -6334883830735814649L;
    public static final String TAG = "PTMessage";
    public static final String MessageTypeChat = "chat"; 
    public static final String MessageTypeData = "data";
    public static final String MessageTypeSip = "sip";

    public static final String MessageTypeError = "error";
    public static final String MessageTypeNormal = "normal";
    public static final String MessageTypeGroupChat = "groupchat";
    public static final String MessageTypeHeadline = "headline";

    
    /**
     * JSON key names of the wire format: generateMessage writes id, data, type, from, to, body and
     * subject under these, and generateExtendAttributes writes the ext object.
     */
    public static final String KeyMessageID = "id";
    public static final String KeyType = "type";
    public static final String KeyFrom = "from";
    public static final String KeyTo = "to";
    public static final String KeyBody = "body";
    public static final String KeySubject = "subject";
    public static final String KeyData = "data";
    public static final String KeyExt = "ext";
    public static final String KeyTime = "time";
    
	public static final String KeyTurnUrl = "url";
	public static final String KeyTurnUsername = "username";
	public static final String KeyTurnPassword = "password";

    /**
     * Constant returned by getData and written under the "data" key, so every generated message
     * carries "data":"message".
     */
    public static final String data = "message";

    private String messageID;

    private String type;
    private String from;
    private String to;
    /**
     * Held as Object: it may be a String, a JSONObject or anything else the server passed, and
     * generateMessage puts it into the JSON as-is.
     */
    private Object body;
    private String subject;
    private long time;

    private boolean isReceived;
    /**
     * Delivery states of a message; PTMessageDeliveryCallback.getStatusByError maps each known
     * error cause to one of the DeliveryFailed* values and any other cause to DeliveryFailed.
     */
    public enum MessageStatus {
        None, Sending, Delivered, Inprogress,
        DeliveryFailed, DeliveryFileFailed,
        DeliveryFailedTimeout,
        DeliveryFailedNoConnection,
        DeliveryFailedNoTargetID,
        DeliveryFailedEmptyMessage,
        DeliveryFailedServerUnreachable,
        DeliveryFailedNetworkUnreachable,
    }

    private MessageStatus msgStatus = MessageStatus.None;
    /**
     * Stays null until the first addExtendAttribute or parse; every reader treats null as "no
     * attributes".
     */
    private Map<String, Object> extMap;

    public PTMessage()
    {
        // In a fresh instance the field is still null, so the check passes and a generated id is
        // stored; a parse later replaces it for received messages.
        if (getMessageID() == null) setMessageID(ClientManager.generateUUID());
        // Creation time in epoch milliseconds, replaced by the server time when parsed.
        setTime(System.currentTimeMillis());
    }

    /**
     * parse message from server to receiving message
     */
    @SuppressWarnings("unchecked")
	public void parseMessageFromServer(String messageID, String from, Object body, String type, long time, Object ext)
    {
    	Log.e(TAG, "messagePayload=" + body);
        // Values from the server are stored unchecked, so a null messageID here replaces the
        // generated one with null.
        setMessageID(messageID);
        setTime(time);

        // setType is private, so within this class the type is only ever set through this parse.
        setType(type); 
        setFrom(from);

        setBody(body);

        // Reusing and clearing the map means a second parse on the same object drops attributes
        // from the first instead of merging them.
        if (extMap == null)
        {
            extMap = new HashMap<String, Object>();
        }
        else
        {
            extMap.clear();
        }

        // Only a JSONObject is accepted; any other ext, such as a JSON string, leaves the map
        // empty.
        if (null != ext && ext instanceof JSONObject)
        {

            JSONObject extObject = (JSONObject) ext;
            Iterator<String> it = extObject.keys();

            while (it.hasNext())
            {
            	String key = it.next();
                try
                {
                    // The value is copied with whatever type the JSON object holds (String,
                    // Boolean, a number type, nested JSONObject or JSONArray); a key whose get
                    // fails is skipped and the loop continues.
                    Object value = extObject.get(key);
                    extMap.put(key, value);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get messageID of current message
     */
    public String getMessageID()
    {
        return messageID;
    }

    /**
     * set messageID of current message
     */
    public void setMessageID(String messageID)
    {
        this.messageID = messageID;
    }

    /**
     * Gets the type of Message
     */

    public String getType()
    {
        // PTSipMessage overrides this to return a fixed "sip".
        return type;
    }

    /**
     * set type of current message
     */
    private void setType(String type)
    {
        this.type = type;
    }
    
    /**
     * Gets the sender of the Message
     */
    public String getFrom()
    {
        return from;
    }
    
    /**
     * Set the sender of the Message
     */
    public void setFrom(String from)
    {
        this.from = from;
    }

    /**
     * Get body of the current message
     * 
     */
    public Object getBody()
    {
        return body;
    }

    /**
     * Set body of current message
     */
    public void setBody(Object body)
    {
        this.body = body;
    }

    /**
     * Get the time stamp of current message
     */
    public long getTime()
    {
        return time;
    }

    /**
     * set the send/receive time information of current message
     */
    public void setTime(long time)
    {
        this.time = time;
    }

    /**
     * receive or send message
     * 
     * @return true current message is received
     */
    public boolean isReceived()
    {
        return isReceived;
    }

    /**
     * set receiving or sending
     */
    public void setReceived(boolean isReceived)
    {
        this.isReceived = isReceived;
    }

    /**
     * Mark the message is type of data
     */
    public String getData()
    {
        // Returns the constant rather than a field, so the value cannot be changed per message.
        return data;
    }

    /**
     * Get the receiver of message
     * 
     */
    public String getTo()
    {
        return to;
    }

    /**
     * Set the receiver of message
     */
    public void setTo(String to)
    {
        this.to = to;
    }

    /**
     * Gets the subject of message.
     */
    public String getSubject()
    {
        return subject;
    }

    /**
     * Set the subject of message.
     */
    public void setSubject(String subject)
    {

        this.subject = subject;
    }

    /**
     * get the Message status
     */

    public MessageStatus getStatus()
    {
        return msgStatus;
    }

    /**
     * set status of sending message
     */
    public void setStatus(MessageStatus status)
    {
        msgStatus = status;
    }

    /**
     * get the extend attributes for message
     */
    public Map<String, Object> getExtMap()
    {
        // Returns the live map, not a copy: changes a caller makes show up in generateMessage; may
        // be null.
        return extMap;
    }

    /**
     * add a extendable string attribute to current message.
     */
    public void addExtendAttribute(String key, String value)
    {
        // A null key or value is ignored; the other overloads only check the key because their
        // primitive values cannot be null.
        if (key == null || value == null)
        {
            return;
        }
        if (extMap == null)
        {
            extMap = new HashMap<String, Object>();
        }
        // An existing entry under the same key is replaced.
        extMap.put(key, value);
    }

    /**
     * add a extendable integer attribute to current message
     */
    public void addExtendAttribute(String key, int value)
    {
        if (key == null)
        {
            return;
        }
        if (extMap == null)
        {
            extMap = new HashMap<String, Object>();
        }
        // Autoboxed to Integer, which getExtendIntAttribute casts back; reading it through
        // getExtendLongAttribute also works, widening 7 to 7L.
        extMap.put(key, value);
    }

    /**
     * add a extendable double attribute to current message
     */
    public void addExtendAttribute(String key, double value)
    {
        if (key == null)
        {
            return;
        }
        if (extMap == null)
        {
            extMap = new HashMap<String, Object>();
        }
        // Stored as Double; getExtendIntAttribute on this key would throw ClassCastException from
        // its Integer cast.
        extMap.put(key, value);
    }

    /**
     * add a extendable boolean attribute to current message
     */
    public void addExtendAttribute(String key, boolean value)
    {
        if (key == null)
        {
            return;
        }
        if (extMap == null)
        {
            extMap = new HashMap<String, Object>();
        }
        extMap.put(key, value);
    }

    /**
     * add a extendable long attribute to current message
     */
    public void addExtendAttribute(String key, long value)
    {
        if (key == null)
        {
            return;
        }
        if (extMap == null)
        {
            extMap = new HashMap<String, Object>();
        }
        // Stored as Long, so it must be read with getExtendLongAttribute; the int and double
        // getters cast to Integer or Double and throw here.
        extMap.put(key, value);
    }

    /**
     * add a extendable collection of String to current message
     */
    public void addExtendAttribute(Map<String, String> attributeMap)
    {
        if (attributeMap == null)
        {
            return;
        }
        if (extMap == null)
        {
            extMap = new HashMap<String, Object>();
        }
        // Entries with equal keys are overwritten; putAll also copies null values, which
        // hasExtendAttribute reports as absent and serialization skips.
        extMap.putAll(attributeMap);
    }

    /**
     * check a extendable value is existed or not
     */
    public boolean hasExtendAttribute(String key)
    {
        if (extMap == null || key == null)
        {
            return false;
        }
        // A key mapped to null counts as missing, same as an absent key.
        return extMap.get(key) != null;
    }

    /**
     * remove a extendable value by the key
     */
    public void removeExtendAttribute(String key)
    {
        if (key == null || extMap == null)
        {
            return;
        }
        extMap.remove(key);
    }

    /**
     * get the extendable string value by the key
     */
    public String getExtendStringAttribute(String key)
    {
        if (extMap == null || key == null)
        {
            return null;
        }
        Object value = extMap.get(key);
        if (value == null)
        {
            return null;
        }

        if (value instanceof String)
        {
            return (String) value;
        }
        else
        {
            // Non-strings are converted by string concatenation, e.g. Integer 42 gives "42" and
            // Boolean true gives "true".
            return "" + value;
        }
    }

    /**
     * get the extendable integer value by the key
     */
    public int getExtendIntAttribute(String key)
    {
        if (extMap == null || key == null)
        {
            return 0;
        }
        Object value = extMap.get(key);
        if (value == null)
        {
            return 0;
        }

        if (value instanceof String)
        {
            // A numeric string is parsed, e.g. "12" gives 12; a non-numeric one such as "abc"
            // throws NumberFormatException.
            return Integer.valueOf((String) value);
        }
        else
        {
            // Any non-String value must be an Integer; a Long or Double here throws
            // ClassCastException.
            return (Integer) value;
        }
    }

    /**
     * get the extendable long value by the key
     */
    public long getExtendLongAttribute(String key)
    {
        if (extMap == null || key == null)
        {
            return 0;
        }
        Object value = extMap.get(key);
        if (value == null)
        {
            return 0;
        }

        if (value instanceof String)
        {
            return Long.valueOf((String) value);
        }
        else if (value instanceof Integer)
        {
            // Lets values stored or parsed as Integer be read as long, e.g. 7 becomes 7L.
            return ((Integer) value).intValue();
        }
        else
        {
            return (Long) value;
        }
    }

    /**
     * get the extendable double value by the key
     */
    public double getExtendDoubleAttribute(String key)
    {
        if (extMap == null || key == null)
        {
            return 0.0;
        }
        Object value = extMap.get(key);
        if (value == null)
        {
            return 0.0;
        }

        if (value instanceof String)
        {
            // "2.5" gives 2.5; an unparseable string throws NumberFormatException.
            return Double.valueOf((String) value);
        }
        else if (value instanceof Float)
        {
            return ((Float) value).floatValue();
        }
        else if (value instanceof Integer)
        {
            // Integer values are widened, e.g. 3 becomes 3.0; a Long reaches the Double cast below
            // and throws.
            return ((Integer) value).intValue();
        }
        else
        {
            return (Double) value;
        }
    }

    /**
     * get the extendable boolean value by the key
     */
    public boolean getExtendBooleanAttribute(String key)
    {
        if (extMap == null || key == null)
        {
            return false;
        }
        Object value = extMap.get(key);

        if (value == null)
        {
            return false;
        }
        else if (value instanceof String)
        {
            // Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" gives
            // false.
            return Boolean.valueOf((String) value);
        }

        return (Boolean) value;
    }

    /**
     * get extend attributes
     */
    public String getExtString()
    {
        // Null only when no map was ever created; an existing but empty map gives "{}".
        if (extMap == null)
        {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        Set<String> keyset = extMap.keySet();
        for (String key : keyset)
        {
            Object tmp = extMap.get(key);
            // Null values are left out so the JSON contains only real attributes.
            if (tmp == null)
            {
                // ignore empty value
                continue;
            }
            try
            {
                jsonObject.put(key, tmp);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        return jsonObject.toString();
    }

    /**
     * generate the string of Extend attributes
     */
    protected void generateExtendAttributes(JSONObject toObject)
    {
        // No "ext" key is written when the map is missing or empty; a map holding only null values
        // still produces an empty "ext" object.
        if (extMap == null || toObject == null || extMap.size() == 0)
        {
            return;
        }
        JSONObject jsonObjectExt = new JSONObject();
        Set<String> keyset = extMap.keySet();
        for (String key : keyset)
        {
            Object tmp = extMap.get(key);
            if (tmp == null)
            {
                // ignore empty value
                continue;
            }
            try
            {
                jsonObjectExt.put(key, tmp);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        try
        {
            toObject.put(KeyExt, jsonObjectExt);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /*
     * get Message string for sending
     */
    public String generateMessage()
    {
        // Only non-null fields are written, and time, status and isReceived are never written,
        // e.g.
        // {"id":"…","data":"message","type":"chat","from":"a","to":"b","body":"hi","ext":{"k":1}}.
        JSONObject jsonObject = new JSONObject();
        String value;
        if ((value = getMessageID()) != null)
        {
            try
            {
                jsonObject.put(KeyMessageID, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // getData never returns null, so this entry is always present.
        if ((value = getData()) != null)
        {
            try
            {
                jsonObject.put(KeyData, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if ((value = getType()) != null)
        {
            try
            {
                jsonObject.put(KeyType, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if ((value = getFrom()) != null)
        {
            try
            {
                jsonObject.put(KeyFrom, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if ((value = getTo()) != null)
        {
            try
            {
                jsonObject.put(KeyTo, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        Object object;
        if ((object = getBody()) != null)
        {
            try
            {
                // A String body becomes a JSON string, while a JSONObject body is nested as an
                // object.
                jsonObject.put(KeyBody, object);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if ((value = getSubject()) != null)
        {
            try
            {
                jsonObject.put(KeySubject, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Extension attributes go in last, as a nested "ext" object beside the standard keys.
        generateExtendAttributes(jsonObject);
        Log.e(TAG, "generateMessage=" + jsonObject.toString());
        return jsonObject.toString();
    }

}
