package com.zenmeza.android.sdk.network;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One MQTT connection: its client, options, status and a history of what happened on it. A change
 * of status fires the "connectionStatus" property change that ClientManager listens for.
 */
public class Connection {

    public enum ConnectionStatus {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED, ERROR
    }

    private final String clientHandle;
    private final String clientId;
    private final String host;
    private final int port;
    private final Context context;
    private final MqttAndroidClient client;
    private final boolean sslConnection;
    private final ClientManager clientManager;
    private final boolean isPubSub;
    private final List<String> history = new ArrayList<String>();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private MqttConnectOptions conOpt;

    public Connection(String clientHandle, String clientId, String host, int port, Context context,
                      MqttAndroidClient client, boolean sslConnection, ClientManager clientManager, boolean isPubSub) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.sslConnection = sslConnection;
        this.clientManager = clientManager;
        this.isPubSub = isPubSub;
    }

    public void addAction(String action) {
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        history.add(action + " : " + time);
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

    public boolean isConnectedOrConnecting() {
        return status == ConnectionStatus.CONNECTED || status == ConnectionStatus.CONNECTING;
    }

    public boolean noError() {
        return status != ConnectionStatus.ERROR;
    }

    public void changeConnectionStatus(ConnectionStatus connectionStatus) {
        ConnectionStatus old = status;
        status = connectionStatus;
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

    public void addConnectionOptions(MqttConnectOptions connectOptions) {
        conOpt = connectOptions;
    }

    public MqttConnectOptions getConnectionOptions() {
        return conOpt;
    }
}
