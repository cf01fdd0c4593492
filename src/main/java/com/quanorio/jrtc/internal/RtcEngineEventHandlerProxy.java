/*
 * Fans each engine callback out through dispatch: first to the single main handler set with
 * setEventHandler, then to every added handler in the order added. Most overrides only wrap their
 * call in a lambda with the arguments unchanged. onAudioVolumeIndication instead derives a speaker
 * count, and onLogMessage also writes to the SDK log. Handlers run on whichever thread calls the
 * override; nothing here switches threads.
 */
package com.quanorio.jrtc.internal;

import com.quanorio.jrtc.AudioVolumeInfo;
import com.quanorio.jrtc.IRtcEngineEventHandler;
import com.quanorio.jrtc.JRTCCloudDef.ConnectionChangedReasonType;
import com.quanorio.jrtc.JRTCCloudDef.ConnectionStateType;
import com.quanorio.jrtc.JRTCCloudDef.NetworkType;
import com.quanorio.jrtc.JRTCCloudDef.StreamPublishState;
import com.quanorio.jrtc.JRTCCloudDef.StreamSubscribeState;
import com.quanorio.jrtc.JRTCCloudDef.VideoSourceType;
import com.quanorio.jrtc.JRTCEngineEventHandler;
import com.quanorio.jrtc.RtcConnection;
import com.quanorio.jrtc.RtcStats;
import com.quanorio.jrtc.util.LoganUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The one handler the native engine calls. It hands every callback on to the app's main handler
 * and to each added one, in JRTCEngineEventHandler's form.
 */
public class RtcEngineEventHandlerProxy extends IRtcEngineEventHandler {
    /**
     * volatile so that a handler set on one thread is seen by callbacks arriving on another.
     */
    private volatile JRTCEngineEventHandler eventHandler;
    /**
     * CopyOnWriteArrayList lets handlers be added or removed while a dispatch is iterating; that
     * dispatch runs over the list as it stood when its loop began. Adding one handler twice makes
     * it run twice per callback.
     */
    private final List<JRTCEngineEventHandler> eventHandlers = new CopyOnWriteArrayList<>();

    /**
     * Sets the main handler; null clears it.
     */
    public void setEventHandler(JRTCEngineEventHandler eventHandler) {
        // The main handler is kept apart from the added list, so setting it never touches the
        // added handlers. An object that is both set and added gets each callback twice.
        this.eventHandler = eventHandler;
    }

    public void addEventHandler(JRTCEngineEventHandler eventHandler) {
        // Null is accepted here, and dispatch then throws NullPointerException when it reaches
        // that entry.
        eventHandlers.add(eventHandler);
    }

    public void removeEventHandler(JRTCEngineEventHandler eventHandler) {
        // Drops only the first equal entry; removing a handler that was never added does nothing.
        eventHandlers.remove(eventHandler);
    }

    private void dispatch(Consumer<JRTCEngineEventHandler> callback) {
        // The volatile field is read once, so a concurrent setEventHandler(null) between the null
        // check and the call can't cause a NullPointerException.
        JRTCEngineEventHandler main = eventHandler;
        if (main != null) {
            // An exception from a handler propagates out of dispatch, and every handler after it
            // misses that callback.
            callback.accept(main);
        }
        for (JRTCEngineEventHandler handler : eventHandlers) {
            callback.accept(handler);
        }
    }

    @Override
    public void onLeaveRoom(RtcConnection connection) {
        dispatch(h -> h.onLeaveRoom(connection));
    }

    @Override
    public void onAudioStreamPublishStateChanged(RtcConnection connection, StreamPublishState oldState, StreamPublishState newState, int elapseSinceLastState) {
        dispatch(h -> h.onAudioStreamPublishStateChanged(connection, oldState, newState, elapseSinceLastState));
    }

    @Override
    public void onVideoStreamPublishStateChanged(RtcConnection connection, VideoSourceType sourceType, StreamPublishState oldState, StreamPublishState newState, int elapseSinceLastState) {
        dispatch(h -> h.onVideoStreamPublishStateChanged(connection, sourceType, oldState, newState, elapseSinceLastState));
    }

    @Override
    public void onUserMuteAudio(RtcConnection connection, String uid, boolean muted) {
        dispatch(h -> h.onUserMuteAudio(connection, uid, muted));
    }

    @Override
    public void onUserMuteVideo(RtcConnection connection, String uid, VideoSourceType sourceType, boolean muted) {
        dispatch(h -> h.onUserMuteVideo(connection, uid, sourceType, muted));
    }

    @Override
    public void onAudioSubscribeStateChanged(RtcConnection connection, String uid, StreamSubscribeState oldState, StreamSubscribeState newState, int elapseSinceLastState) {
        dispatch(h -> h.onAudioSubscribeStateChanged(connection, uid, oldState, newState, elapseSinceLastState));
    }

