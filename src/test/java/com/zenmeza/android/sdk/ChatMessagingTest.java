/*
 * Each test starts with alice logged in through the SDK and connected, and with bob as a separate
 * plain MQTT client; tearDown closes bob first and then logs alice out. Bob plays the other side
 * by publishing payloads made with the SDK's own builders and by keeping whatever arrives for him.
 * The send helper turns the delivery callback into a returned status. Checks then read the SDK's
 * chats and store, the app's notifications and broadcasts, and Robolectric shadows of the alarm
 * and location services.
 */
package com.zenmeza.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.ellalin.xutianyi.MyApplication;
import com.ellalin.xutianyi.view.activity.MainActivity;
import com.zenmeza.android.sdk.db.PTDBAdapter;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.PTChat;
import com.zenmeza.android.sdk.model.PTContact;
import com.zenmeza.android.sdk.model.PTGroup;
import com.zenmeza.android.sdk.model.message.PTChatMessage;
import com.zenmeza.android.sdk.model.message.PTMessage;
import com.zenmeza.android.sdk.model.message.PTMessageDeliveryCallback;
import com.zenmeza.android.sdk.model.message.PTPushMessage;
import com.zenmeza.android.sdk.model.msgbody.PTLocationMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTNormalFileMessageBody;
import com.zenmeza.android.sdk.model.msgbody.PTPeopleMessageBody;
import com.zenmeza.android.sdk.network.ActionCallBack;
import com.zenmeza.android.sdk.network.ClientManager;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Sending, receiving, queries, push messages and location, through the SDK as the app calls it. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagingTest {

    private PTChatManager chat;
    /**
     * Bob's client; its received list holds each message it gets as the topic, a space, then the
     * payload text.
     */
    private MqttPeer bob;

    @Before
    public void setUp() throws Exception {
        Host.messaging();
        chat = PTChatManager.getInstance(Host.app());
        AtomicReference<Boolean> ok = new AtomicReference<>();
        chat.login("alice", "pw", new ActionCallBack() {
            @Override
            public void onActionPerformed(boolean r, Object error) {
                ok.set(r);
            }
        });
        // Waits on both the login callback and isConnected(), so no test starts before alice is
        // online.
        Await.until(() -> ok.get() != null && chat.isConnected());
        bob = new MqttPeer("bob");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
        chat.logout();
    }

    /**
     * Registers a delivery callback, waits until it reports a status, then calls Await.idle()
     * before returning that status; being static, it looks the manager up again through
     * getInstance rather than using the field.
     */
    static PTMessage.MessageStatus send(PTChatMessage msg) throws Exception {
        AtomicReference<PTMessage.MessageStatus> status = new AtomicReference<>();
        PTChatManager.getInstance(Host.app()).sendMessage(msg, new PTMessageDeliveryCallback() {
            @Override
            public void onActionPerformed(boolean ok, PTMessage.MessageStatus state) {
                status.set(state);
            }
        });
        Await.until(() -> status.get() != null);
        Await.idle();
        return status.get();
    }

    /** A text message from bob to alice, as bob's SDK would publish it. */
    static String fromBob(String id, String text) {
        PTChatMessage msg = PTChatMessage.createTextMessage("alice", text);
        msg.setFrom("bob");
        msg.setMessageID(id);
        return msg.generateMessage();
    }

    @Test
    public void aSentMessageIsDeliveredStoredAndFilesAChatWithTheOtherUser() throws Exception {
        // Non-ASCII text is sent so that the contains check below also shows the characters reach
        // bob intact.
        assertEquals(PTMessage.MessageStatus.Delivered, send(PTChatMessage.createTextMessage("bob", "你好")));
        Await.until(() -> !bob.received.isEmpty());
        String got = bob.received.get(0);
        // Bob's copy is expected as the topic $USER/bob/sub, a space, then a payload opening with
        // alice_alice. and the JSON object; got itself is the assertion message, so a failure
        // prints what bob received.
        assertTrue(got, got.startsWith("$USER/bob/sub alice_alice.{") && got.contains("你好"));
        // The sent message files a chat under the recipient bob, and none under alice herself.
        PTChat withBob = chat.getchat("bob", null);
        assertNotNull(withBob);
        assertNull(chat.getchat("alice", null));
        withBob.reloadMessages();
        assertEquals(1, withBob.getMsgCount());

        // A message with no recipient must come back through the same callback as
        // DeliveryFailedNoTargetID rather than throw.
        assertEquals(PTMessage.MessageStatus.DeliveryFailedNoTargetID, send(PTChatMessage.createTextMessage(null, "x")));
    }

    @Test
    public void aReceivedMessageIsStoredOnceFiledAndTheAppNotifies() throws Exception {
        MyApplication.setFlag(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Fed straight to onReceiveMessageInternal, bypassing the server, with an empty JSON
        // object; the single stored message checked at the end shows it left nothing behind.
        ClientManager.getInstance(Host.app()).onReceiveMessageInternal("$USER/alice/sub",
                new MqttMessage("bob_bob.{}".getBytes())); // no timestamp: dropped
        assertNull(PTLocationMessageBody.parseBody("[1]")); // bodies that are JSON but no object
        assertNull(PTNormalFileMessageBody.parseBody("\"file\""));
        assertNull(PTPeopleMessageBody.parseBody("7"));
        // Both publishes carry id m1, so two arrivals must yield one stored message and an unread
        // count of 1, not 2.
        bob.publish("$USER/alice/sub", fromBob("m1", "订单已派单"));
        bob.publish("$USER/alice/sub", fromBob("m1", "订单已派单"));
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until a notification with id 110 is posted, then expects its content text to be
        // the message body.
        Await.until(() -> shadowOf(nm).getNotification(110) != null);
        assertEquals("订单已派单", shadowOf(shadowOf(nm).getNotification(110)).getContentText().toString());
        boolean orderState = false;
        // Scans every broadcast the application has sent; |= keeps the flag true once any of them
        // has the action orderState.
        for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            orderState |= "orderState".equals(i.getAction());
        }
        assertTrue(orderState);
        Await.until(() -> chat.getchat("bob", null) != null && chat.getchat("bob", null).getUnreadMsgCount() == 1);
        PTChat withBob = chat.getchat("bob", null);
        withBob.reloadMessages();
        assertEquals(1, withBob.getMsgCount());
        assertEquals("bob", withBob.getLastMessage().getFrom());
    }

    @Test
    public void inviteAndGroupEventsReachTheirListeners() throws Exception {
        List<String> heard = new ArrayList<>();
        chat.addContactInviteEventReceivedListener((event, contact, reason) -> heard.add(event + " " + contact.getId() + " " + reason));
        chat.addGroupEventReceivedListener((event, user, reason, group) -> heard.add(event + " " + group.getGroupId() + " " + reason));
        PTContact me = new PTContact();
        me.setId("bob");
        // These two null-event messages go out before the real ones; if either reached a listener,
        // heard would reach 2 entries early and the contains checks below would fail.
        bob.publish("$USER/alice/sub", PTContact.getInviteEventMessageString(me, null, "no event"));
        PTGroup noEvent = new PTGroup();
        noEvent.setGroupId("g0");
        bob.publish("alice", PTGroup.getGroupEventMessageString("bob", noEvent, null, "no event"));
        // Uses the first InviteEvent constant, whichever it is; the expected string below rebuilds
        // it the same way through string concatenation.
        String invite = PTContact.getInviteEventMessageString(me, PTContact.InviteEvent.values()[0], "加个好友");
        bob.publish("$USER/alice/sub", invite);
        PTGroup group = new PTGroup();
        group.setGroupId("g1");
        bob.publish("alice", PTGroup.getGroupEventMessageString("bob", group, PTGroup.GroupEvent.Invite, "进群"));
        Await.until(() -> heard.size() == 2);
        assertTrue(heard.toString(), heard.contains(PTContact.InviteEvent.values()[0] + " bob 加个好友"));
        assertTrue(heard.toString(), heard.contains("Invite g1 进群"));
    }

    @Test
    public void chatQueriesCountsReadMarksAndRemoval() throws Exception {
        // With no messages yet, the list of chats is expected to be null rather than empty.
        assertNull(chat.getAllChatList());
        // Traced: q0 to q4 land in one second and q5 to q24 in the next. Reload is expected to
        // show 20, all from the later second, so loading before the time of the first shown
        // message can find only q0 to q4, 5 more, giving 25. If all 25 shared one second, none
        // would be older than that time.
        for (int i = 0; i < 25; i++) {
            if (i == 5) {
                Thread.sleep(1100); // the server stamps whole seconds: these 20 come a second later
            }
            bob.publish("$USER/alice/sub", fromBob("q" + i, "第" + i + "条"));
        }
        Await.until(() -> chat.getchat("bob", null) != null && chat.getchat("bob", null).getUnreadMsgCount() == 25);
        List<PTChat> chats = chat.getAllChatList();
        assertEquals(1, chats.size());
        PTChat withBob = chats.get(0);
        withBob.reloadMessages();
        assertEquals(20, withBob.getMsgCount());
        List<PTChatMessage> older = withBob.loadMoreMessages(withBob.getMessage(0).getTime(), 20);
        assertEquals(25, withBob.getMsgCount());
        assertEquals(5, older.size());

        withBob.resetAllUnreadMessage();
        assertEquals(0, withBob.getUnreadMsgCount());
        chat.removeChat(withBob);
        assertNull(chat.getchat("bob", null));

        PTDBAdapter db = PTDBAdapter.getInstance(Host.app());
        assertSame(db.getDB(), PTDBAdapter.getInstance(Host.app()).getDB()); // one connection for all callers
        // close() on the shared adapter is expected not to close the database itself, since
        // getDB() still reports it open afterwards.
        db.close();
        assertTrue(db.getDB().isOpen());
    }

    @Test
    public void pushMessagesAreSentAndReceived() throws Exception {
        AtomicReference<PTPushMessage> got = new AtomicReference<>();
        chat.addReceivePushMessageCallback(got::set);
        PTPushMessage push = new PTPushMessage();
        push.setMessageID("p1");
        push.setType("SYSTEM");
        push.setFrom("bob");
        push.setTo("alice");
        bob.publish("alice", push.generateMessage());
        Await.until(() -> got.get() != null);
        assertEquals("SYSTEM", got.get().getType());
        assertEquals("bob", got.get().getFrom());

        AtomicReference<Boolean> sent = new AtomicReference<>();
        PTPushMessage toBob = new PTPushMessage();
        toBob.setType("WALLET");
        toBob.setTo("bob");
        chat.sendPushMessage(toBob, new PTMessageDeliveryCallback() {
            @Override
            public void onActionPerformed(boolean ok, PTMessage.MessageStatus state) {
                sent.set(ok);
            }
        });
        Await.until(() -> sent.get() != null && !bob.received.isEmpty());
        assertTrue(sent.get());
        assertTrue(bob.received.get(0), bob.received.get(0).contains("\"data\":\"push\""));
    }

    @Test
    public void theLocationTrackerReadsTheFixAndPublishesIt() throws Exception {
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);
        List<String> fixes = new ArrayList<>();
        // The 60000 passed here is checked below as the interval of the next alarm scheduled with
        // AlarmManager.
        assertTrue(chat.enableLocationTracker(60000, true, (lat, lng) -> fixes.add(lat + "," + lng)));
        assertTrue(chat.isLocationTrackerEnabled());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60000, alarm.interval);
        // Robolectric does not fire alarms by itself, so the test sends the alarm's PendingIntent;
        // the tracker is then expected to report the passive fix, and 31.2 + "," + 121.5 gives the
        // entry 31.2,121.5.
        alarm.operation.send();
        Await.until(() -> !fixes.isEmpty());
        assertEquals("[31.2,121.5]", fixes.toString());

        AtomicReference<Boolean> published = new AtomicReference<>();
        chat.sendLocation(30, 120, new PTMessageDeliveryCallback() {
            @Override
            public void onActionPerformed(boolean ok, PTMessage.MessageStatus state) {
                published.set(ok);
            }
        });
        Await.until(() -> published.get() != null);
        assertTrue(published.get());
        chat.disableLocationTracker();
        assertFalse(chat.isLocationTrackerEnabled());
        // Disabling again when the tracker is already off is expected to return quietly rather
        // than throw.
        chat.disableLocationTracker();
    }
}
