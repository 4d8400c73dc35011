/*
 * Stores a location message body as an optional address plus latitude and longitude, and converts
 * it to and from JSON. toString writes bodyType, the address when it is non-null, and both
 * coordinates unconditionally. parseBody reads each key separately, and the string overload
 * tokenizes and casts before delegating to the JSONObject overload.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTLocationMessageBody extends PTMessageBody
{
    /**
     * 位置message.body的类型。
     */
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.LOCATION;
    
    final static public String KeyAddress = "address";
    final static public String KeyLatitude = "latitude";
    final static public String KeyLongitude = "longitude";

    private static final long serialVersionUID = -7718017567253468699L;
    
    public PTLocationMessageBody()
    {
    }

    /**
     * Coordinates are stored as given with no range check, so values outside -90..90 or -180..180
     * pass straight through to the JSON.
     */
    public PTLocationMessageBody(String locationAddress, double latitude, double longitude)
    {
        this.address = locationAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 将JSON格式的字符串解析成PTLocationMessageBody。
     * 
     * @param bodyString
     *            JSON格式的字符串
     * @return 返回解析到的对象，若解析失败，则返回null。
     */
    public static PTLocationMessageBody parseBody(String bodyString)
    {
    	PTLocationMessageBody bodyMsg = null;
		if(bodyString != null)
		{
			JSONTokener jsonParser = new JSONTokener(bodyString);
			JSONObject bodyObject = null;
			try
			{
				// A non-object first value fails the cast, and empty or malformed text throws
				// JSONException; both return null after printing the trace.
				bodyObject = (JSONObject) jsonParser.nextValue();
				bodyMsg = parseBody(bodyObject);
			} catch(JSONException | ClassCastException e)
			{
				e.printStackTrace();
			}
		}
        return bodyMsg;
    }

    /**
     * 将JSON对象解析成PTLocationMessageBody。
     * 
     * @param bodyObject
     *            JSON对象。
     * @return 返回解析到的对象，若解析失败，则返回null。
     */
    public static PTLocationMessageBody parseBody(JSONObject bodyObject)
    {
		PTLocationMessageBody bodyMsg = null;
		if(bodyObject != null)
		{
			// A missing coordinate key leaves the field at 0.0. For example, {"address":"X"}
			// parses to latitude 0.0 and longitude 0.0, which cannot be told apart from a real
			// point at 0, 0.
			bodyMsg = new PTLocationMessageBody();
			
			if(bodyObject.has(KeyAddress))
	        {
	        	try
				{
					bodyMsg.setAddress(bodyObject.getString(KeyAddress));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
			if(bodyObject.has(KeyLatitude))
	        {
	        	try
				{
					// getDouble also accepts integer values, so 31 becomes 31.0; a value it cannot
					// convert throws, and the field keeps 0.0.
					bodyMsg.setLatitude(bodyObject.getDouble(KeyLatitude));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
			if(bodyObject.has(KeyLongitude))
	        {
	        	try
				{
					bodyMsg.setLongitude(bodyObject.getDouble(KeyLongitude));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
		}
		return bodyMsg;
    }

    /**
     * 将PTLocationMessageBody转成JSON格式的字符串。
     * 
     * @return 转好的JSON格式的字符串。
     */
    @Override
    public String toString()
    {
        String messageBodyString = null;
        try
        {
            JSONObject jsonObjectType = new JSONObject();
            jsonObjectType.put(KeyBodyType, type.toString());

            if(getAddress() != null)
            {
            	jsonObjectType.put(KeyAddress, getAddress());
            }
            // JSONObject.put rejects NaN and infinite doubles with JSONException, so such a
            // coordinate sends control to the catch below.
            jsonObjectType.put(KeyLatitude, getLatitude());
            jsonObjectType.put(KeyLongitude, getLongitude());
            messageBodyString = jsonObjectType.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // The fallback is Object's default toString, since no superclass overrides it, so the
            // result is not JSON.
            messageBodyString = super.toString();
        }
        return messageBodyString;
    }
    String address;

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }
    double latitude;

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }
    double longitude;

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
