/*
 * A single shared engine object that implements JRTCEngine and passes almost every call straight
 * to one JRTCCloudJni bridge, returning the bridge's result unchanged. Setup that applies to the
 * whole process runs once, guarded by the static inited flag under the class lock: context
 * utilities, device id, log library and the native bridge. Each new instance then builds its
 * bridge and connects an event-handler proxy to it, so application handlers are set on the proxy
 * rather than on the bridge. destroy detaches the handler, releases the bridge and clears both
 * statics, so the next getSharedInstance repeats the whole setup. Overloads that take no
 * connection pass null in its place.
 */
package com.quanorio.jrtc;

import android.content.Context;
import android.util.Log;

import com.quanorio.jrtc.core.ContextUtils;
import com.quanorio.jrtc.core.VideoFrame;
import com.quanorio.jrtc.internal.RtcEngineEventHandlerProxy;
import com.quanorio.jrtc.util.DeviceUtils;
import com.quanorio.jrtc.util.LoganUtil;

public class JRTCEngineImpl extends JRTCEngine {
    /**
     * Used as the log tag by the two audio-mixing methods.
     */
    private static final String TAG = JRTCEngineImpl.class.getSimpleName();

    /**
     * Both statics are guarded by the class monitor: getSharedInstance and init lock
     * JRTCEngineImpl.class explicitly, and destroy is static synchronized, which locks the same
     * monitor.
     */
    private static JRTCEngineImpl instance = null;
    /**
     * Set true only at the end of init and cleared by destroy; setDeviceId also reads it to skip
     * calls after destroy.
     */
    private static boolean inited = false;

    private Context mContext;
    private JRTCCloudJni jrtcCloudJni;
    private JRTCDeviceManager deviceManager;
    private RtcEngineEventHandlerProxy eventHandlerProxy;

    /**
     * Creates the engine on the first call. Later calls return the same object and ignore their
     * context argument, so the first caller's context is kept until destroy is called.
     */
    public static JRTCEngine getSharedInstance(Context context) {
        synchronized (JRTCEngineImpl.class) {
            if (instance == null) {
                instance = new JRTCEngineImpl(context);
            }
            return instance;
        }
    }

    /**
     * init must run first because it calls JRTCCloudJni.init before the bridge object is
     * constructed. The proxy is attached to the bridge only here; handlers set later go to the
     * proxy.
     */
    private JRTCEngineImpl(Context context) {
        init(context);
        mContext = context;
        jrtcCloudJni = new JRTCCloudJni();
        eventHandlerProxy = new RtcEngineEventHandlerProxy();
        jrtcCloudJni.setEventHandler(eventHandlerProxy);
    }

    /**
     * Only ContextUtils gets the application context; LoganUtil and JRTCCloudJni get the context
     * exactly as passed. The device id is given to LoganUtil before LoganUtil.init runs. If a step
     * throws, inited stays false, so the next construction runs all the steps again.
     */
    private static void init(Context context) {
        synchronized (JRTCEngineImpl.class) {
            if (!inited) {
                ContextUtils.initialize(context.getApplicationContext());
                LoganUtil.setUserDeviceId(DeviceUtils.getUniqueDeviceId());
                LoganUtil.init(context, 7, 50L, "JRtcLog");
                JRTCCloudJni.init(context);
                inited = true;
            }
        }
    }

    /**
     * The application handler is detached from the proxy before the bridge is released. inited is
     * cleared even when no instance exists, so the next construction runs the one-time setup
     * again.
     */
    public synchronized static void destroy() {
        if (instance != null) {
            if (instance.eventHandlerProxy != null) {
                instance.eventHandlerProxy.setEventHandler(null);
            }
            if (instance.jrtcCloudJni != null) {
                instance.jrtcCloudJni.release();
            }
            instance = null;
        }
        inited = false;
    }

    /**
     * After destroy, inited is false, so this does nothing and reports no error.
     */
    @Override
    public void setDeviceId(String deviceId) {
        if (jrtcCloudJni != null && inited) {
            jrtcCloudJni.setDeviceId(deviceId);
        }
    }

    /**
     * Always returns 0, whatever the bridge call did.
     */
    @Override
    public int initialize(JRTCCloudDef.EngineContext engineContext) {
        jrtcCloudJni.initialize(engineContext);
        return 0;
    }

    /**
     * Handlers are held by the proxy, which was attached to the bridge in the constructor, so they
     * can be changed at any time without calling the bridge.
     */
    @Override
    public void setEventHandler(JRTCEngineEventHandler eventHandler) {
        eventHandlerProxy.setEventHandler(eventHandler);
    }

