/*
 * Keeps one process-wide registry of Connection objects keyed by their handle: getInstance builds
 * it on first call, add and remove key each entry by connection.handle(), and createClient makes a
 * Paho MqttAndroidClient without registering it.
 */
package com.zenmeza.android.sdk.network;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The process's connections, by their handle (server URI plus client id).
 */
public class Connections {

    private static Connections instance;
    private final Map<String, Connection> connections = new HashMap<String, Connection>();

    private Connections() {
    }

    public static synchronized Connections getInstance(Context context) {
        if (instance == null) {
            instance = new Connections();
        }
        return instance;
    }

    public Connection getConnection(String handle) {
        return connections.get(handle);
    }

    public void addConnection(Connection connection) {
        // A second connection with the same handle replaces the first.
        connections.put(connection.handle(), connection);
    }

    public void removeConnection(Connection connection) {
        connections.remove(connection.handle());
    }

    /**
     * Returns the registry's own map, so changes made through it show in getConnection and the
     * other methods.
     */
    public Map<String, Connection> getConnections() {
        return connections;
    }

    public MqttAndroidClient createClient(Context context, String serverURI, String clientId) {
        return new MqttAndroidClient(context, serverURI, clientId);
    }
}
