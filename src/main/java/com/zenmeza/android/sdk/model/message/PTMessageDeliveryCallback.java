package com.zenmeza.android.sdk.model.message;

import com.zenmeza.android.sdk.network.AbstractActionCallback;
import com.zenmeza.android.sdk.network.ActionCallBack;

/**
 * Delivery callback that carries the message whose result it reports.
 */
public abstract class PTMessageDeliveryCallback extends AbstractActionCallback
{
    private PTMessage message;

    /**
     * Gets the message specified in this callback.
     */
    public PTMessage getMessage()
    {
        return message;
    }

    /**
     * Set the message specified in this callback.
     */
    public void setMessage(PTMessage message)
    {
        this.message = message;
    }

    /**
     * A callback when action has been performed
     * 
     * @param success the result of delivered Message
     * @param state status of delivered Message
     */
    public abstract void onActionPerformed(boolean success, PTMessage.MessageStatus state);


    /**
     * Get the delivery result.
     * 
     * @param object Error cause
     * @return delivery status
     */
    public static PTMessage.MessageStatus getStatusByError(Object object)
    {
        PTMessage.MessageStatus status;

        // Null and any unrecognised error both map to the generic DeliveryFailed. Errors are
        // matched with equals against the ActionCallBack constants, and the first match wins.
        if(object == null)
        {
            status = PTMessage.MessageStatus.DeliveryFailed;
        }
        else if (object.equals(ActionCallBack.Error_Timeout))
        {
            status = PTMessage.MessageStatus.DeliveryFailedTimeout;
        }
        else if (object.equals(ActionCallBack.Error_Empty_UserInfo)
                || object.equals(ActionCallBack.Error_Empty_Target_ID))
        {
            status = PTMessage.MessageStatus.DeliveryFailedNoTargetID;
        }
        else if (object.equals(ActionCallBack.Error_No_Connection) || object.equals(ActionCallBack.Error_No_Client))
        {
            status = PTMessage.MessageStatus.DeliveryFailedNoConnection;
        }
        else if (object.equals(ActionCallBack.Error_Empty_Message))
        {
            status = PTMessage.MessageStatus.DeliveryFailedEmptyMessage;
        }
        else if (object.equals(ActionCallBack.Error_Server_Unreachable))
        {
            status = PTMessage.MessageStatus.DeliveryFailedServerUnreachable;
        }
        else if(object.equals(ActionCallBack.Error_Network_Unreachable))
        {
            status = PTMessage.MessageStatus.DeliveryFailedNetworkUnreachable;
        }
        else
        {
            status = PTMessage.MessageStatus.DeliveryFailed;
        }

        return status;
    }

}