    @Override
    public void addEventHandler(JRTCEngineEventHandler eventHandler) {
        eventHandlerProxy.addEventHandler(eventHandler);
    }

    @Override
    public void removeEventHandler(JRTCEngineEventHandler eventHandler) {
        eventHandlerProxy.removeEventHandler(eventHandler);
    }

    @Override
    public int setSDKConfig(String jsonConfig) {
        return jrtcCloudJni.setSDKConfig(jsonConfig);
    }

    @Override
    public String getVersion() {
        return jrtcCloudJni.getVersion();
    }

    @Override
    public String getErrorDescription(int code) {
        return jrtcCloudJni.getErrorDescription(code);
    }

    @Override
    public int queryDeviceScore() {
        return jrtcCloudJni.queryDeviceScore();
    }

    @Override
    public void setEnv(boolean isUseGrayZone) {
        jrtcCloudJni.setEnv(isUseGrayZone);
    }

    @Override
    public int joinRoom(RtcConnection rtcChannelConnection, JRTCCloudDef.RtcAuthInfo roomAuthInfo,
                        JRTCCloudDef.RtcRoomConfigInfo configInfo,
                        JRTCCloudDef.RoomMediaOptions roomMediaOptions) {
        return jrtcCloudJni.joinRoom(rtcChannelConnection, roomAuthInfo, configInfo, roomMediaOptions);
    }

    @Override
    public int leaveRoom(RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.leaveRoom(rtcChannelConnection);
    }

    @Override
    public int connectOtherRoom(boolean isMutual, String userId, String roomId,
                                RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.connectOtherRoom(isMutual, userId, roomId, rtcChannelConnection);
    }

    @Override
    public int disconnectOtherRoom(String userId, String roomId, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.disconnectOtherRoom(userId, roomId, rtcChannelConnection);
    }

    /**
     * When the bridge finds the user, this copies only userId and nickName into the caller's
     * userInfo and returns 0. Otherwise it returns -1 and leaves userInfo unchanged. userInfo must
     * be non-null when the user exists.
     */
    @Override
    public int getUserInfoByUserId(String userId, JRTCCloudDef.UserInfo userInfo) {
        JRTCCloudJni.UserInfo user = jrtcCloudJni.getUserInfoByUserId(userId);
        if (user != null) {
            JRTCCloudDef.UserInfo result = JRTCCloudJni.UserInfo.getInfo(user);
            userInfo.userId = result.userId;
            userInfo.nickName = result.nickName;
            return 0;
        }
        return -1;
    }

    @Override
    public int registerLocalUserInfo(String appId, String userId,
                                     String nickName) {
        return jrtcCloudJni.registerLocalUserInfo(appId, userId, nickName);
    }

    @Override
    public int setupLocalVideo(JRTCCloudDef.VideoCanvas canvas) {
        return jrtcCloudJni.setupLocalVideo(canvas);
    }

    @Override
    public int startPreview(JRTCCloudDef.VideoSourceType videoSourceType) {
        return jrtcCloudJni.startPreview(videoSourceType);
    }

    @Override
    public int startPreview() {
        return jrtcCloudJni.startPreview();
    }

    @Override
    public int stopPreview(JRTCCloudDef.VideoSourceType videoSourceType) {
        return jrtcCloudJni.stopPreview(videoSourceType);
    }

    @Override
    public int stopPreview() {
        return jrtcCloudJni.stopPreview();
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        // Passes a null connection; the bridge decides what null means.
        return this.muteLocalAudioStream(mute, null);
    }

    @Override
    public int muteLocalAudioStream(boolean mute, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.muteLocalAudioStream(mute, rtcChannelConnection);
    }

    @Override
    public int muteLocalVideoStream(boolean mute, JRTCCloudDef.VideoSourceType videoSourceType) {
        return this.muteLocalVideoStream(mute, videoSourceType, null);
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        // Uses the CUSTOM_CAMERA source when no source type is given.
        return this.muteLocalVideoStream(mute, JRTCCloudDef.VideoSourceType.CUSTOM_CAMERA, null);
    }

    @Override
    public int muteLocalVideoStream(boolean mute, JRTCCloudDef.VideoSourceType videoSourceType,
                                    RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.muteLocalVideoStream(mute, videoSourceType, rtcChannelConnection);
    }

    @Override
    public int setupRemoteVideo(JRTCCloudDef.VideoCanvas canvas, String userId,
                                RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.setupRemoteVideo(canvas, userId, rtcChannelConnection);
    }

