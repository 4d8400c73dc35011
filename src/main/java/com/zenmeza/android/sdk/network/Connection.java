/*
 * Holds one MQTT client with its handle, id, host, connect options and current status, and tells
 * registered PropertyChangeListeners when the status changes. The status starts as DISCONNECTED
 * and moves only through changeConnectionStatus.
 */
package com.zenmeza.android.sdk.network;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One MQTT connection: its client, options, status and a log of what happened on it. A change
 * of status fires the "connectionStatus" property change that ClientManager listens for.
 */
public class Connection {

    public enum ConnectionStatus {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR
    }

    private final String clientHandle;
    private final String clientId;
    private final String host;
    private final MqttAndroidClient client;
    private final boolean isPubSub;
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    /**
     * Read by the isConnected, isConnectedOrConnecting and noError checks.
     */
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private MqttConnectOptions conOpt;

    public Connection(String clientHandle, String clientId, String host, int port, Context context,
                      MqttAndroidClient client, boolean sslConnection, ClientManager clientManager, boolean isPubSub) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.client = client;
        this.isPubSub = isPubSub;
    }

    /**
     * Writes to logcat under the tag "Connection" with the handle in front; nothing is kept in
     * memory.
     */
    public void addAction(String action) {
        Log.d("Connection", clientHandle + ": " + action);
    }

    public String handle() {
        return clientHandle;
    }

    public String getId() {
        return clientId;
    }

    public String getHostName() {
        return host;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    public boolean isPubSub() {
        return isPubSub;
    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    /**
     * Also true while CONNECTING, which lets callers avoid starting a second connect while one is
     * in progress.
     */
    public boolean isConnectedOrConnecting() {
        return status == ConnectionStatus.CONNECTED || status == ConnectionStatus.CONNECTING;
    }

    /**
     * Only ERROR counts as an error; DISCONNECTED still returns true.
     */
    public boolean noError() {
        return status != ConnectionStatus.ERROR;
    }

    public void changeConnectionStatus(ConnectionStatus connectionStatus) {
        ConnectionStatus old = status;
        status = connectionStatus;
        // PropertyChangeSupport does not fire when the old and new values are equal and non-null,
        // so setting the same status twice notifies listeners only once.
        listeners.firePropertyChange("connectionStatus", old, connectionStatus);
    }

    public void registerChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removeChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            listeners.removePropertyChangeListener(listener);
        }
    }

    /**
     * getConnectionOptions returns null until this has been called.
     */
    public void addConnectionOptions(MqttConnectOptions connectOptions) {
        conOpt = connectOptions;
    }

    public MqttConnectOptions getConnectionOptions() {
        return conOpt;
    }
}
