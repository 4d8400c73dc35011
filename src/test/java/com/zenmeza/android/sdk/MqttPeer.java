package com.zenmeza.android.sdk;

import com.ellalin.xutianyi.Host;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another user's plain MQTT client on the messaging server: publishes, and keeps what it gets. */
public class MqttPeer implements MqttCallback {
    /**
     * A copy-on-write list, because Paho calls messageArrived on its own thread while the test
     * thread reads the list.
     */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final MqttClient client;

    public MqttPeer(String user) throws Exception {
        client = new MqttClient("tcp://127.0.0.1:" + Host.port(), user + "_" + user, new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(user);
        options.setPassword("pw".toCharArray());
        client.connect(options);
    }

    public void publish(String topic, String json) throws Exception {
        client.publish(topic, json.getBytes("UTF-8"), 1, false);
    }

    public void close() throws Exception {
        client.disconnect();
        client.close();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        received.add(topic + " " + new String(message.getPayload()));
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