    @Override
    public int muteRemoteAudioStream(boolean mute, String userId, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.muteRemoteAudioStream(mute, userId, rtcChannelConnection);
    }

    @Override
    public int muteRemoteVideoStream(boolean mute, String userId, JRTCCloudDef.VideoSourceType videoSourceType,
                                     RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.muteRemoteVideoStream(mute, userId, videoSourceType, rtcChannelConnection);
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean mute, String roomId) {
        return jrtcCloudJni.muteAllRemoteAudioStreams(mute, roomId);
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean mute, String roomId) {
        return jrtcCloudJni.muteAllRemoteVideoStreams(mute, roomId);
    }

    @Override
    public int subscribeMillionAudio(RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.subscribeMillionAudio(rtcChannelConnection);
    }

    @Override
    public int unSubscribeMillionAudio(RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.unSubscribeMillionAudio(rtcChannelConnection);
    }

    @Override
    public int setVideoEncoderConfiguration(JRTCCloudDef.VideoEncoderConfiguration videoEncoderConfiguration) {
        // Passes a null connection, just as the single-argument mute overloads do.
        return jrtcCloudJni.setVideoEncoderConfiguration(videoEncoderConfiguration, null);
    }

    @Override
    public int setVideoEncoderConfiguration(JRTCCloudDef.VideoEncoderConfiguration videoEncoderConfiguration,
                                            RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.setVideoEncoderConfiguration(videoEncoderConfiguration, rtcChannelConnection);
    }

    @Override
    public int setLocalRenderMode(JRTCCloudDef.VideoSourceType videoSourceType,
                                  JRTCCloudDef.VideoFillMode fillMode, JRTCCloudDef.MirrorMode mirrorMode) {
        return jrtcCloudJni.setLocalRenderMode(videoSourceType, fillMode, mirrorMode);
    }

    @Override
    public int setLocalRenderTargetFps(JRTCCloudDef.VideoSourceType videoSourceType, int targetFps) {
        return jrtcCloudJni.setLocalRenderTargetFps(videoSourceType, targetFps);
    }

    @Override
    public int setRemoteRenderTargetFps(JRTCCloudDef.VideoSourceType videoSourceType, int targetFps) {
        return jrtcCloudJni.setRemoteRenderTargetFps(videoSourceType, targetFps);
    }

    @Override
    public int setRemoteRenderMode(String remoteUserId, JRTCCloudDef.VideoSourceType videoSourceType,
                                   JRTCCloudDef.VideoFillMode fillMode, JRTCCloudDef.MirrorMode mirrorMode,
                                   RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.setRemoteRenderMode(remoteUserId, videoSourceType, fillMode, mirrorMode, rtcChannelConnection);
    }

    @Override
    public int startCameraCapture(JRTCCloudDef.CapturerConfiguration configuration) {
        return jrtcCloudJni.startCameraCapture(configuration);
    }

    @Override
    public int stopCameraCapture() {
        return jrtcCloudJni.stopCameraCapture();
    }

    @Override
    public void switchCamera() {
        jrtcCloudJni.switchCamera();
    }

    @Override
    public int setCameraDeviceOrientation(JRTCCloudDef.DeviceOrientationType deviceOrientationType,
                                          JRTCCloudDef.DeviceOrientation deviceOrientation) {
        return jrtcCloudJni.setCameraDeviceOrientation(deviceOrientationType, deviceOrientation);
    }

    @Override
    public int startScreenCapture(JRTCCloudDef.CapturerConfiguration configuration) {
        return jrtcCloudJni.startScreenCapture(configuration);
    }

    @Override
    public int stopScreenCapture() {
        return jrtcCloudJni.stopScreenCapture();
    }

    @Override
    public int setScreenCaptureOrientation(
            JRTCCloudDef.DeviceOrientationType deviceOrientationType,
            JRTCCloudDef.DeviceOrientation deviceOrientation) {
        return jrtcCloudJni.setScreenCaptureOrientation(deviceOrientationType, deviceOrientation);
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth, boolean report_vad) {
        return jrtcCloudJni.enableAudioVolumeIndication(interval, smooth, report_vad);
    }

    /**
     * 开启耳返
     * @param enabled
     */
    @Override
    public int enableInEarMonitoring(boolean enabled) {
        return jrtcCloudJni.enableInEarMonitoring(enabled);
    }

    @Override
    public int enableLoopbackRecording(boolean enabled, String deviceName) {
        return jrtcCloudJni.enableLoopbackRecording(enabled, deviceName);
    }

