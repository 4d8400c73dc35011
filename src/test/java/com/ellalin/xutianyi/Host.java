package com.ellalin.xutianyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmeza.android.sdk.manager.PTCallManager;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.network.ClientManager;
import com.zenmeza.android.sdk.network.Connections;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.ellalin.xutianyi.model.bean.UserInfo;
import com.ellalin.xutianyi.utils.JsonUtil;
import com.zenmeza.baas.android.HubDocument;
import com.zenmeza.baas.android.HubUser;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import messaging.MessagingServer;

/**
 * The host's part for tests: the messaging server on a loopback port, Paho's service bound as the
 * system would bind it, and the SDK's singletons made anew for each test's application.
 */
public final class Host {
    private static MessagingServer server;
    private static int port;
    private static MqttService service;

    private Host() {
    }

    /** Starts a messaging server for this test, and points this test's SDK at it. */
    public static void messaging() throws Exception {
        if (server != null) {
            server.stop(); // nothing the last test left queued or connected reaches this one
        }
        server = new MessagingServer();
        port = server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{PTChatManager.class, PTCallManager.class, ClientManager.class, Connections.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field db = com.zenmeza.android.sdk.db.PTDBAdapter.class.getDeclaredField("singleton");
        db.setAccessible(true);
        db.set(null, null);
        PTChatManager.setRTCEnabled(false);
        if (service != null) {
            service.onDestroy(); // the last test's connections end before this test's start
        }
        service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
        ClientManager.getInstance(app).setServer("127.0.0.1");
        ClientManager.getInstance(app).setPort(port);
    }

    /** The code that the sign-in stand-in wrote to the log last. */
    public static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HubUser");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }

    /** An account with its userInfo document, as RegisterActivity makes them, logged in in MyApplication. */
    public static UserInfo account(String phone, String password) throws Exception {
        HubUser.withUserPhone(phone).getSignupAuthcode(r -> { });
        Await.idle();
        AtomicReference<HubUser> user = new AtomicReference<>();
        HubUser.signupWithPhone(phone, smsCode(), password, r -> user.set(r.value()));
        Await.until(() -> user.get() != null);
        HubDocument doc = new HubDocument("userInfo").put("user_type", 1L).put("phone_number", phone)
                .put("status", 1L).put("user_name", user.get().getName());
        doc.saveSync();
        UserInfo info = JsonUtil.fromJson(doc.toJson().toString(), UserInfo.class);
        info.setPassword(password);
        MyApplication.setUserInfo(info);
        MyApplication.setFlag(0);
        return info;
    }

    /** The list inside a PullRecycler, laid out so its rows can be clicked. */
    public static RecyclerView list(View pullRecycler) {
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) pullRecycler).getChildAt(0)).getChildAt(0);
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The texts of a list's rows, one string a row. */
    public static List<String> rows(View pullRecycler) {
        RecyclerView list = list(pullRecycler);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return rows;
    }

    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    public static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static int port() {
        return port;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
