/*
 * Holds a red-packet chat message body, made of a text note, an amount and a received flag, and
 * converts it to and from a flat JSON object. parseBody(String) tokenizes the text and hands the
 * resulting object to parseBody(JSONObject), which fills a new instance key by key through the
 * setters. toString writes the same keys back, plus a "bodyType" entry taken from the static type,
 * so its output can be fed back to parseBody. Parse errors are printed and give a null result or a
 * field left at its default instead of an exception.
 */
package com.zenmeza.android.sdk.model.msgbody;

import com.zenmeza.android.sdk.model.message.PTChatMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PTRedPacketMessageBody extends PTMessageBody {

   
    /**
     * Written into the toString output as "bodyType"; neither parser reads that key back or checks
     * it.
     */
    public static final PTChatMessage.BodyType type = PTChatMessage.BodyType.RedPacket;
    /**
     * JSON keys shared by parseBody and toString, so renaming one changes the format in both
     * directions.
     */
    public static final String KeyMessage = "message";
    public static final String KeyMoney = "money";
    public static final String KeyIsReceived = "isReceived";
    
    String        message;
    double        money;
    boolean       isReceived;
    
    
    public PTRedPacketMessageBody()
    {
        
    }
    
    public PTRedPacketMessageBody(double money, boolean isReceived, String message)
    {
        this.message = message;
        this.money = money;
        this.isReceived = isReceived;

    }

    
    /**
     * Returns null when msg is null, is not valid JSON, or has a top-level value other than an
     * object; an array, for example, fails the cast and is caught as ClassCastException.
     */
    public static PTRedPacketMessageBody parseBody(String msg)
    {
        PTRedPacketMessageBody bodyMsg = null;
        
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
     * Returns null only for a null argument. A missing key, or a value that cannot be read as the
     * expected type, leaves that field at its default of a null message, 0.0 money and false
     * isReceived, so {"money":5} gives money 5.0 with the other two defaults.
     */
    public static PTRedPacketMessageBody parseBody(JSONObject jo)
    {
        PTRedPacketMessageBody bodyMsg;
        
        if (jo == null) {
            bodyMsg = null;
        } else {
            bodyMsg = new PTRedPacketMessageBody();
            if (jo.has(KeyMessage)) {
                try {
                    String text = jo.getString(KeyMessage);
                    bodyMsg.setMessage(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }                
            }

            if (jo.has(KeyMoney)) {
                try {
                    double money = jo.getDouble(KeyMoney);
                    bodyMsg.setMoney(money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            if (jo.has(KeyIsReceived)) {
                try {
                    boolean isReceived = jo.getBoolean(KeyIsReceived);
                    bodyMsg.setIsReceived(isReceived);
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
            // A null message is left out, and parseBody then keeps the field null, so the round
            // trip still holds.
            if(getMessage() != null)
            {
                jo.put(KeyMessage, getMessage());
            }
            // JSONObject.put rejects NaN and infinite doubles with JSONException, so such an
            // amount makes the method return super.toString() instead of JSON.
            jo.put(KeyMoney, getMoney());
            jo.put(KeyIsReceived, isReceived());

            msg = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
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

    /**
     * @return the money
     */
    public double getMoney()
    {
        return money;
    }

    /**
     * @param money the money to set
     */
    public void setMoney(double money)
    {
        this.money = money;
    }

    /**
     * @return the isReceived
     */
    public boolean isReceived()
    {
        return isReceived;
    }

    /**
     * @param isReceived the isReceived to set
     */
    public void setIsReceived(boolean isReceived)
    {
        this.isReceived = isReceived;
    }

    

}
