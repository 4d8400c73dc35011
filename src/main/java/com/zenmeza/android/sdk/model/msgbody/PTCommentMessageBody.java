/*
 * Carries a comment message body holding one optional reason text and converts it to and from
 * JSON. toString writes the bodyType key, plus reason when it is set. The two parseBody overloads
 * read that shape back, with the string form delegating to the JSONObject form. The bodyType key
 * is written but never read back.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTCommentMessageBody extends PTMessageBody
{
    /**
     * 留言message.body的类型。
     */
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.COMMENT;
    final static public String KeyReason = "reason";
    
    public PTCommentMessageBody(){}
    
    public PTCommentMessageBody(String reason)
    {
        this.reason = reason;
    }

    /**
     * 将JSON格式的字符串解析成PTCommentMessageBody。
     * @param bodyString JSON格式的字符串。
     * @return 返回解析到的对象，若解析失败，则返回null。
     */
	public static PTCommentMessageBody parseBody(String bodyString)
	{
		PTCommentMessageBody bodyMsg = null;
		if(bodyString != null)
		{
			JSONTokener jsonParser = new JSONTokener(bodyString);
			JSONObject bodyObject = null;
			try
			{
				// Only the first JSON value is read. A top-level array or primitive fails the
				// cast, and an empty or malformed string throws JSONException; either way the
				// trace is printed and null is returned.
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
	 * 将JSON对象解析成PTCommentMessageBody。
	 * @param bodyObject JSON对象。
	 * @return 返回解析到的对象，若解析失败，则返回null。
	 */
	public static PTCommentMessageBody parseBody(JSONObject bodyObject)
	{
		PTCommentMessageBody bodyMsg = null;
		if(bodyObject != null)
		{
			bodyMsg = new PTCommentMessageBody();
			// A missing reason key leaves reason null, so the result is an empty body rather than
			// null.
			if(bodyObject.has(KeyReason))
	        {
	        	try
				{
					bodyMsg.setReason(bodyObject.getString(KeyReason));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
		}
		return bodyMsg;
	}

	/**
	 * 将PTCommentMessageBody转成JSON格式的字符串。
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
            if(getReason() != null)
            {
            	jsonObjectType.put(KeyReason, getReason());
            }
            messageBodyString = jsonObjectType.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // PTMessageBody declares no toString, so this falls back to Object's
            // class-name-and-hash form instead of JSON.
            messageBodyString = super.toString();
        }
        return messageBodyString;
    }
	
	String reason;

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }
}
