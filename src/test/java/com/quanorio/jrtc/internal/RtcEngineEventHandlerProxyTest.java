/*
 * Calls RtcEngineEventHandlerProxy's int-based callbacks directly and reads what EventRecorder
 * handlers receive. Events reach the main handler and every added handler until they are removed
 * or cleared. Int codes arrive as enum names with the other arguments kept in place, and volume
 * indications gain a speaker count taken from the array.
 */
package com.quanorio.jrtc.internal;

import static org.junit.Assert.assertEquals;

import com.quanorio.jrtc.AudioVolumeInfo;
import com.quanorio.jrtc.EventRecorder;
import com.quanorio.jrtc.RtcConnection;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class RtcEngineEventHandlerProxyTest {
    private final RtcConnection connection = new RtcConnection("room", "me");

    @Test
    public void callbacksReachMainAndAddedHandlersUntilRemoved() {
        RtcEngineEventHandlerProxy proxy = new RtcEngineEventHandlerProxy();
        EventRecorder main = new EventRecorder();
        EventRecorder added = new EventRecorder();
        proxy.setEventHandler(main.handler);
        proxy.addEventHandler(added.handler);

        // The join reaches both handlers. After removal only main gets the offline event, and once
        // main is set to null the leave reaches nobody.
        proxy.onUserJoined(connection, "peer", "data", 12);
        proxy.removeEventHandler(added.handler);
        proxy.onUserOffline(connection, "peer");
        proxy.setEventHandler(null);
        proxy.onLeaveRoom(connection);

        assertEquals(Arrays.asList("onUserJoined(room/me, peer, data, 12)", "onUserOffline(room/me, peer)"), main.events);
        assertEquals(Collections.singletonList("onUserJoined(room/me, peer, data, 12)"), added.events);
    }

    @Test
    public void intFormsArriveAsEnumsWithArgumentsInPlace() {
        RtcEngineEventHandlerProxy proxy = new RtcEngineEventHandlerProxy();
        EventRecorder recorder = new EventRecorder();
        proxy.addEventHandler(recorder.handler);

        // State 2 maps to CONNECTED and reason 0 to DEFAULT.
        proxy.onConnectionStateChanged(connection, 2, 0);
        proxy.onAudioStreamPublishStateChanged(connection, 0, 2, 5);
        // The same int maps differently by position: the first 2 is source SCREEN, the second 2 is
        // state PUBLISHED.
        proxy.onVideoStreamPublishStateChanged(connection, 2, 2, 0, 6);
        // Source 99 arrives as CUSTOM, 97 below as CUSTOM_SCREEN, and network type 42 as UNKNOWN.
        proxy.onUserMuteVideo(connection, "peer", 99, true);
        proxy.onAudioSubscribeStateChanged(connection, "peer", 2, 0, 7);
        proxy.onVideoSubscribeStateChanged(connection, "peer", 97, 0, 2, 8);
        proxy.onVideoSizeChanged(connection, 2, "peer", 1280, 720, 90);
        proxy.onFirstRemoteVideoFrameReceived(connection, "peer", 0, 640, 360, 9);
        proxy.onNetworkTypeChanged(connection, 42);
        // The cross-room code and message pass through unchanged.
        proxy.onConnectOtherRoom(connection, "other", -1008, "none");

        assertEquals(Arrays.asList(
                "onConnectionStateChanged(room/me, CONNECTED, DEFAULT)",
                "onAudioStreamPublishStateChanged(room/me, IDLE, PUBLISHED, 5)",
                "onVideoStreamPublishStateChanged(room/me, SCREEN, PUBLISHED, IDLE, 6)",
                "onUserMuteVideo(room/me, peer, CUSTOM, true)",
                "onAudioSubscribeStateChanged(room/me, peer, SUBSCRIBED, IDLE, 7)",
                "onVideoSubscribeStateChanged(room/me, peer, CUSTOM_SCREEN, IDLE, SUBSCRIBED, 8)",
                "onVideoSizeChanged(room/me, SCREEN, peer, 1280, 720, 90)",
                "onFirstRemoteVideoFrameReceived(room/me, peer, CAMERA, 640, 360, 9)",
                "onNetworkTypeChanged(room/me, UNKNOWN)",
                "onConnectOtherRoom(room/me, other, -1008, none)"), recorder.events);
    }

    @Test
    public void volumeIndicationCountsSpeakers() {
        RtcEngineEventHandlerProxy proxy = new RtcEngineEventHandlerProxy();
        EventRecorder recorder = new EventRecorder();
        proxy.setEventHandler(recorder.handler);

        // Two entries give a speaker count of 2, which is recorded before the total volume 30.
        proxy.onAudioVolumeIndication(connection, new AudioVolumeInfo[] {
                new AudioVolumeInfo("a", 10, 1), new AudioVolumeInfo("b", 20, 0)}, 30, 1);
        // A null array is passed on as null with a count of 0.
        proxy.onAudioVolumeIndication(connection, null, 0, 0);

        assertEquals(Arrays.asList("onAudioVolumeIndication(room/me, [a:10:1, b:20:0], 2, 30)",
                "onAudioVolumeIndication(room/me, null, 0, 0)"), recorder.events);
    }
}