    @Override
    public int enableLoopbackRecording(boolean enabled) {
        return jrtcCloudJni.enableLoopbackRecording(enabled);
    }

    @Override
    public int adjustLoopbackSignalVolume(int volume) {
        return jrtcCloudJni.adjustLoopbackSignalVolume(volume);
    }

    @Override
    public int getLoopbackRecordingVolume() {
        return jrtcCloudJni.getLoopbackRecordingVolume();
    }

    @Override
    public void setAudioCaptureVolume(JRTCCloudDef.AudioChannel audioChannel, int volume) {
        jrtcCloudJni.setAudioCaptureVolume(audioChannel, volume);
    }

    @Override
    public int setSubscribeAudioBlocklist(String[] userIds, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.setSubscribeAudioBlocklist(userIds, rtcChannelConnection);
    }

    @Override
    public int setSubscribeAudioAllowlist(String[] userIds, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.setSubscribeAudioAllowlist(userIds, rtcChannelConnection);
    }

    @Override
    public int setSubscribeVideoBlocklist(String[] userIds, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.setSubscribeVideoBlocklist(userIds, rtcChannelConnection);
    }

    @Override
    public int setSubscribeVideoAllowlist(String[] userIds, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.setSubscribeVideoAllowlist(userIds, rtcChannelConnection);
    }

    @Override
    public int setRemoteVideoSubscriptionOptions(String userId,
                                                 JRTCCloudDef.VideoSubscriptionOptions videoSubscriptionOptions, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.setRemoteVideoSubscriptionOptions(userId, videoSubscriptionOptions, rtcChannelConnection);
    }

    @Override
    public int changeSubscribeVideoStream(String userId,
                                          JRTCCloudDef.VideoStreamModelType videoStreamModelType,
                                          JRTCCloudDef.VideoStreamType videoStreamType,
                                          JRTCCloudDef.VideoSourceType videoSourceType, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.changeSubscribeVideoStream(userId, videoStreamModelType, videoStreamType, videoSourceType, rtcChannelConnection);
    }

    @Override
    public int startPublishMixStream(JRTCCloudDef.StreamEncoderParam encoderParam,
                                     JRTCCloudDef.StreamMixingConfig config) {
        return jrtcCloudJni.startPublishMixStream(encoderParam, config);
    }

    @Override
    public int stopPublishMixStream() {
        return jrtcCloudJni.stopPublishMixStream();
    }

    @Override
    public boolean sendSEIMsg(String msg, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.sendSEIMsg(msg, rtcChannelConnection);
    }

    @Override
    public boolean sendCustomRoomMessage(String eventName, String appData,
                                         RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.sendCustomRoomMessage(eventName, appData, rtcChannelConnection);
    }

    @Override
    public boolean sendCustomMessage(String userId, String eventName,
                                     String appData, RtcConnection rtcChannelConnection) {
        return jrtcCloudJni.sendCustomMessage(userId, eventName, appData, rtcChannelConnection);
    }

    @Override
    public void mixExternalAudioData(JRTCCloudDef.JRTCAudioFrame jrtcAudioFrame, RtcConnection rtcChannelConnection) {
        // Logs the whole frame at error level on every call, so jrtcAudioFrame must be non-null.
        // Both mixing methods make the same bridge call and differ only in the AudioDataType tag:
        // BACKGROUND_MUSIC here, SCREEN_SHARE below.
        Log.e(TAG, "mixExternalAudioData " + jrtcAudioFrame.toString());
        jrtcCloudJni.mixExternalAudioData(jrtcAudioFrame, rtcChannelConnection, JRTCCloudJni.AudioDataType.BACKGROUND_MUSIC);
    }

    @Override
    public void mixShareAudioData(JRTCCloudDef.JRTCAudioFrame jrtcAudioFrame, RtcConnection rtcChannelConnection) {
        Log.e(TAG, "mixShareAudioData " + jrtcAudioFrame.toString());
        jrtcCloudJni.mixExternalAudioData(jrtcAudioFrame, rtcChannelConnection, JRTCCloudJni.AudioDataType.SCREEN_SHARE);
    }

    @Override
    public void externalVideoBuffer(int index, VideoFrame buffer, long timeStampNs) {
        jrtcCloudJni.externalVideoBuffer(index, buffer, timeStampNs);
    }

    @Override
    public void pushExternalAudioFrame(JRTCCloudDef.JRTCAudioFrame jrtcAudioFrame) {
        jrtcCloudJni.pushExternalAudioFrame(jrtcAudioFrame);
    }

