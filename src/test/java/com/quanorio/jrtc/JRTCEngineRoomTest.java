/*
 * Runs room scenarios on the shared JRTCEngine and checks the event strings recorded by the
 * EngineTestBase recorders. main and added record alice's engine handlers, and bobEvents records
 * the second participant. Each test joins alice, or both users through joinBoth, and then compares
 * return codes and the recorded events in order. Both the synchronous result of each call and the
 * callbacks it triggers are checked, because several calls return 0 and report failure only
 * through an event.
 */
package com.quanorio.jrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class JRTCEngineRoomTest extends EngineTestBase {
    @Test
    public void engineLifecycleAndSettings() {
        assertSame(engine, JRTCEngine.sharedInstance(app));
        assertEquals(0, engine.initialize(new JRTCCloudDef.EngineContext()));
        assertFalse(engine.getVersion().isEmpty());
        assertEquals(0, engine.setSDKConfig("{\"codec\":\"h264\"}"));
        assertEquals(JRTCCloudDef.ErrorCode.INVALID_ARGUMENT.getValue(), engine.setSDKConfig(""));
        int score = engine.queryDeviceScore();
        // The check accepts only the four multiples of 25 from 25 to 100, so a score such as 60 or
        // 0 fails.
        assertTrue("score " + score, score >= 25 && score <= 100 && score % 25 == 0);

        // The device id and env flag are set before the join, because the joinRoom event report
        // carries both of them in its JSON along with the room and user ids.
        engine.setDeviceId("device-7");
        engine.setEnv(true);
        assertEquals(0, join(alice));
        assertEquals(Collections.singletonList(
                "onEventReportCallback({\"event\":\"joinRoom\",\"roomId\":\"room1\",\"userId\":\"alice\",\"deviceId\":\"device-7\",\"env\":true})"),
                main.named("onEventReportCallback"));

        // Destroying the shared instance makes the next sharedInstance call build a new engine,
        // shown by assertNotSame.
        JRTCEngine.destroySharedInstance();
        JRTCEngine next = JRTCEngine.sharedInstance(app);
        assertNotSame(engine, next);
        // The field takes the new instance so that it no longer refers to the destroyed engine.
        engine = next;
    }

    @Test
    public void errorDescriptionsAgreeInBothForms() {
        String invalid = engine.getErrorDescription(JRTCCloudDef.ErrorCode.INVALID_ARGUMENT);
        // The enum form and its int value -2 must produce the same text.
        assertEquals(invalid, engine.getErrorDescription(-2));
        assertNotEquals("unknown error", invalid);
        assertNotEquals(invalid, engine.getErrorDescription(JRTCErrorCode.JRTC_ERROR_JOIN_ROOM_INVALID_TOKEN));
        // A code that has no mapping falls back to the literal "unknown error".
        assertEquals("unknown error", engine.getErrorDescription(424242));
    }

    @Test
    public void handlersSetAddedAndRemovedGetEventsAsEnums() {
        assertEquals(0, join(alice));
        // A successful join moves the connection from CONNECTING to CONNECTED, and it publishes
        // the camera stream from IDLE to PUBLISHED with code 0.
        assertEquals(Arrays.asList(
                "onConnectionStateChanged(room1/alice, CONNECTING, DEFAULT)",
                "onConnectionStateChanged(room1/alice, CONNECTED, DEFAULT)"), main.named("onConnectionStateChanged"));
        assertEquals(Collections.singletonList("onVideoStreamPublishStateChanged(room1/alice, CAMERA, IDLE, PUBLISHED, 0)"),
                main.named("onVideoStreamPublishStateChanged"));
        // A handler added with addEventHandler receives exactly the sequence that the main handler
        // gets.
        assertEquals(main.events, added.events);

        // Once the added handler is removed and the main handler is set to null, leaveRoom still
        // succeeds but no callbacks are recorded.
        engine.removeEventHandler(added.handler);
        engine.setEventHandler(null);
        main.events.clear();
        added.events.clear();
        assertEquals(0, engine.leaveRoom(alice));
        assertTrue(main.events.isEmpty());
        assertTrue(added.events.isEmpty());
    }

    @Test
    public void tokenNamesAppRoomUserNonceAndTime() {
        // The same inputs give the same token, and changing only the key changes it, so the token
        // depends on the key.
        String token = JRTCEngine.generateRtcEngineToken("app1", "key1", "room1", "alice", "nonce1", 1700000000L);
        assertEquals(token, JRTCEngine.generateRtcEngineToken("app1", "key1", "room1", "alice", "nonce1", 1700000000L));
        assertNotEquals(token, JRTCEngine.generateRtcEngineToken("app1", "key2", "room1", "alice", "nonce1", 1700000000L));

        // Alice presents a token generated for bob's connection.
        JRTCCloudDef.RtcAuthInfo othersToken = auth(bobInRoom);
        // The bad token is not rejected synchronously: joinRoom returns 0, then reports error
        // -1005 and a final FAILED state.
        assertEquals(0, engine.joinRoom(alice, othersToken, null, null));
        assertEquals(Collections.singletonList("onError(room1/alice, -1005, " + engine.getErrorDescription(-1005) + ")"),
                main.named("onError"));
        assertEquals("onConnectionStateChanged(room1/alice, FAILED, DEFAULT)", main.events.get(main.events.size() - 1));
        // A failed join leaves no membership behind, so leaving afterwards returns
        // ROOM_NOT_JOINED.
        assertEquals(JRTCCloudDef.ErrorCode.ROOM_NOT_JOINED.getValue(), engine.leaveRoom(alice));
    }

    @Test
    public void joinAndLeaveTellTheOthers() {
        assertEquals(0, join(alice));
        addBob();
        // Each side is told about the other, with empty user data and 0 in the last field.
        assertEquals(Collections.singletonList("onUserJoined(room1/alice, bob, , 0)"), main.named("onUserJoined"));
        assertEquals(Collections.singletonList("onUserJoined(room1/bob, alice, , 0)"), bobEvents.named("onUserJoined"));

        main.events.clear();
        assertEquals(0, engine.leaveRoom(alice));
        assertEquals(Collections.singletonList("onUserOffline(room1/bob, alice)"), bobEvents.named("onUserOffline"));
        // Leaving produces exactly three events for alice: stats with one local and one remote
        // entry, then onLeaveRoom, then DISCONNECTED.
        assertEquals(3, main.events.size());
        assertTrue(main.events.get(0), main.events.get(0).matches(
                "onRtcStats\\(room1/alice, RtcStats\\{.*localStatsCount=1, remoteStatsCount=1}\\)"));
        assertEquals(Arrays.asList("onLeaveRoom(room1/alice)", "onConnectionStateChanged(room1/alice, DISCONNECTED, DEFAULT)"),
                main.events.subList(1, 3));
    }

    @Test
    public void crossRoomConnectsOnlyToRoomsWithMembers() {
        joinBoth();
        String token = auth(alice).token;
        // While room2 has no members, connecting still returns 0 but reports -1008 through the
        // callback, and the following disconnect reports -1101.
        assertEquals(0, engine.connectOtherRoom(true, token, "room2", alice));
        assertEquals(0, engine.disconnectOtherRoom("bob", "room2", alice));
        RtcConnection bobInRoom2 = new RtcConnection("room2", "bob");
        // Once bob is in room2, the same connect and disconnect calls succeed with code 0 and an
        // empty message.
        assertEquals(0, bob.joinRoom(bobInRoom2, auth(bobInRoom2), null, null));
        assertEquals(0, engine.connectOtherRoom(true, token, "room2", alice));
        assertEquals(0, engine.disconnectOtherRoom("bob", "room2", alice));
        assertEquals(Arrays.asList(
                "onConnectOtherRoom(room1/alice, room2, -1008, " + engine.getErrorDescription(-1008) + ")",
                "onDisconnectOtherRoom(room1/alice, room2, -1101, " + engine.getErrorDescription(-1101) + ")",
                "onConnectOtherRoom(room1/alice, room2, 0, )",
                "onDisconnectOtherRoom(room1/alice, room2, 0, )"), main.named("on"));
        // A connection to a room alice never joined is rejected synchronously rather than through
        // a callback.
        assertEquals(JRTCCloudDef.ErrorCode.ROOM_NOT_JOINED.getValue(),
                engine.connectOtherRoom(true, token, "room2", new RtcConnection("room3", "alice")));
    }

    @Test
    public void userInfoOfMembersOnly() {
        joinBoth();
        JRTCCloudDef.UserInfo info = new JRTCCloudDef.UserInfo();
        // A member lookup fills the passed object in place, with nickName left empty.
        assertEquals(0, engine.getUserInfoByUserId("bob", info));
        assertEquals("bob", info.userId);
        assertEquals("", info.nickName);
        JRTCCloudDef.UserInfo untouched = new JRTCCloudDef.UserInfo("x", "y");
        // An unknown user returns -1 and leaves the caller's object unchanged.
        assertEquals(-1, engine.getUserInfoByUserId("carol", untouched));
        assertEquals("x", untouched.userId);
    }

    @Test
    public void messagesReachTheOthersOrThePeer() {
        joinBoth();
        // Each send returns true when it reaches someone, and false for an absent peer such as
        // carol or for a room the sender has not joined.
        assertTrue(engine.sendSEIMsg("sei-1", alice));
        assertTrue(engine.sendCustomRoomMessage("cmd-1", "to room", alice));
        assertTrue(engine.sendCustomMessage("bob", "cmd-2", "to bob", alice));
        assertFalse(engine.sendCustomMessage("carol", "cmd-2", "to carol", alice));
        assertFalse(engine.sendSEIMsg("sei-2", new RtcConnection("room2", "alice")));
        // Only the three successful sends reach bob, each naming alice as sender; the room and
        // custom messages also carry the room id.
        assertEquals(Arrays.asList(
                "onSEIMessageReceived(room1/bob, alice, sei-1)",
                "onCustomRoomMessage(room1/bob, room1, alice, cmd-1, to room)",
                "onCustomMessage(room1/bob, room1, alice, cmd-2, to bob)"), bobEvents.events);
    }

    @Test
    public void joinAndLeaveRejectBadArgumentsAndRepeats() {
        int invalid = JRTCCloudDef.ErrorCode.INVALID_ARGUMENT.getValue();
        // A null connection, an empty room id and a null auth info each fail with INVALID_ARGUMENT
        // before any join is attempted.
        assertEquals(invalid, engine.joinRoom(null, auth(alice), null, null));
        assertEquals(invalid, engine.joinRoom(new RtcConnection("", "alice"), auth(alice), null, null));
        assertEquals(invalid, engine.joinRoom(alice, null, null, null));
        assertEquals(JRTCCloudDef.ErrorCode.ROOM_NOT_JOINED.getValue(), engine.leaveRoom(alice));
        assertEquals(0, join(alice));
        // A second join on a connection that is already in the room is refused with
        // ROOM_ALREADY_JOINED.
        assertEquals(JRTCCloudDef.ErrorCode.ROOM_ALREADY_JOINED.getValue(), join(alice));
    }
}
