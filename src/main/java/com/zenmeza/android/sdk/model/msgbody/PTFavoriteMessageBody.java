/*
 * Holds a favorite-item message body of five optional strings (id, title, image URL, description
 * and info) and converts it to and from JSON. toString emits bodyType and only the non-null
 * fields. parseBody reads each key back independently, so a round trip restores exactly the fields
 * that were set. The string overload tokenizes and casts to JSONObject before delegating to the
 * object overload, and the bodyType key is never read back.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTFavoriteMessageBody extends PTMessageBody
{
    /**
     * 收藏message.body的类型。
     */
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.FAVORITE;
    /**
     * These key strings are the JSON field names on both the write and read paths; changing one
     * breaks parsing of bodies already stored or sent with the old name.
     */
    final static public String KeyID = "id";
    final static public String KeyTitle = "title";
    final static public String KeyImgUrl = "imgUrl";
    final static public String KeyDesc = "desc";
    final static public String KeyInfo = "info";
    
    public PTFavoriteMessageBody(){}
    
    /**
     * Arguments are assigned as given, nulls included, and a null argument is later left out of
     * the JSON.
     */
    public PTFavoriteMessageBody(String id, String title, String imgUrl, String desc, String info)
    {
        this.id = id;
        this.title = title;
        this.imgUrl = imgUrl;
        this.desc = desc;
        this.info = info;
    }

    /**
     * 将JSON格式的字符串解析成PTFavoriteMessageBody。
     * @param bodyString JSON格式的字符串。
     * @return 返回解析到的对象，若解析失败，则返回null。
     */
	public static PTFavoriteMessageBody parseBody(String bodyString)
	{
		PTFavoriteMessageBody bodyMsg = null;
		if(bodyString != null)
		{
			JSONTokener jsonParser = new JSONTokener(bodyString);
			JSONObject bodyObject = null;
			try
			{
				// An input whose first value is not an object, such as an array, fails this cast
				// with ClassCastException. Empty or malformed text throws JSONException, and both
				// cases yield null.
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
	 * 将JSON对象解析成PTFavoriteMessageBody。
	 * @param bodyObject JSON对象。
	 * @return 返回解析到的对象，若解析失败，则返回null。
	 */
	public static PTFavoriteMessageBody parseBody(JSONObject bodyObject)
	{
		PTFavoriteMessageBody bodyMsg = null;
		if(bodyObject != null)
		{
			// The body is created before any key is checked, so any JSONObject, even an empty one,
			// yields a non-null body with all fields null.
			bodyMsg = new PTFavoriteMessageBody();
			if(bodyObject.has(KeyID))
	        {
	        	// Each key has its own try, so a value getString cannot read fails only that field
	        	// and the others are still filled in.
	        	try
				{
					bodyMsg.setId(bodyObject.getString(KeyID));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
			
			if(bodyObject.has(KeyTitle))
	        {
	        	try
				{
					bodyMsg.setTitle(bodyObject.getString(KeyTitle));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
			if(bodyObject.has(KeyImgUrl))
	        {
	        	try
				{
					bodyMsg.setImgUrl(bodyObject.getString(KeyImgUrl));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
			if(bodyObject.has(KeyDesc))
	        {
	        	try
				{
					bodyMsg.setDesc(bodyObject.getString(KeyDesc));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
			if(bodyObject.has(KeyInfo))
	        {
	        	try
				{
					bodyMsg.setInfo(bodyObject.getString(KeyInfo));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
	        }
		}
		return bodyMsg;
	}

	/**
	 * 将PTFavoriteMessageBody转成JSON格式的字符串。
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
            // Null fields are skipped rather than written, so parsing the output leaves them null
            // again; for example, a body with only title set serializes to bodyType and title
            // alone.
            if(getId() != null)
            {
            	jsonObjectType.put(KeyID, getId());
            }
            if(getTitle() != null)
            {
            	jsonObjectType.put(KeyTitle, getTitle());
            }
            if(getImgUrl() != null)
            {
            	jsonObjectType.put(KeyImgUrl, getImgUrl());
            }
            if(getDesc() != null)
            {
            	jsonObjectType.put(KeyDesc, getDesc());
            }
            if(getInfo() != null)
            {
            	jsonObjectType.put(KeyInfo, getInfo());
            }
            messageBodyString = jsonObjectType.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Falls back to Object's default string because neither this class nor PTMessageBody
            // overrides toString.
            messageBodyString = super.toString();
        }
        return messageBodyString;
    }
	
    String id;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    String title;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    String imgUrl;

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    String desc;

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    String info;

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }
}
