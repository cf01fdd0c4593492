package com.quanorio.jrtc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quanorio.jrtc.internal.RtcEngineEventHandlerProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets the shared engine, with alice's main handler and an added one, and may add bob
 * as a second participant on his own JRTCCloudJni. The shared engine is destroyed after each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    protected final RtcConnection alice = new RtcConnection("room1", "alice");
    protected final RtcConnection bobInRoom = new RtcConnection("room1", "bob");
    protected final EventRecorder main = new EventRecorder();
    protected final EventRecorder added = new EventRecorder();
    protected final EventRecorder bobEvents = new EventRecorder();
    protected Application app;
    protected JRTCEngine engine;
    protected JRTCCloudJni bob;

    @Before
    public void createEngine() {
        app = RuntimeEnvironment.getApplication();
        engine = JRTCEngine.sharedInstance(app);
        engine.setEventHandler(main.handler);
        engine.addEventHandler(added.handler);
    }

    @After
    public void destroyEngine() {
        if (bob != null) {
            bob.release();
        }
        JRTCEngine.destroySharedInstance();
    }

    protected static JRTCCloudDef.RtcAuthInfo auth(RtcConnection connection) {
        String token = JRTCEngine.generateRtcEngineToken("app1", "key1", connection.roomId, connection.userId, "nonce1", 1700000000L);
        return new JRTCCloudDef.RtcAuthInfo("app1", token, "nonce1", "1700000000");
    }

    protected int join(RtcConnection connection) {
        return engine.joinRoom(connection, auth(connection), new JRTCCloudDef.RtcRoomConfigInfo(), new JRTCCloudDef.RoomMediaOptions());
    }

    /**
     * Bob joins room1 on his own JRTCCloudJni.
     */
    protected void addBob() {
        bob = new JRTCCloudJni();
        RtcEngineEventHandlerProxy proxy = new RtcEngineEventHandlerProxy();
        proxy.setEventHandler(bobEvents.handler);
        bob.setEventHandler(proxy);
        assertEquals(0, bob.joinRoom(bobInRoom, auth(bobInRoom), null, null));
    }

    /**
     * Alice and bob both in room1, with the join events cleared.
     */
    protected void joinBoth() {
        assertEquals(0, join(alice));
        addBob();
        main.events.clear();
        added.events.clear();
        bobEvents.events.clear();
    }
}
