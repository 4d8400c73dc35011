/*
 * Holds a plain text chat message body, a single message string, and converts it to and from a
 * JSON object tagged with "bodyType". parseBody(String) tokenizes the text and passes the object
 * to parseBody(JSONObject), which copies the "message" key through the setter. toString writes the
 * reverse, so its output parses back to an equal message. Bad input is printed and gives null or
 * an empty body instead of an exception.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTTextMessageBody extends PTMessageBody {
    private static final long serialVersionUID = -4749547978672545508L;
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.TXT;
    public static final String KeyMessage = "message";
    
    String message;

    public PTTextMessageBody()
    {

    }

    public PTTextMessageBody(String message)
    {
        this.message = message;
    }

    /**
     * Returns null for null input, malformed JSON, or a top-level value that is not an object.
     */
    public static PTTextMessageBody parseBody(String msg)
    {
        PTTextMessageBody bodyMsg = null;
        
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
     * An object without a "message" key, such as {}, still gives a non-null body whose message is
     * null; only a null argument returns null.
     */
    public static PTTextMessageBody parseBody(JSONObject jo)
    {
        PTTextMessageBody bodyMsg;
        
        if (jo == null) {
            bodyMsg = null;
        } else {
            bodyMsg = new PTTextMessageBody();
            if (jo.has(KeyMessage)) {
                try {
                    String text = jo.getString(KeyMessage);
                    bodyMsg.setMessage(text);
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
            // A null message is omitted, so the output is then only the bodyType entry.
            if(getMessage() != null)
            {
                jo.put(KeyMessage, getMessage());
            }
            
            msg = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the inherited toString is used, so callers always get a
            // string.
            msg = super.toString();
        }

        return msg;
    }

    
    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }


    /**
     * @param message the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

}
