/*
 * Describes a generic file message body: the inherited name, local path, remote URL and secret,
 * plus a byte size. It can be built from a File, which captures path, name and length at that
 * moment, or parsed from JSON text or a JSONObject. toString writes it back as JSON tagged with
 * bodyType. String fields appear only when non-null, while fileSize is always written.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTNormalFileMessageBody extends PTFileMessageBody
{
    /**
     * 普通文件message.body的类型。
     */
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.FILE;
    final static public String KeyFileSize = "fileSize";
    
    private static final long serialVersionUID = -4099712481392812888L;
    
    public PTNormalFileMessageBody(){};
    
    /**
     * file.length() is read once here and returns 0 for a file that does not exist, so later
     * changes to the file are not reflected in fileSize. A null file throws NullPointerException.
     */
    public PTNormalFileMessageBody(File file){
        super();
        this.localUrl = file.getAbsolutePath();
        this.fileName = file.getName();
        this.fileSize = file.length();
    };

    /**
     * 将JSON格式的字符串解析成PTNormalFileMessageBody。
     * @param bodyString JSON格式的字符串。
     * @return 返回解析到的对象，若解析失败，则返回null。
     */
	public static PTNormalFileMessageBody parseBody(String bodyString)
	{
		PTNormalFileMessageBody bodyMsg = null;
		if(bodyString != null)
		{
			JSONTokener jsonParser = new JSONTokener(bodyString);
			JSONObject bodyObject = null;
			try
			{
				// A non-object first value fails the cast, and empty or malformed text throws
				// JSONException; both end with the trace printed and null returned.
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
	 * 将JSON对象解析成PTNormalFileMessageBody。
	 * @param bodyObject JSON对象。
	 * @return 返回解析到的对象，若解析失败，则返回null。
	 */
	public static PTNormalFileMessageBody parseBody(JSONObject bodyObject)
	{
		PTNormalFileMessageBody bodyMsg = null;
		if(bodyObject != null)
		{
			// An empty JSONObject still gives a body, with null strings and fileSize 0.
			bodyMsg = new PTNormalFileMessageBody();
			if(bodyObject.has(KeyFileName))
			{
				try
				{
					bodyMsg.setFileName(bodyObject.getString(KeyFileName));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyLocalUrl))
			{
				try
				{
					bodyMsg.setLocalUrl(bodyObject.getString(KeyLocalUrl));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyRemoteUrl))
			{
				try
				{
					bodyMsg.setRemoteUrl(bodyObject.getString(KeyRemoteUrl));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeySecret))
			{
				try
				{
					bodyMsg.setSecret(bodyObject.getString(KeySecret));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyFileSize))
			{
				try
				{
					// getLong takes the numeric value, so a size sent as 2048 restores 2048; an
					// unconvertible value throws, and fileSize stays 0.
					bodyMsg.setFileSize(bodyObject.getLong(KeyFileSize));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bodyMsg;
	}

	/**
	 * 将PTNormalFileMessageBody转成JSON格式的字符串。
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
            if(getFileName() != null)
            {
            	jsonObjectType.put(KeyFileName, getFileName());
            }
            if(getLocalUrl() != null)
            {
            	jsonObjectType.put(KeyLocalUrl, getLocalUrl());
            }
            if(getRemoteUrl() != null)
            {
            	jsonObjectType.put(KeyRemoteUrl, getRemoteUrl());
            }
            if(getSecret() != null)
            {
            	jsonObjectType.put(KeySecret, getSecret());
            }
            // fileSize is written even when 0, so every output carries it, while the string fields
            // above are skipped when null.
            jsonObjectType.put(KeyFileSize, getFileSize());
            messageBodyString = jsonObjectType.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Object's default string is returned, since neither superclass overrides toString.
            messageBodyString = super.toString();
        }
        return messageBodyString;
    }

	long fileSize;
    /**
     * 获取文件的大小。
     * @return 文件的大小。
     */
    public long getFileSize()
    {
        return fileSize;
    }
    /**
     * 设置文件大小。
     * @param fileSize 设置的文件大小。
     */
    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }
}
