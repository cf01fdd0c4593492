/*
 * Declares the callbacks an engine reports events through: room join and leave, remote users
 * arriving, leaving and muting, publish and subscribe state changes, volume, video size and first
 * frame, cross-room links, messages, network and connection state, statistics and log lines. Every
 * method is abstract, so an implementer must supply all of them.
 */
package com.quanorio.jrtc;

public interface JRTCEngineEventHandler {
    /**
     * All but onEventReportCallback and onLogMessage take the RtcConnection first, telling which
     * room the event belongs to.
     */
    void onError(RtcConnection connection, int err, String msg);
    void onWarning(RtcConnection connection, int warn, String msg);
    void onJoinRoomSuccess(RtcConnection connection, int elapsed);

    void onLeaveRoom(RtcConnection connection);
    void onUserJoined(RtcConnection connection, String remoteUserId, String userName, int elapsed);
    void onUserOffline(RtcConnection connection, String remoteUserId);
    /**
     * State-change callbacks pass both the previous and the new state with an elapsed count, so a
     * handler can act on the transition rather than only the result.
     */
    void onAudioStreamPublishStateChanged(RtcConnection connection, JRTCCloudDef.StreamPublishState oldState, JRTCCloudDef.StreamPublishState newState, int elapsed);
    void onVideoStreamPublishStateChanged(RtcConnection connection, JRTCCloudDef.VideoSourceType sourceType, JRTCCloudDef.StreamPublishState oldState, JRTCCloudDef.StreamPublishState newState, int elapsed);
    void onUserMuteAudio(RtcConnection connection, String remoteUserId, boolean mute);
    void onUserMuteVideo(RtcConnection connection, String remoteUserId, JRTCCloudDef.VideoSourceType sourceType, boolean mute);

    void onAudioSubscribeStateChanged(RtcConnection connection, String remoteUserId, JRTCCloudDef.StreamSubscribeState oldState, JRTCCloudDef.StreamSubscribeState newState, int elapsed);
    void onVideoSubscribeStateChanged(RtcConnection connection, String remoteUserId, JRTCCloudDef.VideoSourceType sourceType, JRTCCloudDef.StreamSubscribeState oldState, JRTCCloudDef.StreamSubscribeState newState, int elapsed);

    /**
     * Volume reports carry an array of per-speaker entries plus a speaker count and a total volume
     * in one call.
     */
    void onAudioVolumeIndication(RtcConnection connection, AudioVolumeInfo[] volumeInfo, int speakerNumber, int totalVolume);
    void onVideoSizeChanged(RtcConnection connection, JRTCCloudDef.VideoSourceType sourceType, String remoteUserId, int width, int height, int rotation);

    void onConnectOtherRoom(RtcConnection connection, String interactRoomId, int elapsed, String message);
    void onDisconnectOtherRoom(RtcConnection connection, String interactRoomId, int elapsed, String message);
    void onEventReportCallback(String message);

    void onSEIMessageReceived(RtcConnection connection, String remoteUserId, String msg);
    void onCustomRoomMessage(RtcConnection connection, String roomId, String userId, String cmdId, String msg);
    void onCustomMessage(RtcConnection connection, String roomId, String userId, String cmdId, String msg);

    void onFirstRemoteVideoFrameReceived(RtcConnection connection, String remoteUserId, JRTCCloudDef.VideoSourceType sourceType, int width, int height, int elapsed);

    void onNetworkTypeChanged(RtcConnection connection, JRTCCloudDef.NetworkType type);

    void onConnectionLost(RtcConnection connection);
    void onConnectionStateChanged(RtcConnection connection, JRTCCloudDef.ConnectionStateType state, JRTCCloudDef.ConnectionChangedReasonType reason);

    void onRtcStats(RtcConnection connection, RtcStats stats);

    /**
     * The log timestamp arrives as a String, not a number, and the level as a raw int rather than
     * the LogLevel enum used by setLogLevel.
     */
    void onLogMessage(String content, int level, String timestamp);
}