    @Override
    public void cleanSendBuffer(float fadeTime) {
        jrtcCloudJni.cleanSendBuffer(fadeTime);
    }

    @Override
    public void registerAudioFrameObserver(IUserAudioFrameObserver iUserAudioFrameObserver) {
        jrtcCloudJni.registerAudioFrameObserver(iUserAudioFrameObserver);
    }

    @Override
    public void registerRoomAudioFrameObserver(IRoomAudioFrameObserver iRoomAudioFrameObserver) {
        jrtcCloudJni.registerRoomAudioFrameObserver(iRoomAudioFrameObserver);
    }

    @Override
    public void pushExternalVideoFrame(JRTCCloudDef.JRTCVideoFrame jrtcVideoFrame) {
        jrtcCloudJni.pushExternalVideoFrame(jrtcVideoFrame);
    }

    @Override
    public void uploadLog() {
        // LoganUtil performs the upload, with the same 7 that init passed to LoganUtil.init. The
        // outcome is only logged under the "Logan" tag and is never returned to the caller.
        LoganUtil.send(mContext, DeviceUtils.getUniqueDeviceId(), 7,
                new LoganUtil.StartUploadRtcLogsCallback() {
                    @Override
                    public void onLogSendStatus(String date, int day, String msg) {
                        Log.i("Logan", "date " + date + " day " + day + " result: " + msg);

                    }

                    @Override
                    public void onFileNotFound(String date) {
                        Log.i("Logan", "LogFile not found " + date);
                    }
                });
    }

    @Override
    public int setLogLevel(JRTCCloudDef.LogLevel logLevel) {
        return jrtcCloudJni.setLogLevel(logLevel);
    }

    @Override
    public int writeLog(JRTCCloudDef.LogLevel logLevel, String msg) {
        return jrtcCloudJni.writeLog(logLevel, msg);
    }

    @Override
    public String getErrorDescription(JRTCCloudDef.ErrorCode error_code) {
        return jrtcCloudJni.getErrorDescription(error_code);
    }

    public static String generateRtcEngineToken(String appId, String appKey, String roomId, String userId,
                                                String nonce, long timestamp) {
        // Static, so no instance is needed. The native call takes appId, roomId, userId, appKey,
        // which is a different order from this method's parameters; callers must use this method's
        // order.
        return JRTCCloudJni.nativeGenerateToken(appId, roomId, userId, appKey, nonce, timestamp);
    }

    /**
     * 获取音视频设备管理句柄
     *
     * @return JRTCDeviceManager
     */
    public JRTCDeviceManager getDeviceManager() {
        if (deviceManager == null) {
            deviceManager = new JRTCDeviceManager(this);
        }
        return deviceManager;
    }

    /**
     * These camera controls go straight to the bridge. Torch and zoom calls are paired with
     * isCameraTorchSupported and isCameraZoomSupported.
     */
    public boolean isFrontCamera() {
        return jrtcCloudJni.isFrontCamera();
    }

    public boolean isCameraZoomSupported() {
        return jrtcCloudJni.isCameraZoomSupported();
    }

    public float getCameraZoomMaxRatio() {
        return jrtcCloudJni.getCameraZoomMaxRatio();
    }

    public int setCameraZoomRatio(float zoomRatio) {
        return jrtcCloudJni.setCameraZoomRatio(zoomRatio);
    }

    public boolean isCameraTorchSupported() {
        return jrtcCloudJni.isCameraTorchSupported();
    }

    public int enableCameraTorch(boolean enabled) {
        return jrtcCloudJni.enableCameraTorch(enabled);
    }

    public boolean isAutoFocusEnabled() {
        return jrtcCloudJni.isAutoFocusEnabled();
    }

    public int enableCameraAutoFocus(boolean enabled) {
        return jrtcCloudJni.enableCameraAutoFocus(enabled);
    }

    public int setCameraFocusPosition(float x, float y) {
        return jrtcCloudJni.setCameraFocusPosition(x, y);
    }

    /**
     * These beauty settings go straight to the bridge and return its status code.
     */
    public int setBeautyEffect(boolean enable) {
        return jrtcCloudJni.setBeautyEffect(enable);
    }

    public int setWhitenessLevel(float level) {
        return jrtcCloudJni.setWhitenessLevel(level);
    }

    public int setBeautyLevel(float level) {
        return jrtcCloudJni.setBeautyLevel(level);
    }

    public int setToneLevel(float level) {
        return jrtcCloudJni.setToneLevel(level);
    }

}
