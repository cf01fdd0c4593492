/*
 * Defines the engine's public API as abstract methods, plus static entry points that obtain or
 * tear down a shared instance and generate a token, all delegating to JRTCEngineImpl. A caller
 * gets the engine from sharedInstance, then uses the abstract calls for rooms, local capture and
 * preview, remote subscription, encoding, external media injection, messaging and logging. Most
 * per-room calls take an RtcConnection to pick the room. Results come back mostly as int codes,
 * and events are reported through registered JRTCEngineEventHandler objects.
 */
package com.quanorio.jrtc;

import android.content.Context;

import com.quanorio.jrtc.core.VideoFrame;

import java.lang.ref.WeakReference;

public abstract class JRTCEngine {
    /**
     * Package-visible static slot that starts as null; being a WeakReference, whatever it holds
     * can still be garbage-collected once no strong reference remains.
     */
    static WeakReference<JRTCEngine> sInstance = null;
    /**
     * Creation and reuse of the shared engine happen inside JRTCEngineImpl.getSharedInstance; this
     * abstract type only forwards the context and returns what it gets.
     */
    public static JRTCEngine sharedInstance(Context context) {
        return JRTCEngineImpl.getSharedInstance(context);
    }

    /**
     * Teardown is delegated to JRTCEngineImpl.destroy; the caller passes nothing, so whatever
     * instance the implementation holds is the one affected.
     */
    public static void destroySharedInstance() {
        JRTCEngineImpl.destroy();
    }

    public abstract int initialize(JRTCCloudDef.EngineContext context);

    /**
     * Three registration calls are declared: a single set plus paired add and remove; how set
     * relates to the added handlers is left to the subclass.
     */
    public abstract void setEventHandler(JRTCEngineEventHandler eventHandler);

    public abstract void addEventHandler(JRTCEngineEventHandler eventHandler);
    public abstract void removeEventHandler(JRTCEngineEventHandler eventHandler);

    public abstract int setSDKConfig(String config);

    public abstract String getVersion();

    public abstract String getErrorDescription(int errorCode);

    public abstract int queryDeviceScore();
    public abstract void setDeviceId(String deviceId);
    public abstract void setEnv(boolean sendLocalLog);

    /**
     * joinRoom alone receives the auth info, room config and media options; leaveRoom and the
     * later per-room calls get only the RtcConnection.
     */
    public abstract int joinRoom(RtcConnection connection, JRTCCloudDef.RtcAuthInfo authInfo,  JRTCCloudDef.RtcRoomConfigInfo roomConfig, JRTCCloudDef.RoomMediaOptions mediaOptions);
    public abstract int leaveRoom(RtcConnection connection);
    public abstract int connectOtherRoom(boolean sync, String roomToken, String remoteUserId, RtcConnection connection);
    public abstract int disconnectOtherRoom(String remoteRoomId, String remoteUserId, RtcConnection connection);
    public abstract int getUserInfoByUserId(String userId, JRTCCloudDef.UserInfo info);
    public abstract int registerLocalUserInfo(String xid, String userName, String userAvatar);

    public abstract int setupLocalVideo(JRTCCloudDef.VideoCanvas canvas);
    public abstract int startPreview(JRTCCloudDef.VideoSourceType sourceType);
    /**
     * The no-argument overloads of startPreview and stopPreview leave the source type to the
     * implementation, as the short forms of muteLocalAudioStream and muteLocalVideoStream do for
     * the source type and connection.
     */
    public abstract int startPreview();
    public abstract int stopPreview(JRTCCloudDef.VideoSourceType sourceType);
    public abstract int stopPreview();
    public abstract int muteLocalAudioStream(boolean mute);
    public abstract int muteLocalAudioStream(boolean mute, RtcConnection connection);
    public abstract int muteLocalVideoStream(boolean mute, JRTCCloudDef.VideoSourceType sourceType);
    public abstract int muteLocalVideoStream(boolean mute);
    public abstract int muteLocalVideoStream(boolean mute, JRTCCloudDef.VideoSourceType sourceType, RtcConnection connection);

    /**
     * Remote setup and mute calls key on the remote user id plus the connection; the muteAll
     * variants take a user id but no connection.
     */
    public abstract int setupRemoteVideo(JRTCCloudDef.VideoCanvas remoteCanvas, String remoteUserId, RtcConnection connection);

    public abstract int muteRemoteAudioStream(boolean mute, String userId, RtcConnection connection);
    public abstract int muteRemoteVideoStream(boolean mute, String userId, JRTCCloudDef.VideoSourceType sourceType, RtcConnection connection);
    public abstract int muteAllRemoteAudioStreams(boolean mute, String userId);
    public abstract int muteAllRemoteVideoStreams(boolean mute, String userId);

    public abstract int subscribeMillionAudio(RtcConnection connection);
    public abstract int unSubscribeMillionAudio(RtcConnection connection);

