/*
 * Receives Paho MQTT completion callbacks for one client action and turns them into connection
 * bookkeeping and result reports. Each instance is built for a fixed Action, a client handle and
 * an optional request id, and onSuccess and onFailure switch on that Action to a matching private
 * handler. Every handler looks up the Connection for the handle in the Connections registry and
 * updates its status or action history when it is found. When a request id was given, it also
 * reports the outcome to the injected ClientManager or else to ClientManager.getInstance(context),
 * and topic handlers read their text from additionalArgs.
 */
package com.zenmeza.android.sdk.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Handles call backs of MQTT actions
 */
public class ActionListener implements IMqttActionListener {


    /**
     * Operation this listener was created for; each constant has one success handler and one
     * failure handler, chosen by the switches below.
     */
    public enum Action {

        /** Connect Action **/
        CONNECT,
        /** Disconnect Action **/
        DISCONNECT,
        /** Subscribe Action **/
        SUBSCRIBE,
        /** Publish Action **/
        PUBLISH,
        /** UnSubscribe Action **/
        UNSUBSCRIBE
    }

    /** Context for the callbacks **/
    private Context context;
    /** The clientHandle to identify which client is being used  **/
    private String clientHandle;
    /** The Action being performed **/
    private Action action;

    /**
     * Key passed to ClientManager.handleActionResult; it stays null with the protected
     * constructor, and then no handler reports any result.
     */
    private String requestID;

    /** Any additional arguments **/
    private String[] additionalArgs;

    /**
     * Receiver of results when set; if it is null, handlers fetch
     * ClientManager.getInstance(context) at report time instead.
     */
    private ClientManager mClientManager = null;

    /**
     * Constructor without a request id
     */
    protected ActionListener(Context context, Action action, String clientHandle, ClientManager clientManager,
          String... additionalArgs) {
        // This constructor never sets requestID, so listeners built through it update the
        // Connection but never call handleActionResult.
        this.context = context;
        this.action = action;
        this.clientHandle = clientHandle;
        this.additionalArgs = additionalArgs;
        mClientManager = clientManager;
    }

    /**
     * Constructor with a request id whose result is reported to the ClientManager
     * @param context The application context
     * @param action The action to be performed
     * @param clientHandle The handle for the client
     * @param requestID The id of the request
     * @param clientManager The client manager, may be null
     * @param additionalArgs Any additional arguments
     */
    public ActionListener(Context context, Action action, String clientHandle, String requestID,
                          ClientManager clientManager, String... additionalArgs) {
        this.context = context;
        this.action = action;
        this.clientHandle = clientHandle;
        this.additionalArgs = additionalArgs;
        // A non-null id here is what makes each handler report success or failure to a
        // ClientManager.
        this.requestID = requestID;
        mClientManager = clientManager;
    }

    /**
     * The action associated with this listener has been successful.
     * @param asyncActionToken This argument is not used
     */
    @Override
    public void onSuccess(IMqttToken asyncActionToken) {

        // No default branch is needed: all five Action constants have a case, so each success
        // reaches exactly one handler.
        switch (action) {
            case CONNECT :
                connect();
                break;
            case DISCONNECT :
                disconnect();
                break;
            case SUBSCRIBE :
                subscribe();
                break;
            case UNSUBSCRIBE:
                unsubscribe();
                break;
            case PUBLISH :
                publish();
                break;
        }
    }

