/*
 * Represents a contact-card message body of six optional strings (name, id, avatar URL, title,
 * description and info) and converts it to and from JSON. toString writes bodyType and only the
 * non-null fields. parseBody reads each key back in its own try, so one unreadable value does not
 * stop the rest. The string overload tokenizes and casts before delegating to the JSONObject
 * overload.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTPeopleMessageBody extends PTMessageBody
{
    /**
     * 名片message.body的类型。
     */
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.PEOPLE;
    
    final static public String KeyName = "name";
    final static public String KeyID = "id";
    final static public String KeyAvatarURl = "avatarUrl";
    final static public String KeyTitle = "title";
    /**
     * The description is keyed as des here, while PTFavoriteMessageBody uses desc, so JSON from
     * one class does not fill this field in the other.
     */
    final static public String KeyDesc = "des";
    final static public String KeyInfo = "info";

	public PTPeopleMessageBody()
	{
	}

	/**
	 * The id comes first in the parameter list even though name is assigned first, so callers must
	 * pass id, then name.
	 */
	public PTPeopleMessageBody(String id, String name, String avatarURL, String title, String des, String info)
	{
		this.name = name;
		this.id = id;
		this.avatarUrl = avatarURL;
		this.title = title;
		this.des = des;
		this.info = info;
	}

	/**
	 * 将JSON格式的字符串解析成PTPeopleMessageBody。
	 * 
	 * @param bodyString
	 *            JSON格式的字符串
	 * @return 返回解析到的对象，若解析失败，则返回null。
	 */
	public static PTPeopleMessageBody parseBody(String bodyString)
	{
		PTPeopleMessageBody bodyMsg = null;
		if(bodyString != null)
		{
			JSONTokener jsonParser = new JSONTokener(bodyString);
			JSONObject bodyObject = null;
			try
			{
				// A top-level array or primitive fails the cast, and empty or malformed text
				// throws JSONException; both return null.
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
	 * 将JSON对象解析成PTPeopleMessageBody。
	 * 
	 * @param bodyObject
	 *            JSON对象。
	 * @return 返回解析到的对象，若解析失败，则返回null。
	 */
	public static PTPeopleMessageBody parseBody(JSONObject bodyObject)
	{
		PTPeopleMessageBody bodyMsg = null;
		if(bodyObject != null)
		{
			// The body is created before any key is checked, so an empty JSONObject returns a body
			// with every field null rather than null itself.
			bodyMsg = new PTPeopleMessageBody();
			if(bodyObject.has(KeyName))
			{
				try
				{
					// A value getString cannot read throws here, is printed, and leaves only name
					// unset; the remaining keys are still parsed.
					bodyMsg.setName(bodyObject.getString(KeyName));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyID))
			{
				try
				{
					bodyMsg.setId(bodyObject.getString(KeyID));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyAvatarURl))
			{
				try
				{
					bodyMsg.setAvatarUrl(bodyObject.getString(KeyAvatarURl));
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
			if(bodyObject.has(KeyDesc))
			{
				try
				{
					bodyMsg.setDes(bodyObject.getString(KeyDesc));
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
	 * 将PTPeopleMessageBody转成JSON格式的字符串。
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
			// Skipping null fields means a body created with only an id serializes to bodyType and
			// id alone, and parses back with the other five fields null.
			if(getName() != null)
			{
				jsonObjectType.put(KeyName, getName());
			}
			if(getId() != null)
			{
				jsonObjectType.put(KeyID, getId());
			}
			if(getAvatarUrl() != null)
			{
				jsonObjectType.put(KeyAvatarURl, getAvatarUrl());
			}
			if(getTitle() != null)
			{
				jsonObjectType.put(KeyTitle, getTitle());
			}
			if(getDes() != null)
			{
				jsonObjectType.put(KeyDesc, getDes());
			}
			if(getInfo() != null)
			{
				jsonObjectType.put(KeyInfo, getInfo());
			}
			messageBodyString = jsonObjectType.toString();
		} catch(JSONException e)
		{
			e.printStackTrace();
			// Falls back to Object's default class-name-and-hash string, since PTMessageBody does
			// not override toString.
			messageBodyString = super.toString();
		}
		return messageBodyString;
	}

	String name;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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

	String avatarUrl;

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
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

	String des;

	public String getDes()
	{
		return des;
	}

	public void setDes(String des)
	{
		this.des = des;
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
