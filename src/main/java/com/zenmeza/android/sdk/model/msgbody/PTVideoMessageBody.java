/*
 * Holds a video message body: the file fields inherited from PTFileMessageBody (file name, local
 * and remote location, secret) plus an int length, a byte size and thumbnail details. An instance
 * is built either from a local File through the four-argument constructor or from JSON through
 * parseBody. toString writes every non-null string and both numbers under the same keys, so
 * parseBody can restore them. parseBody(String) only tokenizes and delegates to
 * parseBody(JSONObject); bad input is printed and gives null or default fields, never an
 * exception.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTVideoMessageBody extends PTFileMessageBody {
    private static final long serialVersionUID = 5316399415485627018L;
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.VIDEO;
    /**
     * Keys for the video-only fields. The inherited file fields use the literal keys "fileName",
     * "localUrl", "remoteUrl" and "sipID" in both parseBody and toString, so those strings must
     * also stay in step.
     */
    public static final String KeyLength = "length";
    public static final String KeyThumbnailUrl = "thumbnailUrl";
    public static final String KeyLocalThumb = "localThumb";
    public static final String KeyThumbnailSecret = "thumbnailSecret";
    public static final String KeyFile_length = "file_length";
    
    /**
     * Both numbers start at 0 and keep that value when the JSON lacks them or holds something
     * unreadable.
     */
    int length = 0;
    String thumbnailUrl;
    String localThumb;
    String thumbnailSecret = null;
    long file_length = 0;

    public PTVideoMessageBody()
    {

    }

    /**
     * @param file
     * @param localThumb
     * @param length
     * @param fileLength
     */
    public PTVideoMessageBody(File file, String localThumb, int length, long fileLength)
    {
        // Takes the stored path from the file's absolute path and the name from its last path
        // segment. Remote URL, secret, thumbnail URL and thumbnail secret are not set here. A null
        // file throws NullPointerException.
        this.localUrl = file.getAbsolutePath();
        this.fileName = file.getName();
        this.localThumb = localThumb;
        this.length = length;
        this.file_length = fileLength;
    }

    /**
     * Returns null for null input, text that is not valid JSON, or a top-level value other than an
     * object.
     */
    public static PTVideoMessageBody parseBody(String msg)
    {
        PTVideoMessageBody bodyMsg = null;
        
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
     * Reads nine optional keys one at a time, each in its own try, so one bad value such as
     * "length":"abc" only skips that field and the rest still load. Returns null only for a null
     * argument.
     */
    public static PTVideoMessageBody parseBody(JSONObject jo)
    {
        PTVideoMessageBody bodyMsg;
        
        if (jo == null) {
            bodyMsg = null;
        } else {
            bodyMsg = new PTVideoMessageBody();
            
            if (jo.has("fileName")) {
                try {
                    String fileName = jo.getString("fileName");
                    bodyMsg.setFileName(fileName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jo.has("localUrl")) {
                try {
                    String localUrl = jo.getString("localUrl");
                    bodyMsg.setLocalUrl(localUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (jo.has("remoteUrl")) {
                try {
                    String remoteUrl = jo.getString("remoteUrl");
                    bodyMsg.setRemoteUrl(remoteUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            
            // The inherited secret travels under the key "sipID", not under a key named for the
            // secret.
            if (jo.has("sipID")) {
                try {
                    String secret = jo.getString("sipID");
                    bodyMsg.setSecret(secret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (jo.has(KeyThumbnailUrl)) {
                try {
                    String thumbnailUrl = jo.getString(KeyThumbnailUrl);
                    bodyMsg.setThumbnailUrl(thumbnailUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (jo.has(KeyThumbnailSecret)) {
                try {
                    String thumbnailSecret = jo.getString(KeyThumbnailSecret);
                    bodyMsg.setThumbnailSecret(thumbnailSecret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (jo.has(KeyLocalThumb)) {
                try {
                    String localThumb = jo.getString(KeyLocalThumb);
                    bodyMsg.setLocalThumb(localThumb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            
            // Length and file_length are read with different widths, int and long, matching their
            // field types.
            if (jo.has(KeyLength)) {
                try {
                    int length = jo.getInt(KeyLength);
                    bodyMsg.setLength(length);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (jo.has(KeyFile_length)) {
                try {
                    long file_length = jo.getLong(KeyFile_length);
                    bodyMsg.setFile_length(file_length);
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
            jo.put("bodyType", type.toString());
            
            // Null strings are left out rather than written, which parseBody reads back as null.
            if(getFileName() != null)
                jo.put("fileName", getFileName());
            
            if(getLocalUrl() != null)
                jo.put("localUrl", getLocalUrl());
            if(getRemoteUrl() != null)
                jo.put("remoteUrl", getRemoteUrl());
            if(getSecret() != null)
                jo.put("sipID", getSecret());

            if(getThumbnailUrl() != null)
                jo.put(KeyThumbnailUrl, getThumbnailUrl());
            
            if(getThumbnailSecret() != null)
                jo.put(KeyThumbnailSecret, getThumbnailSecret());
            
            if(getLocalThumb() != null)
                jo.put(KeyLocalThumb, getLocalThumb());
            
            // Both numbers are always written, so a body that never had them set serializes 0 for
            // each.
            jo.put(KeyFile_length, getFile_length());
            jo.put(KeyLength, getLength());
            

            msg = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Falls back to the inherited toString if building the JSON fails, so callers always
            // get a string.
            msg = super.toString();
        }

        return msg;
    }

    /**
     * @return the length
     */
    public int getLength()
    {
        return length;
    }

    /**
     * @param length
     *            the length to set
     */
    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * @return the thumbnailUrl
     */
    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    /**
     * @param thumbnailUrl
     *            the thumbnailUrl to set
     */
    public void setThumbnailUrl(String thumbnailUrl)
    {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * @return the localThumb
     */
    public String getLocalThumb()
    {
        return localThumb;
    }

    /**
     * @param coverUrl
     *            the localThumb to set
     */
    public void setLocalThumb(String coverUrl)
    {
        this.localThumb = coverUrl;
    }

    

    /**
     * @return the thumbnailSecret
     */
    public String getThumbnailSecret()
    {
        return thumbnailSecret;
    }

    /**
     * @param thumbnailSecret
     *            the thumbnailSecret to set
     */
    public void setThumbnailSecret(String thumbnailSecret)
    {
        this.thumbnailSecret = thumbnailSecret;
    }

    /**
     * @return the file_length
     */
    public long getFile_length()
    {
        return file_length;
    }

    /**
     * @param file_length the file_length to set
     */
    public void setFile_length(long file_length)
    {
        this.file_length = file_length;
    }

}