    /**
     * Expects additionalArgs to hold the message at index 0 and the topic at index 1, e.g.
     * {"hi","a/b"} gives "Published message: hi. to topic: a/b"; fewer than two entries throws
     * ArrayIndexOutOfBoundsException before anything is reported.
     */
    private void publish() {
        Log.e("ClientManager", "publish success");
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        String actionTaken = "Published message: " + additionalArgs[0] + ". to topic: " + additionalArgs[1];

        // Notify.toast has an empty body, so nothing is shown; the text matters only for the
        // connection history below.
        Notify.toast(context , actionTaken , Toast.LENGTH_SHORT);

        // The handle may not be registered, so history is appended only when a Connection is
        // found; the report below runs either way.
        if (c != null) {
            c.addAction(actionTaken);
        }

        // Only listeners with a request id report; the injected manager is preferred, and success
        // is sent with a null error object.
        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, true, null);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, true, null);
            }

        }
    }

    private void subscribe() {
        Log.e("ClientManager", "subscribe success");
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        // Needs the topic at additionalArgs[0]; e.g. {"news"} records "Subscribed to news", and an
        // empty array throws before the report.
        String actionTaken = "Subscribed to " + additionalArgs[0];
        Notify.toast(context , actionTaken , Toast.LENGTH_SHORT);
        if (c != null) {
            c.addAction(actionTaken);
        }

        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, true, null);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, true, null);
            }

        }

    }

    private void unsubscribe() {
        Log.e("ClientManager", "unsubscribe success");
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        // Same single-argument contract as subscribe: additionalArgs[0] is the topic named in the
        // history entry.
        String actionTaken = "UnSubscribed to " + additionalArgs[0];
        Notify.toast(context , actionTaken , Toast.LENGTH_SHORT);
        if (c != null) {
            c.addAction(actionTaken);
        }

        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, true, null);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, true, null);
            }

        }

    }

    private void disconnect() {
        Log.e("ClientManager", "disconnect success");
        // Reads no additionalArgs, so it works when none were passed; the status change and the
        // history entry both depend on the Connection existing.
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        if (c != null) {
            c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            String actionTaken = "Disconnected" ;
            c.addAction(actionTaken);
        }

        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, true, null);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, true, null);
            }

        }
    }

    private void connect() {
        Log.e("ClientManager", "connect success=" + this);
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        // Marks the connection CONNECTED and adds the history entry in the same guarded block, so
        // a missing Connection gets neither.
        if (c != null) {
            c.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
            c.addAction("Client Connected");
        }

        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, true, null);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, true, null);
            }

        }
    }


    /**
     * The action associated with the Listener has failed.
     * @param token This argument is not used
     * @param exception The exception which indicates why the action failed
     */
    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        // Mirrors onSuccess case for case, passing the exception to the failure overload of each
        // handler.
        switch (action) {
            case CONNECT :
                connect(exception);
                break;
            case DISCONNECT :
                disconnect(exception);
                break;
            case SUBSCRIBE :
                subscribe(exception);
                break;
            case UNSUBSCRIBE :
                unsubscribe(exception);
                break;
            case PUBLISH :
                publish(exception);
                break;
        }

    }

    private void publish(Throwable exception) {
        Log.e("ClientManager", "publish exception=" + exception);
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        // The local named action hides the field of the same name only inside this method; indexes
        // follow the success path, message then topic.
        String action = "Failed to publish message: " + additionalArgs[0] + " to topic: " + additionalArgs[1];
        Notify.toast(context , action , Toast.LENGTH_SHORT);
        if (c != null) {
            c.addAction(action);
        }

        // The exception becomes the reported result with success false, so the requester can see
        // why the publish failed.
        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, false, exception);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, false, exception);
            }

        }

    }

    private void subscribe(Throwable exception) {
        Log.e("ClientManager", "subscribe exception=" + exception);
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        // Needs additionalArgs[0], the topic, just like the success path.
        String action = "Failed to subscribe to "  + additionalArgs[0];
        Notify.toast(context , action , Toast.LENGTH_SHORT);
        if (c != null) {
            c.addAction(action);
        }

        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, false, exception);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, false, exception);
            }

        }

    }

    private void unsubscribe(Throwable exception) {
        Log.e("ClientManager", "unsubscribe exception=" + exception);
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        // Failure text uses the same topic argument as unsubscribe().
        String action = "Failed to unsubscribe to "  + additionalArgs[0];
        Notify.toast(context , action , Toast.LENGTH_SHORT);
        if (c != null) {
            c.addAction(action);
        }

        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, false, exception);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, false, exception);
            }

        }

    }

    private void disconnect(Throwable exception) {
        Log.e("ClientManager", "disconnect exception=" + exception);
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        if (c != null) {
            // A failed disconnect still ends in DISCONNECTED, the same status as a successful one;
            // only the history text tells them apart.
            c.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            c.addAction("Disconnect Failed - an error occured");
        }

        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, false, exception);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, false, exception);
            }

        }
    }

    private void connect(Throwable exception) {
        Log.e("ClientManager", "connect exception=" + exception);
        Connection c = Connections.getInstance(context).getConnection(clientHandle);
        if (c != null) {
            // A failed connect is marked ERROR rather than DISCONNECTED, so the status
            // distinguishes a failed connect from a completed disconnect.
            c.changeConnectionStatus(Connection.ConnectionStatus.ERROR);
            c.addAction("Client failed to connect");
        }

        // Failure is reported with the exception, under the same manager-selection rule as every
        // other handler.
        if (requestID != null) {
            if(mClientManager != null){
                mClientManager.handleActionResult(requestID, false, exception);
            }else{
                ClientManager clientManager	= ClientManager.getInstance(context);
                clientManager.handleActionResult(requestID, false, exception);
            }

        }

    }

}
