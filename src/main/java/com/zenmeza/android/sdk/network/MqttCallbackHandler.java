package com.zenmeza.android.sdk.network;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Handles call backs from the MQTT Client
 *
 */
public class MqttCallbackHandler implements MqttCallback {

    /** {@link Context} for the application **/
    private Context context;
    /** Client handle to reference the connection that this handler is attached to**/
    private String clientHandle;

    private ClientManager mClientManager = null;

    /**
     * Creates an <code>MqttCallbackHandler</code> object
     * @param context The application's context
     * @param clientHandle The handle to a {@link Connection} object
     * @param clientManager The client manager, may be null
     */
    public MqttCallbackHandler(Context context, String clientHandle, ClientManager clientManager) {
        this.context = context;
        this.clientHandle = clientHandle;
        mClientManager = clientManager;
    }

    /**
     * @see MqttCallback#messageArrived(String, MqttMessage)
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // A null message is ignored. The payload is decoded with the platform default charset.
        if (message != null) {
            //Find the client that connected
            Connection c = Connections.getInstance(context).getConnection(clientHandle);
            // From the new message details we need a formatted string.
            String messageArgs[] = new String[]{
                new String(message.getPayload()),
                // The message came from a topic, so include that in the output
                topic + ";qos:" + message.getQos() + ";retained:" + message.isRetained()
            };


            // Add the received message to the client history
            String fullString = "Received message "+messageArgs[0]+" &lt;br/&gt; &lt;small&gt;Topic: "+messageArgs[1]+" &lt;/small&gt; ";
            Log.e("ClientManager", "messageArrived=" + fullString);

            c.addAction(fullString);

            // The manager given to the constructor takes precedence over the singleton.
            ClientManager clientManager	= null;
            if(mClientManager != null){
                clientManager = mClientManager;
            }else{
                clientManager = ClientManager.getInstance(context);
            }

            if(clientManager != null){
                clientManager.onReceiveMessage(topic,message);
            }

        }
    }



    /**
     * @see MqttCallback#connectionLost(Throwable)
     */
    @Override
    public void connectionLost(Throwable cause) {
        // Nothing happens when cause is null. The status is left unchanged.
        if (cause != null) {
            ClientManager clientManager	= null;
            if(mClientManager != null){
                clientManager = mClientManager;
            }else{
                clientManager = ClientManager.getInstance(context);
            }

            //记录 TCP 建链错误
            String fullString = cause.toString();
            // Any cause whose toString contains "SocketException" is recorded as
            // Error_Connection_Time_Out, whether it appears in the class name or the message.
            if(null != fullString){
                if(fullString.contains("SocketException"))
                    clientManager.setLastConnError(ClientManager.Error_Connection_Time_Out);
            }

            Log.e("ClientManager", "connectionLost fullString=" + cause.toString());
            Log.e("ClientManager", "connectionLost message=" + cause.getMessage());
            Log.e("ClientManager", "connectionLost cause=" + cause.getCause());

            //Find the client that was disconnected
            Connection c = Connections.getInstance(context).getConnection(clientHandle);
            if (c != null) {
                c.addAction("Connection Lost");
                // Disconnect failures are logged and swallowed, so the status below is always set
                // to DISCONNECTED.
                try{
                    c.getClient().disconnect();
                }catch(MqttException e){
                    Log.e("ClientManager", "connectionLost try disconnect e="+e.toString());
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }

                c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);


                Object[] args = new Object[2];
                args[0] = c.getId();
                args[1] = c.getHostName();

                final String messageString = "Client Has Lost Connection";
                Log.e("ClientManager", "connectionLost  "+messageString);
            }

        }

    }

    /**
     * Delivery completion is not tracked. Publish results come through ActionListener instead.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

}