    @Override
    public void onVideoSubscribeStateChanged(RtcConnection connection, String uid, VideoSourceType sourceType, StreamSubscribeState oldState, StreamSubscribeState newState, int elapseSinceLastState) {
        dispatch(h -> h.onVideoSubscribeStateChanged(connection, uid, sourceType, oldState, newState, elapseSinceLastState));
    }

    @Override
    public void onAudioVolumeIndication(RtcConnection connection, AudioVolumeInfo[] volumeInfos, int totalVolume, int vadFlag) {
        // The speaker count comes from the array: three entries give 3, and a null array gives 0.
        int speakerNumber = volumeInfos == null ? 0 : volumeInfos.length;
        // Handlers receive the count third and totalVolume fourth; vadFlag is not passed on.
        dispatch(h -> h.onAudioVolumeIndication(connection, volumeInfos, speakerNumber, totalVolume));
    }

    @Override
    public void onVideoSizeChanged(RtcConnection connection, VideoSourceType sourceType, String uid, int width, int height, int rotation) {
        dispatch(h -> h.onVideoSizeChanged(connection, sourceType, uid, width, height, rotation));
    }

    @Override
    public void onConnectOtherRoom(RtcConnection connection, String roomId, int errorCode, String message) {
        dispatch(h -> h.onConnectOtherRoom(connection, roomId, errorCode, message));
    }

    @Override
    public void onDisconnectOtherRoom(RtcConnection connection, String roomId, int errorCode, String message) {
        dispatch(h -> h.onDisconnectOtherRoom(connection, roomId, errorCode, message));
    }

    /**
     * Carries no connection; handlers get only the report string.
     */
    @Override
    public void onEventReportCallback(String eventReport) {
        dispatch(h -> h.onEventReportCallback(eventReport));
    }

    @Override
    public void onSEIMessageReceived(RtcConnection connection, String userId, String data) {
        dispatch(h -> h.onSEIMessageReceived(connection, userId, data));
    }

    @Override
    public void onCustomRoomMessage(RtcConnection connection, String roomId, String userId, String cmdId, String data) {
        dispatch(h -> h.onCustomRoomMessage(connection, roomId, userId, cmdId, data));
    }

    @Override
    public void onCustomMessage(RtcConnection connection, String roomId, String uid, String cmdId, String data) {
        dispatch(h -> h.onCustomMessage(connection, roomId, uid, cmdId, data));
    }

    @Override
    public void onFirstRemoteVideoFrameReceived(RtcConnection connection, String uid, VideoSourceType sourceType, int width, int height, int elapsed) {
        dispatch(h -> h.onFirstRemoteVideoFrameReceived(connection, uid, sourceType, width, height, elapsed));
    }

    @Override
    public void onJoinRoomSuccess(RtcConnection connection, int elapsed) {
        dispatch(h -> h.onJoinRoomSuccess(connection, elapsed));
    }

    @Override
    public void onUserJoined(RtcConnection connection, String uid, String userData, int elapsed) {
        dispatch(h -> h.onUserJoined(connection, uid, userData, elapsed));
    }

    @Override
    public void onUserOffline(RtcConnection connection, String uid) {
        dispatch(h -> h.onUserOffline(connection, uid));
    }

    @Override
    public void onError(RtcConnection connection, int errorCode, String msg) {
        dispatch(h -> h.onError(connection, errorCode, msg));
    }

    @Override
    public void onWarning(RtcConnection connection, int warningCode, String msg) {
        dispatch(h -> h.onWarning(connection, warningCode, msg));
    }

    @Override
    public void onNetworkTypeChanged(RtcConnection connection, NetworkType type) {
        dispatch(h -> h.onNetworkTypeChanged(connection, type));
    }

    @Override
    public void onConnectionLost(RtcConnection connection) {
        dispatch(h -> h.onConnectionLost(connection));
    }

    @Override
    public void onConnectionStateChanged(RtcConnection connection, ConnectionStateType state, ConnectionChangedReasonType reason) {
        dispatch(h -> h.onConnectionStateChanged(connection, state, reason));
    }

    @Override
    public void onRtcStats(RtcConnection connection, RtcStats stats) {
        // The same stats object goes to each handler in turn, so a change one handler makes is
        // seen by the next.
        dispatch(h -> h.onRtcStats(connection, stats));
    }

    /**
     * The line also goes to the SDK's log file.
     */
    @Override
    public void onLogMessage(String message, int level, String fileName) {
        // Logged before dispatch, so the line reaches the log file even when no handler is
        // registered or a handler throws.
        LoganUtil.w(message);
        dispatch(h -> h.onLogMessage(message, level, fileName));
    }
}
