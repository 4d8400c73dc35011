package com.ellalin.xutianyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenmeza.android.sdk.manager.PTCallManager;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.network.ClientManager;
import com.zenmeza.android.sdk.network.Connections;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import messaging.MessagingServer;

/**
 * The host's part for tests: the messaging server on a loopback port, Paho's service bound as the
 * system would bind it, and the SDK's singletons made anew for each test's application.
 */
public final class Host {
    private static MessagingServer server;
    private static int port;

    private Host() {
    }

    /** Starts the messaging server once, and points this test's SDK at it. */
    public static void messaging() throws Exception {
        if (server == null) {
            server = new MessagingServer();
            port = server.start(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{PTChatManager.class, PTCallManager.class, ClientManager.class, Connections.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        PTChatManager.setRTCEnabled(false);
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
        ClientManager.getInstance(app).setServer("127.0.0.1");
        ClientManager.getInstance(app).setPort(port);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
