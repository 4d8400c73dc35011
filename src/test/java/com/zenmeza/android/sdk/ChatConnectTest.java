/*
 * Exercises login and logout of PTChatManager, before each of which setUp calls Host.messaging().
 * A successful login must report ok through its callback, reach a connection-state listener as
 * State_Connected and leave isConnected() true, and logout() must then bring State_Disconnected. A
 * login made with ClientManager pointed at port 1 must hand Error_Server_Unreachable to its
 * callback. Results are kept in holders and polled with Await.until, since the callbacks are not
 * assumed to have run by the time login returns.
 */
package com.zenmeza.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellalin.xutianyi.Await;
import com.ellalin.xutianyi.Host;
import com.zenmeza.android.sdk.manager.PTChatManager;
import com.zenmeza.android.sdk.network.ActionCallBack;
import com.zenmeza.android.sdk.network.ClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChatConnectTest {

    @Before
    public void setUp() throws Exception {
        Host.messaging();
    }

    @Test
    public void loginConnectsAndListenersHearItThenLogoutDisconnects() throws Exception {
        PTChatManager chat = PTChatManager.getInstance(Host.app());
        final List<Integer> states = new ArrayList<>();
        // The listener appends every state it is given, so the waits below search the whole
        // history and still pass if Connected is later followed by another state.
        chat.addConnectionStateChangeListener((state, info) -> states.add(state));
        final AtomicReference<Boolean> result = new AtomicReference<>();
        chat.login("alice", "pw", new ActionCallBack() {
            @Override
            public void onActionPerformed(boolean ok, Object error) {
                result.set(ok);
            }
        });
        Await.until(() -> result.get() != null && states.contains(PTChatManager.State_Connected));
        assertTrue(result.get());
        assertTrue(chat.isConnected());

        chat.logout();
        Await.until(() -> states.contains(PTChatManager.State_Disconnected));
        assertFalse(chat.isConnected());
    }

    @Test
    public void loginWithTheServerDownReportsItsFailure() throws Exception {
        ClientManager.getInstance(Host.app()).setPort(1);
        final AtomicReference<Object> error = new AtomicReference<>();
        PTChatManager.getInstance(Host.app()).login("bob", "pw", new ActionCallBack() {
            @Override
            public void onActionPerformed(boolean ok, Object e) {
                assertFalse(ok);
                error.set(e);
            }
        });
        Await.until(() -> error.get() != null);
        assertEquals(ActionCallBack.Error_Server_Unreachable, error.get());
    }
}
