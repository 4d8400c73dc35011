/*
 * Exercises PTCallManager call signalling between alice, logged in through PTChatManager with RTC
 * enabled, and bob, an MqttPeer that publishes to alice's $CALL/user/alice topic and collects what
 * alice sends back. Every state the call manager reports is recorded in states, and the tests wait
 * on that list with Await. fromBob builds and publishes PTSipMessage objects, while toBob picks
 * alice's replies out of bob's inbox by subject and removes them. The last test drives
 * StateMachine directly to check how messages pass to parent states and how transitions exit and
 * enter states.
 */
package com.zenmeza.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.zenmeza.android.sdk.manager.PTCallManager;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.model.message.PTSipMessage;
import com.zenmeza.android.sdk.network.ActionCallBack;
import com.zenmeza.android.sdk.rtc.statemachine.State;
import com.zenmeza.android.sdk.rtc.statemachine.StateMachine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Calls between alice (the SDK) and bob (a plain MQTT client that signals as a peer would). */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private PTCallManager calls;
    private MqttPeer bob;
    /**
     * A CopyOnWriteArrayList, so the listener can add states while Await is iterating the list
     * through contains.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.messaging();
        PTChatManager.setRTCEnabled(true);
        PTChatManager chat = PTChatManager.getInstance(Host.app());
        calls = PTCallManager.getInstance(Host.app());
        calls.addCallStateChangeListener((state, info) -> states.add(state));
        // The one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        boolean[] done = new boolean[1];
        chat.login("alice", "pw", new ActionCallBack() {
            @Override
            public void onActionPerformed(boolean r, Object error) {
                done[0] = r;
            }
        });
        // A successful login alone is not enough, so the wait also requires the registered state
        // before calls are placed.
        Await.until(() -> done[0] && states.contains(PTCallManager.State_Registered));
        assertTrue(calls.isRegistered());
        bob = new MqttPeer("bob");
    }

    @After
    public void tearDown() throws Exception {
        // bob is closed and alice unregistered, so the next test logs in and registers from
        // scratch.
        bob.close();
        calls.unregister();
    }

    /** A call message from bob to alice, as bob's SDK would publish it. */
    void fromBob(String subject, String sipId, String body) throws Exception {
        // Each message gets a fresh UUID. The sipId ties it to one call, and body stays null for
        // signals that carry none.
        PTSipMessage msg = new PTSipMessage();
        msg.setMessageID(PTCallManager.generateUUID());
        msg.setFrom("bob");
        msg.setTo("alice");
        msg.setSubject(subject);
        msg.setSipID(sipId);
        msg.setBody(body);
        bob.publish("$CALL/user/alice", msg.generateMessage());
    }

    /** The next call message alice sent to bob: its JSON, with "subject", "sip_id" and "body" inside "body". */
    JSONObject toBob(String subject) throws Exception {
        JSONObject[] found = new JSONObject[1];
        Await.until(() -> {
            for (String got : bob.received) {
                // Each received entry is split at its first space, and the JSON is cut from
                // between the payload's first and last dot. For a payload shaped x.{...}.y, this
                // yields {...}.
                String payload = got.substring(got.indexOf(' ') + 1);
                JSONObject json = new JSONObject(payload.substring(payload.indexOf('.') + 1, payload.lastIndexOf('.')));
                if (subject.equals(json.getJSONObject("body").getString("subject"))) {
                    // The match is removed so that each message satisfies only one toBob call, and
                    // a later call for the same subject waits for a new message.
                    bob.received.remove(got);
                    found[0] = json.getJSONObject("body");
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * An SDP body of the given type ("offer" or "answer") with a minimal description.
     */
    static String sdp(String type) throws Exception {
        return new JSONObject().put("type", type).put("description", "v=0\r\ns=bob\r\n").toString();
    }

    /**
     * An ICE candidate body with sdpMid "audio" and line index 0.
     */
    static String ice() throws Exception {
        return new JSONObject().put("sdp", "candidate:1 1 udp 1 127.0.0.1 5000 typ host").put("sdpMid", "audio")
                .put("sdpMLineIndex", 0).toString();
    }

    @Test
    public void anOutgoingCallConnectsAndEndsWithBye() throws Exception {
        // init(true, "bob") places an outgoing call. The sip_id in alice's INVITE identifies the
        // call in every later message.
        calls.init(true, "bob");
        String sipId = toBob("INVITE").getString("sip_id");
        Await.until(() -> states.contains(PTCallManager.State_Calling));
        // After bob's ACK, alice sends an SDP offer and an ICE candidate. bob's answer and
        // candidate then bring the call to connected.
        fromBob("ACK", sipId, null);
        JSONObject offer = toBob("SDP");
        assertEquals("offer", offer.getJSONObject("body").getString("type"));
        toBob("ICE");
        fromBob("SDP", sipId, sdp("answer"));
        fromBob("ICE", sipId, ice());
        Await.until(() -> states.contains(PTCallManager.State_Connected) && calls.isCallConnected());

        // endCall sends BYE with the same sip_id and returns alice to idle.
        calls.endCall();
        assertEquals(sipId, toBob("BYE").getString("sip_id"));
        assertTrue(states.contains(PTCallManager.State_Disconnected) || waitFor(PTCallManager.State_Disconnected));
        assertTrue(calls.isIdleState());
    }

    /**
     * Waits until the state has been reported, then returns true so it can sit inside assertTrue
     * after the ||.
     */
    boolean waitFor(int state) throws Exception {
        Await.until(() -> states.contains(state));
        return true;
    }

    @Test
    public void anIncomingCallRingsAndIsAnswered() throws Exception {
        List<Boolean> started = new ArrayList<>();
        // Records each boolean the call manager passes when it would start the calling screen;
        // this incoming call is expected to pass false.
        calls.setStartCallingActivityCallback(started::add);
        // For an incoming call, alice acknowledges the INVITE with ACK. bob's offer and candidate
        // make it ring, but it connects only after acceptCall sends the answer.
        fromBob("INVITE", "s1", null);
        assertEquals("s1", toBob("ACK").getString("sip_id"));
        fromBob("SDP", "s1", sdp("offer"));
        fromBob("ICE", "s1", ice());
        Await.until(() -> states.contains(PTCallManager.State_IncomingCall) && started.contains(false));
        assertFalse(calls.isCallConnected());

        calls.acceptCall();
        JSONObject answer = toBob("SDP");
        assertEquals("answer", answer.getJSONObject("body").getString("type"));
        Await.until(calls::isCallConnected);

        // A BYE from bob returns alice to idle.
        fromBob("BYE", "s1", null);
        Await.until(calls::isIdleState);
    }

    @Test
    public void aSecondCallerIsBusyAndAStrayMessageIsCancelled() throws Exception {
        // While call s1 is under way, carol's INVITE under a new sip id is answered with BUSY. Her
        // SDP for the unknown id s3 is answered with CANCEL, and the first call stays active.
        fromBob("INVITE", "s1", null);
        toBob("ACK");
        MqttPeer carol = new MqttPeer("carol");
        PTSipMessage invite = new PTSipMessage();
        invite.setFrom("carol");
        invite.setTo("alice");
        invite.setSubject("INVITE");
        invite.setSipID("s2");
        carol.publish("$CALL/user/alice", invite.generateMessage());
        invite.setSubject("SDP");
        invite.setSipID("s3");
        invite.setBody(sdp("offer"));
        carol.publish("$CALL/user/alice", invite.generateMessage());
        // Waits for both replies, then checks them in the order they were received.
        Await.until(() -> carol.received.size() == 2);
        assertTrue(carol.received.toString(), carol.received.get(0).contains("\"subject\":\"BUSY\""));
        assertTrue(carol.received.toString(), carol.received.get(1).contains("\"subject\":\"CANCEL\""));
        carol.close();
        assertFalse(calls.isIdleState());
        calls.endCall();
    }

    @Test
    public void controlsReachTheAudioManagerAndThePeerConnection() throws Exception {
        calls.init(true, "bob");
        String sipId = toBob("INVITE").getString("sip_id");
        fromBob("ACK", sipId, null);
        toBob("SDP");
        // Once the offer has been sent, a peer connection client exists. Each control set below is
        // read back through its getter.
        assertNotNull(calls.getPeerConnectionClient());
        calls.setMicrophoneMute(true);
        assertTrue(calls.isMicrophoneMute());
        calls.setSpeakerOn(true);
        assertTrue(calls.isSpeakerOn());
        calls.stopVideoSource();
        assertTrue(calls.isVideoSourceStopped());
        calls.startVideoSource();
        assertFalse(calls.isVideoSourceStopped());
        calls.setInCallVideoEnable(true);
        assertTrue(calls.isInCallVideoEnable());
        calls.switchCamera();
        calls.endCall();
        // Ending the call resets the microphone mute to false.
        assertFalse(calls.isMicrophoneMute());
    }

    @Test
    public void aCallWithNoAckEndsAfterTenSeconds() throws Exception {
        // With no ACK from bob, advancing the main looper by 10 seconds makes the call disconnect
        // with the error flag set.
        calls.init(true, "bob");
        toBob("INVITE");
        Await.until(() -> states.contains(PTCallManager.State_Calling));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Await.until(() -> states.contains(PTCallManager.State_Disconnected));
        assertTrue(calls.isIdleState());
        assertTrue(calls.isError());
    }

    @Test
    public void aStateHandsWhatItDoesNotHandleToItsParent() {
        List<String> log = new ArrayList<>();
        class Named extends State {
            final String name;
            final int handles;

            Named(String name, int handles) {
                this.name = name;
                this.handles = handles;
            }

            @Override
            public void enter() {
                log.add("enter " + name);
            }

            @Override
            public void exit() {
                log.add("exit " + name);
            }

            @Override
            public boolean processMessage(Message msg) {
                log.add(name + " got " + msg.what);
                return msg.what == handles;
            }
        }
        Named root = new Named("root", 1);
        Named a = new Named("a", 2);
        Named a1 = new Named("a1", 3);
        Named b = new Named("b", 4);
        StateMachine sm = new StateMachine("test") {
        };
        // A null parent makes root the top of the tree. Starting at a1 enters root, then a, then
        // a1.
        sm.addState(root, null);
        sm.addState(a, root);
        sm.addState(a1, a);
        sm.addState(b, root);
        sm.setInitialState(a1);
        sm.start();
        Message msg = sm.obtainMessage();
        msg.what = 1;
        sm.sendMessage(msg);
        // Runs the queued message before the transition, so its log entries come before the exits.
        ShadowLooper.idleMainLooper();
        // Moving from a1 to b exits a1 and a but not root, their common ancestor, and then enters
        // b.
        sm.transitionTo(b);
        assertEquals("[enter root, enter a, enter a1, a1 got 1, a got 1, root got 1, exit a1, exit a, enter b]", log.toString());
        assertEquals(b, sm.getCurrentState());
    }
}
