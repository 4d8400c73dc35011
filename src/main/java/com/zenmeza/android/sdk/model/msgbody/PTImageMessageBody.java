/*
 * Describes an image message body: the inherited file fields plus a thumbnail URL and secret,
 * full-size width and height, and a flag for sending the original image. It can be built from a
 * local File, from JSON text or from a JSONObject, and toString turns it back into JSON carrying
 * the bodyType key. String fields are written only when non-null, while width, height and
 * sendOriginalImage are always written. A parsed body missing those keys therefore keeps 0, 0 and
 * false.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTImageMessageBody extends PTFileMessageBody
{
    /**
     * 图片message.body的类型。
     */
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.IMAGE;
    /**
     * Changing one of these key strings breaks parsing of JSON produced before the change, since
     * writer and reader share them.
     */
    final static public String KeyWidth = "width";
    final static public String KeyHeight = "height";
    final static public String KeyOriginalImage = "sendOriginalImage";
    final static public String KeyThumbnailUrl = "thumbnailUrl";
    final static public String KeyThumbnailSecret = "thumbnailSecret";

    private static final long serialVersionUID = -3734585621865204048L;
    /**
     * Both stay 0 unless set, since the File constructor does not read the image size.
     */
    int width; //!< 图片全尺寸的宽
    int height; //!< 图片全尺寸的高
    private boolean sendOriginalImage;
    String thumbnailUrl; //!< 缩略图的url
    String thumbnailSecret = null;

    public PTImageMessageBody()
    {
    }

    /**
     * 初始化图片Messagebody。
     * 
     * @param file
     *            图片对应的文件。
     */
    public PTImageMessageBody(File file)
    {
        super();
        // A null file throws NullPointerException here. Only the path and name are taken, so
        // remote URL, secret, thumbnail and size stay unset.
        this.localUrl = file.getAbsolutePath();
        this.fileName = file.getName();
    }

    /**
     * 将JSON格式的字符串解析成PTImageMessageBody。
     * @param bodyString JSON格式的字符串。
     * @return 返回解析到的对象，若解析失败，则返回null。
     */
	public static PTImageMessageBody parseBody(String bodyString)
	{
		PTImageMessageBody bodyMsg = null;
		if(bodyString != null)
		{
			JSONTokener jsonParser = new JSONTokener(bodyString);
			JSONObject bodyObject = null;
			try
			{
				// An array or primitive as the first value fails the cast, and empty or malformed
				// text throws JSONException; either way the trace is printed and null is returned.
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
	 * 将JSON对象解析成PTImageMessageBody。
	 * @param bodyObject JSON对象。
	 * @return 返回解析到的对象，若解析失败，则返回null。
	 */
	public static PTImageMessageBody parseBody(JSONObject bodyObject)
	{
		PTImageMessageBody bodyMsg = null;
		if(bodyObject != null)
		{
			// Every key below is optional and read in its own try, so an empty JSONObject gives a
			// body with null strings, width and height 0, and sendOriginalImage false.
			bodyMsg = new PTImageMessageBody();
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
			if(bodyObject.has(KeyThumbnailUrl))
			{
				try
				{
					bodyMsg.setThumbnailUrl(bodyObject.getString(KeyThumbnailUrl));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyThumbnailSecret))
			{
				try
				{
					bodyMsg.setThumbnailSecret(bodyObject.getString(KeyThumbnailSecret));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyWidth))
			{
				try
				{
					// A fractional number is truncated by getInt, so 640.9 becomes 640. A value it
					// cannot convert throws JSONException, and width stays 0.
					bodyMsg.setWidth(bodyObject.getInt(KeyWidth));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyHeight))
			{
				try
				{
					bodyMsg.setHeight(bodyObject.getInt(KeyHeight));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
			if(bodyObject.has(KeyOriginalImage))
			{
				try
				{
					// getBoolean reads a JSON boolean; a value it cannot read as one throws, and
					// the flag stays false.
					bodyMsg.setSendOriginalImage(bodyObject.getBoolean(KeyOriginalImage));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		return bodyMsg;
	}

	/**
	 * 将PTImageMessageBody转成JSON格式的字符串。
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
            if(getThumbnailUrl() != null)
            {
            	jsonObjectType.put(KeyThumbnailUrl, getThumbnailUrl());
            }
            if(getThumbnailSecret() != null)
            {
            	jsonObjectType.put(KeyThumbnailSecret, getThumbnailSecret());
            }
            // Unlike the string fields, these three are written even when unset, so every
            // serialized image body carries width, height and sendOriginalImage.
            jsonObjectType.put(KeyWidth, getWidth());
            jsonObjectType.put(KeyHeight, getHeight());
            jsonObjectType.put(KeyOriginalImage, isSendOriginalImage());
            messageBodyString = jsonObjectType.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Neither PTFileMessageBody nor PTMessageBody overrides toString, so this yields
            // Object's class-name-and-hash string, not JSON.
            messageBodyString = super.toString();
        }
        return messageBodyString;
    }
	
    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * 加密后的缩略图的密钥。
     * 
     * @param thumbnailSecret
     *            加密后的缩略图的密钥。
     */
    public void setThumbnailSecret(String thumbnailSecret)
    {
        this.thumbnailSecret = thumbnailSecret;
    }

    /**
     * 返回加密后的缩略图的密钥。
     * 
     * @return 返回加密后的缩略图的密钥。
     */
    public String getThumbnailSecret()
    {
        return thumbnailSecret;
    }

    public void setSendOriginalImage(boolean sendOriginalImage)
    {
        this.sendOriginalImage = sendOriginalImage;
    }

    public boolean isSendOriginalImage()
    {
        return sendOriginalImage;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }
}