    public abstract int setVideoEncoderConfiguration(JRTCCloudDef.VideoEncoderConfiguration config);
    public abstract int setVideoEncoderConfiguration(JRTCCloudDef.VideoEncoderConfiguration config, RtcConnection connection);
    public abstract int setLocalRenderMode(JRTCCloudDef.VideoSourceType sourceType, JRTCCloudDef.VideoFillMode fillMode, JRTCCloudDef.MirrorMode mirrorMode);
    public abstract int setLocalRenderTargetFps(JRTCCloudDef.VideoSourceType sourceType, int fps);
    public abstract int setRemoteRenderTargetFps(JRTCCloudDef.VideoSourceType sourceType, int fps);
    public abstract int setRemoteRenderMode(String userId, JRTCCloudDef.VideoSourceType sourceType, JRTCCloudDef.VideoFillMode fillMode, JRTCCloudDef.MirrorMode mirrorMode, RtcConnection connection);

    public abstract int startCameraCapture(JRTCCloudDef.CapturerConfiguration config);
    public abstract int stopCameraCapture();
    public abstract void switchCamera();
    public abstract int setCameraDeviceOrientation(JRTCCloudDef.DeviceOrientationType local, JRTCCloudDef.DeviceOrientation orientation);
    public abstract int startScreenCapture(JRTCCloudDef.CapturerConfiguration config);
    public abstract int stopScreenCapture();
    public abstract int setScreenCaptureOrientation(JRTCCloudDef.DeviceOrientationType local, JRTCCloudDef.DeviceOrientation orientation);

    public abstract int enableAudioVolumeIndication(int interval, int smooth, boolean vad);
    public abstract int enableInEarMonitoring(boolean enabled);

    /**
     * The one-argument overload omits the device name, leaving the choice of device to the
     * implementation.
     */
    public abstract int enableLoopbackRecording(boolean enabled, String deviceName);
    public abstract int enableLoopbackRecording(boolean enabled);
    public abstract int adjustLoopbackSignalVolume(int volume);
    public abstract int getLoopbackRecordingVolume();

    public abstract void setAudioCaptureVolume(JRTCCloudDef.AudioChannel channel, int volume);

    /**
     * Block and allow lists are set by separate calls for each media kind, each scoped to one
     * connection.
     */
    public abstract int setSubscribeAudioBlocklist(String[] userIdList, RtcConnection connection);
    public abstract int setSubscribeAudioAllowlist(String[] userIdList, RtcConnection connection);
    public abstract int setSubscribeVideoBlocklist(String[] userIdList, RtcConnection connection);
    public abstract int setSubscribeVideoAllowlist(String[] userIdList, RtcConnection connection);
    public abstract int setRemoteVideoSubscriptionOptions(String userId, JRTCCloudDef.VideoSubscriptionOptions code, RtcConnection connection);

    public abstract int changeSubscribeVideoStream(String userId, JRTCCloudDef.VideoStreamModelType videoModelType, JRTCCloudDef.VideoStreamType videoStreamType, JRTCCloudDef.VideoSourceType videoSourceType, RtcConnection connection);

    public abstract int startPublishMixStream(JRTCCloudDef.StreamEncoderParam streamEncoderParam, JRTCCloudDef.StreamMixingConfig streamMixingConfig);
    public abstract int stopPublishMixStream();

    /**
     * Unlike most calls, these three messaging methods return a boolean rather than an int code.
     */
    public abstract boolean sendSEIMsg(String msg, RtcConnection connection);
    public abstract boolean sendCustomRoomMessage(String roomId, String customMsg, RtcConnection connection);
    public abstract boolean sendCustomMessage(String userId, String roomId, String customMsg, RtcConnection connection);

    /**
     * Audio can be mixed per connection or pushed without one, and video goes in either as a raw
     * VideoFrame with a format and timestamp or as a JRTCVideoFrame.
     */
    public abstract void mixExternalAudioData(JRTCCloudDef.JRTCAudioFrame frame, RtcConnection connection);
	public abstract void mixShareAudioData(JRTCCloudDef.JRTCAudioFrame frame, RtcConnection connection);
    public abstract void externalVideoBuffer(int format, VideoFrame frame, long timestamp);
    public abstract void pushExternalAudioFrame(JRTCCloudDef.JRTCAudioFrame frame);

    public abstract void cleanSendBuffer(float second);

    public abstract void registerAudioFrameObserver(IUserAudioFrameObserver observer);

    public abstract void registerRoomAudioFrameObserver(IRoomAudioFrameObserver observer);
    public abstract void pushExternalVideoFrame(JRTCCloudDef.JRTCVideoFrame frame);

    public abstract void uploadLog();
    public abstract int setLogLevel(JRTCCloudDef.LogLevel level);

    public abstract int writeLog(JRTCCloudDef.LogLevel level, String log);

    /**
     * Overload of getErrorDescription for the typed ErrorCode, beside the int-code form declared
     * above.
     */
    public abstract String getErrorDescription(JRTCCloudDef.ErrorCode errorCode);

    /// 生成RtcEngine TOKEN
    public static String generateRtcEngineToken(String appId, String appKey, String roomId, String userId, String nonce, long timestamp) {
        // Static, so a token can be produced without obtaining the shared instance; all six
        // arguments go to JRTCEngineImpl as given.
        return JRTCEngineImpl.generateRtcEngineToken(appId, appKey, roomId, userId, nonce, timestamp);
    }
}
