/*
 * Wraps a native RTC engine behind a Java API. The constructor creates a native engine and keeps
 * its handle in nativeEnginePtr, and most public methods check that handle before passing their
 * arguments to a matching private native method. Enum arguments become ints through getValue(),
 * and structured settings (auth, room config, media options, encoder, capture, subscription and
 * mix-stream settings) become byte arrays through RtcInternalMessage serializers before crossing
 * JNI. init(Context) does process-wide setup once, and release() destroys the engine and zeroes
 * the handle. After release, calls return -1, false, "", 0, 0f or null, or do nothing.
 */
package com.quanorio.jrtc;

import android.content.Context;
import android.util.Log;

import androidx.annotation.RequiresPermission;

import com.quanorio.jrtc.core.CalledByNative;
import com.quanorio.jrtc.core.VideoFrame;
import com.quanorio.jrtc.engine.JRTCVideoView;
import com.quanorio.jrtc.internal.RtcInternalMessage;
import com.quanorio.jrtc.internal.VideoCapturerDevice;
import com.quanorio.jrtc.util.JrtcLibraryLoader;

/**
 * JRTC Engine JNI 类
 * 封装所有 Native 方法
 */
public class JRTCCloudJni {
    /**
     * Log tag for the diagnostic messages written by switchCamera.
     */
    private static final String TAG = "JRTCCloudJni";

    /**
     * 音频数据类型枚举
     */
    public enum AudioDataType {
        /**
         * 背景音乐（默认）
         */
        BACKGROUND_MUSIC(0),
        /**
         * 屏幕共享声音
         */
        SCREEN_SHARE(1);

        /**
         * Numeric code that mixExternalAudioData sends to native as its dataType argument: 0 for
         * background music, 1 for screen-share sound.
         */
        private final int value;

        AudioDataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Opaque native engine handle returned by nativeCreateEngine. A value of 0 means there is no
     * usable engine, either because creation returned 0 or because release() ran. Methods test it
     * before each native call so they never pass a zero handle.
     */
    private long nativeEnginePtr = 0;

    /**
     * Process-wide flag, read and written only while holding INIT_LOCK. It makes nativeGlobalInit
     * run at most once for the loaded class, however many instances or threads call init.
     */
    private static boolean mHasInited = false;
    /**
     * Monitor that serializes init so that two threads cannot both see mHasInited as false.
     */
    private static final Object INIT_LOCK = new Object();

    // 在静态初始化块中加载所有原生库
    static {
        // Runs when the class is first initialized, so the libraries are loaded before any native
        // method here can be linked. That covers nativeCreateEngine in the constructor and the
        // static nativeGlobalInit.
        JrtcLibraryLoader.loadAllLibraries();
    }

    /**
     * 构造函数
     */
    public JRTCCloudJni() {
        // Each instance owns its own native engine. If nativeCreateEngine returns 0, the object
        // behaves as if already released, and every checked method returns its fallback value.
        nativeEnginePtr = nativeCreateEngine();
    }

    /**
     * 初始化上下文
     * @param context Android 上下文
     */
    public static void init(Context context) {
        // The flag is flipped inside the lock before the native call, so concurrent callers cannot
        // both reach nativeGlobalInit. Later calls return at once and ignore the Context they
        // pass.
        synchronized (INIT_LOCK) {
            if (!mHasInited) {
                mHasInited = true;
                nativeGlobalInit(context);
            }
        }
    }

    // ========== 引擎基本操作 ==========

    /**
     * 销毁引擎，释放资源
     */
    public void release() {
        // Zeroing the handle after nativeDestroyEngine makes release idempotent: a second call
        // skips the destroy. All later calls then hit the zero check instead of using a handle
        // whose engine was destroyed.
        if (nativeEnginePtr != 0) {
            nativeDestroyEngine(nativeEnginePtr);
            nativeEnginePtr = 0;
        }
    }

    /**
     * 初始化引擎
     * @param engineCtx 引擎上下文（JRTCCloudDef.EngineContext）
     * @return 0: 成功，<0: 错误码
     */
    public int initialize(JRTCCloudDef.EngineContext engineCtx) {
        // Only the handle is checked here. It returns -1 without an engine and 0 otherwise, and
        // makes no native call.
        if (nativeEnginePtr == 0) {
            return -1;
        }
        return 0;
    }

    /**
     * 设置事件回调处理器
     * @param eventHandler 事件处理器
     */
    public void setEventHandler(IRtcEngineEventHandler eventHandler) {
        // Ignored silently when no engine exists. The handler object itself is passed to native,
        // which holds it for event callbacks.
        if (nativeEnginePtr != 0) {
            nativeSetEventHandler(nativeEnginePtr, eventHandler);
        }
    }

    /**
     * 设置 SDK 配置信息
     * @param data 配置字符串
     * @return 0: 成功，<0: 错误码
     */
    public int setSDKConfig(String data) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Passes the config string through unchanged and returns the native status code.
        return nativeSetSDKConfig(nativeEnginePtr, data);
    }

    /**
     * 获取版本号
     * @return 版本号字符串
     */
    public String getVersion() {
        // Returns an empty string when there is no engine, which callers cannot tell apart from an
        // empty native version string.
        if (nativeEnginePtr == 0) {
            return "";
        }
        return nativeGetVersion(nativeEnginePtr);
    }

    /**
     * 获取错误码描述
     * @param errorCode 错误码
     * @return 错误描述字符串
     */
    public String getErrorDescription(int errorCode) {
        if (nativeEnginePtr == 0) {
            return "";
        }
        // Looks up the text for a raw int code. The ErrorCode overload further down converts its
        // enum and uses this same native call.
        return nativeGetErrorDescription(nativeEnginePtr, errorCode);
    }

    /**
     * 查询设备评分
     * @return 设备评分
     */
    public int queryDeviceScore() {
        // A score of 0 is returned when no engine exists, so 0 alone does not show that native
        // code was queried.
        if (nativeEnginePtr == 0) {
            return 0;
        }
        return nativeQueryDeviceScore(nativeEnginePtr);
    }

    /**
     * 设置环境
     * @param isGray 是否是灰度环境
     *
     */
    public void setEnv(boolean isGray) {
        // The flag goes to native only when an engine exists, and there is no status result to
        // report failure.
        if (nativeEnginePtr != 0) {
            nativeSetEnv(nativeEnginePtr, isGray);
        }
    }
    /**
     * 设置device id
     * @param deviceId 设备 ID
     *
     */
    public void setDeviceId(String deviceId) {
        // nativeSetDeviceId is declared static, so the call is not bound to this instance. The
        // handle argument is its only link to the engine.
        if (nativeEnginePtr != 0) {
            nativeSetDeviceId(nativeEnginePtr, deviceId);
        }
    }

    // ========== 房间相关操作 ==========

    /**
     * 加入房间
     * @param rtcConnection RTC 连接信息
     * @param authInfo 鉴权信息
     * @param configInfo 房间配置信息
     * @param mediaOptions 媒体选项
     * @return 0: 成功，<0: 错误码
     */
    public int joinRoom(RtcConnection rtcConnection,
                        JRTCCloudDef.RtcAuthInfo authInfo,
                        JRTCCloudDef.RtcRoomConfigInfo configInfo,
                        JRTCCloudDef.RoomMediaOptions mediaOptions) {
        // Joining needs a live engine, and -1 is returned before any serialization happens.
        if (nativeEnginePtr == 0) {
            return -1;
        }

        // Each serializer is created fresh per call. Its serialize result is the byte array that
        // native reads for that part of the request.
        RtcInternalMessage.MRtcAuthInfo mAuthInfo = new RtcInternalMessage.MRtcAuthInfo();
        RtcInternalMessage.MRtcRoomConfigInfo mConfigInfo = new RtcInternalMessage.MRtcRoomConfigInfo();
        RtcInternalMessage.MRoomMediaOptions mOptions = new RtcInternalMessage.MRoomMediaOptions();

        // The three byte arrays go in the order auth, room config, media options, which must match
        // nativeJoinRoom's parameter order.
        return nativeJoinRoom(nativeEnginePtr,
            rtcConnection,
            mAuthInfo.serialize(authInfo),
            mConfigInfo.serialize(configInfo),
            mOptions.serialize(mediaOptions));
    }

    /**
     * 离开房间
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int leaveRoom(RtcConnection rtcConnection) {
        // Leaves the room bound to the given connection and returns the native status.
        if (nativeEnginePtr == 0) {
            return -1;
        }
        return nativeLeaveRoom(nativeEnginePtr, rtcConnection);
    }

    /**
     * Forwards the subscribe flag, token and target roomId together with the connection that the
     * other-room link is attached to.
     */
    public int connectOtherRoom(boolean subscribe, String token, String roomId, RtcConnection rtcConnection ) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        return nativeConnectOtherRoom(nativeEnginePtr, subscribe, token,roomId, rtcConnection);
    }
    /**
     * Identifies the other-room link by userId and roomId on the given connection.
     */
    public int disconnectOtherRoom(String userId,String roomId,RtcConnection connection) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        return nativeDisconnectOtherRoom(nativeEnginePtr, userId,roomId, connection);
    }
    /**
     * 根据用户ID获取用户信息
     * @param userId 用户ID
     * @return 用户信息
     */
    public UserInfo getUserInfoByUserId(String userId) {
        // Returns null when no engine exists, so callers must null-check the result. Otherwise the
        // UserInfo object comes straight from native code.
        if (nativeEnginePtr == 0) {
            return null;
        }
        return nativeGetUserInfoByUserId(nativeEnginePtr, userId);
    }

    public int registerLocalUserInfo(String appId, String userId, String nickName) {

        //暂时不实现
        return 0;
    }


    // ========== 本地视频相关操作 ==========

    /**
     * 设置本地视频渲染视图
     * @param canvas 视频画布信息
     * @return 0: 成功，<0: 错误码
     */
    public int setupLocalVideo(JRTCCloudDef.VideoCanvas canvas) {
        // The handle is checked before the wrapper is built, so without an engine the view is not
        // touched at all.
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Building the VideoCanvas wrapper casts canvas.view to JRTCVideoView and initializes its
        // GL surface if needed. That happens on the calling thread before native sees the canvas,
        // so view must be a non-null JRTCVideoView or the cast or call throws.
        VideoCanvas videoCanvas = new VideoCanvas(canvas);
        return nativeSetupLocalVideo(nativeEnginePtr, videoCanvas);
    }

    /**
     * 启动视频预览
     * @param sourceType 视频源类型
     * @return 0: 成功，<0: 错误码
     */
    public int startPreview(JRTCCloudDef.VideoSourceType sourceType) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // The enum becomes its int code here, so a null sourceType throws before native is
        // reached.
        return nativeStartPreview(nativeEnginePtr, sourceType.getValue());
    }

    /**
     * 启动视频预览（默认使用摄像头）
     * @return 0: 成功，<0: 错误码
     */
    public int startPreview() {
        // Delegates to the typed overload, so the handle check and conversion happen in one place,
        // using CAMERA.
        return startPreview(JRTCCloudDef.VideoSourceType.CAMERA);
    }

    /**
     * 停止视频预览
     * @param sourceType 视频源类型
     * @return 0: 成功，<0: 错误码
     */
    public int stopPreview(JRTCCloudDef.VideoSourceType sourceType) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Mirrors startPreview: the same source-type code must be used to stop the preview that
        // was started.
        return nativeStopPreview(nativeEnginePtr, sourceType.getValue());
    }

    /**
     * 停止视频预览（默认使用摄像头）
     * @return 0: 成功，<0: 错误码
     */
    public int stopPreview() {
        // Stops the camera preview started by the no-argument startPreview.
        return stopPreview(JRTCCloudDef.VideoSourceType.CAMERA);
    }

    /**
     * 暂停/恢复发送本地音频流
     * @param mute true: 暂停，false: 恢复
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    @RequiresPermission(allOf = {android.Manifest.permission.RECORD_AUDIO,android.Manifest.permission.MODIFY_AUDIO_SETTINGS})
    public int muteLocalAudioStream(boolean mute, RtcConnection rtcConnection) {
        // The @RequiresPermission annotation is checked only by static analysis. Callers still
        // need RECORD_AUDIO and MODIFY_AUDIO_SETTINGS granted at run time.
        if (nativeEnginePtr == 0) {
            return -1;
        }
        return nativeMuteLocalAudioStream(nativeEnginePtr, mute,rtcConnection);
    }

    /**
     * 暂停/恢复发送本地视频流
     * @param mute true: 暂停，false: 恢复
     * @param sourceType 视频源类型
     * @return 0: 成功，<0: 错误码
     */
    public int muteLocalVideoStream(boolean mute, JRTCCloudDef.VideoSourceType sourceType) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Passes a null connection, where the three-argument overload passes the caller's
        // connection.
        return nativeMuteLocalVideoStream(nativeEnginePtr, mute, sourceType.getValue(),null);
    }

    /**
     * 暂停/恢复发送本地视频流（默认使用摄像头）
     * @param mute true: 暂停，false: 恢复
     * @return 0: 成功，<0: 错误码
     */
    public int muteLocalVideoStream(boolean mute) {
        // Uses CAMERA and goes through the null-connection path of the two-argument overload.
        return muteLocalVideoStream(mute, JRTCCloudDef.VideoSourceType.CAMERA);
    }
    /**
     * 暂停/恢复发送本地视频流
     * @param mute true: 暂停，false: 恢复
     * @param sourceType 视频源类型
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int muteLocalVideoStream(boolean mute, JRTCCloudDef.VideoSourceType sourceType, RtcConnection rtcConnection) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Same native call as the two-argument overload, but bound to an explicit connection.
        return nativeMuteLocalVideoStream(nativeEnginePtr, mute, sourceType.getValue(),rtcConnection);
    }

    // ========== 远端相关操作 ==========

    /**
     * 设置远端用户的视频渲染视图
     * @param canvas 远端视频画布信息
     * @param remoteRtcId 远端用户ID
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int setupRemoteVideo(JRTCCloudDef.VideoCanvas canvas, String remoteRtcId, RtcConnection rtcConnection) {
        // As with setupLocalVideo, the zero-handle check comes before the canvas wrapper
        // initializes the view.
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Uses the same wrapper as the local view, so the same cast and GL initialization rules
        // apply to remote views.
        VideoCanvas videoCanvas = new VideoCanvas(canvas);
        return nativeSetupRemoteVideo(nativeEnginePtr, videoCanvas, remoteRtcId, rtcConnection);
    }

    /**
     * 暂停/恢复接收指定音频流
     * @param remoteRtcId 远端用户ID
     * @param mute true: 暂停，false: 恢复
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int muteRemoteAudioStream(boolean mute, String remoteRtcId, RtcConnection rtcConnection) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Argument order changes here: mute comes before remoteRtcId in the native signature,
        // matching the Java parameter order.
        return nativeMuteRemoteAudioStream(nativeEnginePtr, mute, remoteRtcId, rtcConnection);
    }

    /**
     * 暂停/恢复接收指定视频流
     * @param remoteRtcId 远端用户ID
     * @param mute true: 暂停，false: 恢复
     * @param videoSrcType 视频源类型
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int muteRemoteVideoStream(boolean mute, String remoteRtcId, JRTCCloudDef.VideoSourceType videoSrcType, RtcConnection rtcConnection) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // The video source type picks which of the remote user's streams is muted, for example
        // camera versus screen.
        return nativeMuteRemoteVideoStream(nativeEnginePtr, mute, remoteRtcId, videoSrcType.getValue(), rtcConnection);
    }

    /**
     * 暂停/恢复接收所有音频流
     * @param mute true: 暂停，false: 恢复
     * @param roomId 房间ID
     * @return 0: 成功，<0: 错误码
     */
    public int muteAllRemoteAudioStreams(boolean mute, String roomId) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Addresses streams by room id instead of a connection object.
        return nativeMuteAllRemoteAudioStreams(nativeEnginePtr, mute, roomId);
    }

    /**
     * 暂停/恢复接收所有视频流
     * @param mute true: 暂停，false: 恢复
     * @param roomId 房间ID
     * @return 0: 成功，<0: 错误码
     */
    public int muteAllRemoteVideoStreams(boolean mute, String roomId) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Addresses streams by room id, like the audio variant above.
        return nativeMuteAllRemoteVideoStreams(nativeEnginePtr, mute, roomId);
    }

    public int subscribeMillionAudio(RtcConnection connection){
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Forwards only the connection. The native status is returned, or -1 without an engine.
        return nativeSubscribeMillionAudio(nativeEnginePtr,connection);
    }
    public int unSubscribeMillionAudio(RtcConnection connection){
        if (nativeEnginePtr == 0) {
            return -1;
        }

        // Counterpart of subscribeMillionAudio on the same connection.
        return nativeUnSubscribeMillionAudio(nativeEnginePtr,connection);
    }

    // ========== 视频设置 ==========

    /**
     * 设置本地视频编码参数（默认配置）
     * @param config 视频编码配置
     * @return 0: 成功，<0: 错误码
     */
    public int setVideoEncoderConfiguration(JRTCCloudDef.VideoEncoderConfiguration config) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // The config is serialized to bytes here. This overload then sends a null connection.
        RtcInternalMessage.MVideoEncoderConfiguration mConfig = new RtcInternalMessage.MVideoEncoderConfiguration();
        return nativeSetVideoEncoderConfiguration(nativeEnginePtr, mConfig.serialize(config),null);
    }
    /**
     * 设置本地视频编码参数
     * @param config 视频编码配置
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int setVideoEncoderConfiguration(JRTCCloudDef.VideoEncoderConfiguration config, RtcConnection rtcConnection) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        RtcInternalMessage.MVideoEncoderConfiguration mConfig = new RtcInternalMessage.MVideoEncoderConfiguration();
        // Same serialization as the single-argument overload, but bound to the given connection.
        return nativeSetVideoEncoderConfiguration(nativeEnginePtr, mConfig.serialize(config), rtcConnection);
    }

    /**
     * 设置本地视图渲染模式
     * @param sourceType 视频源类型
     * @param fillMode 填充模式
     * @param mirrorMode 镜像模式
     * @return 0: 成功，<0: 错误码
     */
    public int setLocalRenderMode(JRTCCloudDef.VideoSourceType sourceType, JRTCCloudDef.VideoFillMode fillMode, JRTCCloudDef.MirrorMode mirrorMode) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Three enums become ints in the order source type, fill mode, mirror mode, matching
        // native's mediaType, viewMode, mirrorMode.
        return nativeSetLocalRenderMode(nativeEnginePtr, sourceType.getValue(), fillMode.getValue(), mirrorMode.getValue());
    }

    /**
     * 设置本地最大视频渲染帧率
     * @param sourceType 视频源类型
     * @param fps 目标帧率
     * @return 0: 成功，<0: 错误码
     */
    public int setLocalRenderTargetFps(JRTCCloudDef.VideoSourceType sourceType, int fps) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // fps is forwarded unvalidated. Any range check happens in native code.
        return nativeSetLocalRenderTargetFps(nativeEnginePtr, sourceType.getValue(), fps);
    }

    /**
     * 设置远端最大视频解码帧率
     * @param sourceType 视频源类型
     * @param fps 目标帧率
     * @return 0: 成功，<0: 错误码
     */
    public int setRemoteRenderTargetFps(JRTCCloudDef.VideoSourceType sourceType, int fps) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Same shape as the local variant, but for the remote decode frame rate.
        return nativeSetRemoteRenderTargetFps(nativeEnginePtr, sourceType.getValue(), fps);
    }

    /**
     * 设置远端视图渲染模式
     * @param remoteRtcId 远端用户ID
     * @param sourceType 视频源类型
     * @param fillMode 填充模式
     * @param mirrorMode 镜像模式
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int setRemoteRenderMode(String remoteRtcId, JRTCCloudDef.VideoSourceType sourceType, JRTCCloudDef.VideoFillMode fillMode, JRTCCloudDef.MirrorMode mirrorMode, RtcConnection rtcConnection) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Per-user variant: remoteRtcId and connection select which remote view the modes apply
        // to.
        return nativeSetRemoteRenderMode(nativeEnginePtr, remoteRtcId, sourceType.getValue(), fillMode.getValue(), mirrorMode.getValue(), rtcConnection);
    }

    // ========== 摄像头操作 ==========

    /**
     * 启动摄像头采集
     * @param capturerConfiguration 采集配置信息
     * @return 0: 成功，<0: 错误码
     */
    public int startCameraCapture(JRTCCloudDef.CapturerConfiguration capturerConfiguration) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Capture settings are serialized to bytes before the native start call.
        RtcInternalMessage.MCapturerConfiguration mConfig = new RtcInternalMessage.MCapturerConfiguration();
        return nativeStartCameraCapture(nativeEnginePtr, mConfig.serialize(capturerConfiguration));
    }

    /**
     * 停止摄像头采集
     * @return 0: 成功，<0: 错误码
     */
    public int stopCameraCapture() {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Returns the native status, or -1 without an engine.
        return nativeStopCameraCapture(nativeEnginePtr);
    }

    /**
     * 切换前置/后置摄像头
     */
    public void switchCamera() {
        // nativeEnginePtr 为 0 说明 release() 已被调用，跳过
        if (nativeEnginePtr != 0) {
            // Logging on both sides of the native call shows in logcat whether nativeSwitchCamera
            // returned. The method has no return value, so failures are not reported to the
            // caller.
            Log.d(TAG, "switchCamera: calling nativeSwitchCamera, ptr=" + nativeEnginePtr);
            nativeSwitchCamera(nativeEnginePtr);
            Log.d(TAG, "switchCamera: nativeSwitchCamera completed");
        } else {
            Log.w(TAG, "switchCamera: nativeEnginePtr is 0, skip");
        }
    }

    /**
     * 设置摄像头采集图像的旋转角度
     *
     * @param orientationMode 画面方向模式 {@link JRTCCloudDef.DeviceOrientationType}
     * @param orientation 画面方向角度 {@link JRTCCloudDef.DeviceOrientation}
     * @return 0: 成功，<0: 错误码
     */
    public int setCameraDeviceOrientation(JRTCCloudDef.DeviceOrientationType orientationMode
        , JRTCCloudDef.DeviceOrientation orientation) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Both enums are converted to ints. orientationMode picks the mode and orientation gives
        // the angle.
        return nativeSetCameraDeviceOrientation(nativeEnginePtr, orientationMode.getValue(), orientation.getValue());
    }
    // ========== 屏幕录像操作 ==========

    /**
     *
     * 启动屏幕录像采集
     * @param capturerConfiguration 采集配置信息
     * @return 0: 成功，<0: 错误码
     */
    public int startScreenCapture(JRTCCloudDef.CapturerConfiguration capturerConfiguration) {
        if (nativeEnginePtr == 0) {
            return -1;
        }

        // Uses the same MCapturerConfiguration serializer as camera capture, so both capture paths
        // share one byte layout.
        RtcInternalMessage.MCapturerConfiguration config = new RtcInternalMessage.MCapturerConfiguration();
        return nativeStartScreenCapture(nativeEnginePtr, config.serialize(capturerConfiguration));
    }

    /**
     * 停止屏幕录像采集
     * @return 0: 成功，<0: 错误码
     */
    public int stopScreenCapture() {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Counterpart of startScreenCapture.
        return nativeStopScreenCapture(nativeEnginePtr);
    }

    /**
     * 设置屏幕录像采集视频的旋转角度
     *
     * @param orientationMode 画面方向模式 {@link JRTCCloudDef.DeviceOrientationType}
     * @param orientation 画面方向角度 {@link JRTCCloudDef.DeviceOrientation}
     * @return 0: 成功，<0: 错误码
     */
    public int setScreenCaptureOrientation(JRTCCloudDef.DeviceOrientationType orientationMode, JRTCCloudDef.DeviceOrientation orientation) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Same int conversion as setCameraDeviceOrientation, but for the screen capture stream.
        return nativeSetScreenCaptureOrientation(nativeEnginePtr, orientationMode.getValue(), orientation.getValue());
    }
    /**
     * 获取摄像头是否为前置摄像头
     * @return true 为前置摄像头
     */
    public boolean isFrontCamera() {
        if (nativeEnginePtr == 0) {
            return false;
        }
        // false is also the fallback without an engine, so false does not confirm a rear camera.
        return nativeIsFrontCamera(nativeEnginePtr);
    }

    /**
     * 查询摄像头是否支持缩放
     * @return true 支持缩放
     */
    public boolean isCameraZoomSupported() {
        if (nativeEnginePtr == 0) {
            return false;
        }
        // Returns false without an engine.
        return nativeIsCameraZoomSupported(nativeEnginePtr);
    }

    /**
     * 获取摄像头支持的最大缩放值
     * @return 最大缩放值
     */
    public float getCameraZoomMaxRatio() {
        if (nativeEnginePtr == 0) {
            return 0f;
        }
        // Returns 0f without an engine, which callers may read as no zoom range.
        return nativeGetCameraZoomMaxRatio(nativeEnginePtr);
    }

    /**
     * 设置摄像头的缩放值
     * @param zoomRatio 缩放值，最大值由getCameraZoomMaxRatio获得
     * @return 0: 成功，<0: 错误码
     */
    public int setCameraZoomRatio(float zoomRatio) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // The ratio is forwarded unchecked. Valid values are bounded by getCameraZoomMaxRatio.
        return nativeSetCameraZoomRatio(nativeEnginePtr, zoomRatio);
    }

    /**
     * 查询摄像头是否支持手电筒开关
     * @return true 支持手电筒开关
     */
    public boolean isCameraTorchSupported() {
        if (nativeEnginePtr == 0) {
            return false;
        }
        // Returns false without an engine.
        return nativeIsCameraTorchSupported(nativeEnginePtr);
    }

    /**
     * 开启或关闭手电筒
     * @param enabled true 开启，false 关闭
     * @return 0: 成功，<0: 错误码
     */
    public int enableCameraTorch(boolean enabled) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Returns native status, or -1 without an engine.
        return nativeEnableCameraTorch(nativeEnginePtr, enabled);
    }

    /**
     * 查询摄像头是否处于自动对焦模式
     * @return true 自动对焦模式，false 手动对焦模式
     */
    public boolean isAutoFocusEnabled() {
        if (nativeEnginePtr == 0) {
            return false;
        }
        // Returns false without an engine, which reads as manual focus.
        return nativeIsAutoFocusEnabled(nativeEnginePtr);
    }

    /**
     * 设置摄像头是否自动对焦
     * @param enabled true 自动对焦，false 手动对焦
     * @return 0: 成功，<0: 错误码
     */
    public int enableCameraAutoFocus(boolean enabled) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Returns native status, or -1 without an engine.
        return nativeEnableCameraAutoFocus(nativeEnginePtr, enabled);
    }

    /**
     * 设置摄像头对焦位置
     * @param x 预览图像中对焦点的 x 坐标
     * @param y 预览图像中对焦点的 y 坐标
     * @return 0: 成功，<0: 错误码
     */
    public int setCameraFocusPosition(float x, float y) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Coordinates are passed straight through, with no scaling or clamping in Java.
        return nativeSetCameraFocusPosition(nativeEnginePtr, x, y);
    }

    // ========== 美颜设置 ==========

    /**
     * 设置美颜效果
     * @param enabled true 启用美颜，false 关闭美颜
     * @return 0: 成功，<0: 错误码
     */
    public int setBeautyEffect(boolean enabled) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Turns beauty processing on or off. The three level setters below adjust its parameters.
        return nativeSetBeautyEffect(nativeEnginePtr, enabled);
    }

    /**
     * 设置美白
     * @param level 美白级别
     * @return 0: 成功，<0: 错误码
     */
    public int setWhitenessLevel(float level) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // The level float is forwarded unvalidated. The same holds for the other level setters.
        return nativeSetWhitenessLevel(nativeEnginePtr, level);
    }

    /**
     * 设置磨皮
     * @param level 磨皮级别
     * @return 0: 成功，<0: 错误码
     */
    public int setBeautyLevel(float level) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Forwards the smoothing level unchanged.
        return nativeSetBeautyLevel(nativeEnginePtr, level);
    }

    /**
     * 设置红润
     * @param level 红润级别
     * @return 0: 成功，<0: 错误码
     */
    public int setToneLevel(float level) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Forwards the tone level unchanged.
        return nativeSetToneLevel(nativeEnginePtr, level);
    }
    /**
     * 启用音量提示
     * @param interval 状态提示的时间间隔，单位为毫秒
     * @param smooth 平滑系数
     * @param reportVad 是否报告本地是否检测到声音
     * @return 0: 成功，<0: 错误码
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // interval (milliseconds), smooth and reportVad all pass through unchanged.
        return nativeEnableAudioVolumeIndication(nativeEnginePtr, interval, smooth, reportVad);
    }
    // ========== 音频相关操作 ==========

    /**
     * 设置是否开启耳返
     * @param enabled true 开启，false 关闭
     * @return 0: 成功，<0: 错误码
     */
    public int enableInEarMonitoring(boolean enabled) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Returns native status, or -1 without an engine.
        return nativeEnableInEarMonitoring(nativeEnginePtr, enabled);
    }

    /**
     * 启用采集流程并混入声卡采集的声音
     * @param enabled true 开启，false 关闭
     * @param deviceName 录音设备名称
     * @return 0: 成功，<0: 错误码
     */
    public int enableLoopbackRecording(boolean enabled, String deviceName) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // deviceName may be null. The one-argument overload relies on that to request the default
        // device.
        return nativeEnableLoopbackRecording(nativeEnginePtr, enabled, deviceName);
    }

    /**
     * 启用采集流程并混入声卡采集的声音（使用默认设备）
     * @param enabled true 开启，false 关闭
     * @return 0: 成功，<0: 错误码
     */
    public int enableLoopbackRecording(boolean enabled) {
        // Delegates with a null device name.
        return enableLoopbackRecording(enabled, null);
    }

    /**
     * 调节声卡采集信号的音量
     * @param volume 音量
     * @return 0: 成功，<0: 错误码
     */
    public int adjustLoopbackSignalVolume(int volume) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Volume is forwarded unchecked.
        return nativeAdjustLoopbackSignalVolume(nativeEnginePtr, volume);
    }

    /**
     * 获取当前声卡采集音量的设置
     * @return 音量大小
     */
    public int getLoopbackRecordingVolume() {
        if (nativeEnginePtr == 0) {
            return 0;
        }
        // Returns 0 without an engine, the same value as a zero volume setting.
        return nativeGetLoopbackRecordingVolume(nativeEnginePtr);
    }

    public void setAudioCaptureVolume(JRTCCloudDef.AudioChannel channel, int volume) {
        if (nativeEnginePtr == 0) {
            return;
        }
        // The channel enum becomes an int stream type. This method has no return value, so both a
        // missing engine and a native failure go unreported.
        nativeSetAudioCaptureVolume(nativeEnginePtr, channel.getValue(), volume);
    }

    public int setSubscribeAudioBlocklist(String[] userIdList,RtcConnection connection){
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // The array is passed to native as is, for the given connection.
        return nativeSetSubscribeAudioBlocklist(nativeEnginePtr,userIdList,connection);
    }
    public int setSubscribeAudioAllowlist(String[] userIdList,RtcConnection connection){
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Same shape as the audio blocklist setter.
        return nativeSetSubscribeAudioAllowlist(nativeEnginePtr,userIdList,connection);
    }
    public int setSubscribeVideoBlocklist(String[] userIdList,RtcConnection connection){
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Same shape, applied to video subscriptions.
        return nativeSetSubscribeVideoBlocklist(nativeEnginePtr,userIdList,connection);
    }
    public int setSubscribeVideoAllowlist(String[] userIdList,RtcConnection connection){
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Same shape, applied to video subscriptions.
        return nativeSetSubscribeVideoAllowlist(nativeEnginePtr,userIdList,connection);
    }

    /**
     * 设置远端用户视频订阅的相关设定。
     * @param remoteRtcId 远端用户id
     * @param options 订阅选项
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int setRemoteVideoSubscriptionOptions(
        String remoteRtcId,JRTCCloudDef.VideoSubscriptionOptions options,RtcConnection rtcConnection){
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Options are serialized to bytes, as with the other structured settings.
        RtcInternalMessage.MVideoSubscriptionOptions mOptions=new RtcInternalMessage.MVideoSubscriptionOptions();

        // Native receives the user id, the option bytes and the connection in that order.
        return nativeSetRemoteVideoSubscriptionOptions(
            nativeEnginePtr,remoteRtcId,mOptions.serialize(options),rtcConnection);
    }

    /**
     * 订阅简单视频流/大小流。
     * @param remoteRtcId 远端用户id
     * @param modelType 大小流
     * @param videoStreamType 视频类型
     * @param sourceType 视频源
     * @param rtcConnection RTC 连接信息
     * @return 0: 成功，<0: 错误码
     */
    public int changeSubscribeVideoStream(String remoteRtcId
        ,JRTCCloudDef.VideoStreamModelType modelType
        ,JRTCCloudDef.VideoStreamType videoStreamType
        ,JRTCCloudDef.VideoSourceType sourceType,RtcConnection rtcConnection){
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Three enums become ints in the order model type, stream type, source type, matching
        // native's modelType, videoStreamType, sourceType.
        return nativeChangeSubscribeVideoStream(nativeEnginePtr,remoteRtcId,modelType.getValue(),
            videoStreamType.getValue(),sourceType.getValue(),rtcConnection);
    }

    public int startPublishMixStream(JRTCCloudDef.StreamEncoderParam encoderParam
            , JRTCCloudDef.StreamMixingConfig config) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Two serializers, one per structured argument. Neither output is tied to a connection.
        RtcInternalMessage.MStreamEncoderParam mEncoderParam = new RtcInternalMessage.MStreamEncoderParam();
        RtcInternalMessage.MStreamMixingConfig mMixingConfig = new RtcInternalMessage.MStreamMixingConfig();

        // Encoder bytes go first and mixing-config bytes second, matching the native parameter
        // order.
        return nativeStartPublishMixStream(nativeEnginePtr, mEncoderParam.serialize(encoderParam)
                , mMixingConfig.serialize(config));
    }

    public int stopPublishMixStream() {
        if (nativeEnginePtr == 0) {
            return -1;
        }

        // Stops the mixed stream started by startPublishMixStream.
        return nativeStopPublishMixStream(nativeEnginePtr);
    }

    /**
     * 发送 SEI 信息
     * @param message SEI 消息内容
     * @param rtcConnection RTC 连接信息
     * @return true: 成功，false: 失败
     */
    public boolean sendSEIMsg(String message, RtcConnection rtcConnection) {
        if (nativeEnginePtr == 0) {
            return false;
        }
        // Returns false without an engine, the same value as a failed native send.
        return nativeSendSEIMsg(nativeEnginePtr, message, rtcConnection);
    }

    /**
     * 发送自定义房间消息
     * @param cmdId 消息ID
     * @param message 消息内容
     * @param rtcConnection RTC 连接
     * @return true: 成功，false: 失败
     */
    public boolean sendCustomRoomMessage(String cmdId, String message, RtcConnection rtcConnection) {
        if (nativeEnginePtr == 0) {
            return false;
        }
        // Returns false without an engine.
        return nativeSendCustomRoomMessage(nativeEnginePtr, cmdId, message, rtcConnection);
    }

    /**
     * 发送自定义消息
     * @param peerId 对端用户ID
     * @param cmdId 消息ID
     * @param message 消息内容
     * @param rtcConnection RTC 连接
     * @return true: 成功，false: 失败
     */
    public boolean sendCustomMessage(String peerId, String cmdId, String message, RtcConnection rtcConnection) {
        if (nativeEnginePtr == 0) {
            return false;
        }
        // peerId selects the single recipient. The other arguments match the room-message call.
        return nativeSendCustomMessage(nativeEnginePtr, peerId, cmdId, message, rtcConnection);
    }

    public void mixExternalAudioData(JRTCCloudDef.JRTCAudioFrame audioFrame,
                                     RtcConnection conn, AudioDataType type) {
        // Returns silently without an engine.
        if (nativeEnginePtr == 0) return;
        // The frame is unpacked field by field, so audioFrame and type must be non-null.
        // type.getValue() gives 0 for background music and 1 for screen-share sound.
        nativeMixExternalAudioData(nativeEnginePtr, conn, audioFrame.data,
                audioFrame.sampleRate, audioFrame.channel,
                audioFrame.timestamp, audioFrame.sampleFormat,
                type.getValue());
    }
    /**
     * 推送外部音频帧
     *
     * @param frame 音频帧数据
     */
    public void pushExternalAudioFrame(JRTCCloudDef.JRTCAudioFrame frame) {
        // No status is returned, so frames pushed without an engine are dropped silently.
        if (nativeEnginePtr == 0) return;

        // dataSize 未设置时使用 data 数组的长度
        int audioFrameSize = frame.data != null ? frame.data.length : 0;
        // A positive dataSize takes precedence over the buffer length. Examples: dataSize 0 with a
        // 3840-byte data gives 3840; dataSize 1920 with the same buffer gives 1920; null data with
        // dataSize 0 gives 0.
        int actualDataSize = frame.dataSize > 0 ? frame.dataSize : audioFrameSize;

        // codecType fills native's type parameter and the computed size is passed last.
        nativePushExternalAudioFrame(nativeEnginePtr, frame.data,
                frame.samples, frame.channel, frame.sampleRate,
                frame.codecType, actualDataSize);
    }
    public void cleanSendBuffer(float timestamp){
        // Forwards the timestamp as a float and reports nothing back.
        if (nativeEnginePtr == 0 ) return;
        nativeCleanSendBuffer(nativeEnginePtr, timestamp);
    }

    public void registerAudioFrameObserver(IUserAudioFrameObserver observer){
        // Observer registration is skipped silently without an engine.
        if (nativeEnginePtr == 0 ) return;
        nativeRegisterAudioFrameObserver(nativeEnginePtr, observer);
    }

    public void registerRoomAudioFrameObserver(IRoomAudioFrameObserver observer){
        // Same as registerAudioFrameObserver, but for the room-level observer type.
        if (nativeEnginePtr == 0 ) return;
        nativeRegisterRoomAudioFrameObserver(nativeEnginePtr, observer);
    }

    /**
     * 推送外部视频帧
     *
     * @param videoFrame 外部视频帧
     */
    public void pushExternalVideoFrame(JRTCCloudDef.JRTCVideoFrame videoFrame) {
        // Returns without pushing when no engine exists.
        if (nativeEnginePtr == 0) {
            return;
        }

        // The frame is unpacked into eleven native arguments. Plane strides go separately as
        // strideY, strideU and strideV, and the timestamp is in nanoseconds.
        nativePushExternalVideoFrame(nativeEnginePtr, videoFrame.type, videoFrame.data, videoFrame.dataSize,
                videoFrame.width, videoFrame.height, videoFrame.strideY, videoFrame.strideU, videoFrame.strideV,
                videoFrame.timestampNs, videoFrame.rotation);
    }

    public void externalVideoBuffer(int index, VideoFrame videoframe, long timeStampNs) {
        if (nativeEnginePtr == 0) {
            return;
        }

        // Unlike pushExternalVideoFrame, the VideoFrame object is passed whole along with an index
        // and timestamp.
        nativeExternalVideoBuffer(nativeEnginePtr, index, videoframe, timeStampNs);
    }

    // ========== 日志相关操作 ==========

    /**
     * 设置日志级别
     * @param logLevel 日志级别
     * @return 0: 成功，<0: 错误码
     */
    public int setLogLevel(JRTCCloudDef.LogLevel logLevel) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // The enum's int code is what native receives.
        return nativeSetLogLevel(nativeEnginePtr, logLevel.getValue());
    }

    /**
     * 写日志
     * 将用户的日志写入JRTC日志中
     * @param level 日志级别
     * @param msg 日志内容
     * @return 0: 成功，<0: 错误码
     */
    public int writeLog(JRTCCloudDef.LogLevel level, String msg) {
        if (nativeEnginePtr == 0) {
            return -1;
        }
        // Passes the level code and message text unchanged.
        return nativeWriteLog(nativeEnginePtr, level.getValue(), msg);
    }

    /**
     * 获取错误描述
     * @param errCode 错误码
     * @return 错误描述字符串
     */
    public String getErrorDescription(JRTCCloudDef.ErrorCode errCode) {
        if (nativeEnginePtr == 0) {
            return "";
        }
        // Converts the enum and reuses the same native lookup as the int overload.
        return nativeGetErrorDescription(nativeEnginePtr, errCode.getValue());
    }

    // ========== Native 方法声明 ==========

    /**
     * 全局初始化
     */
    private static native void nativeGlobalInit(Context context);

    /**
     * 创建引擎实例
     */
    private native long nativeCreateEngine();

    /**
     * 销毁引擎实例
     */
    private native void nativeDestroyEngine(long enginePtr);

    /**
     * 设置事件回调处理器
     */
    private native void nativeSetEventHandler(long enginePtr, IRtcEngineEventHandler eventHandler);

    /**
     * 设置 SDK 配置信息
     */
    private native int nativeSetSDKConfig(long enginePtr, String data);

    /**
     * 获取版本号
     */
    private native String nativeGetVersion(long enginePtr);

    /**
     * 获取错误码描述
     */
    private native String nativeGetErrorDescription(long enginePtr, int errorCode);

    /**
     * 查询设备评分
     */
    private native int nativeQueryDeviceScore(long enginePtr);

    /**
     * 设置device id
     */
    private static native void nativeSetDeviceId(long enginePtr, String deviceId);
    /**
     * 设置环境
     */
    private native void nativeSetEnv(long enginePtr, boolean isGray);

    /**
     * 加入房间
     */
    private native int nativeJoinRoom(long enginePtr, RtcConnection rtcConnection,
                                      byte[] authInfo, byte[] configInfo, byte[] mediaOptions);

    /**
     * 离开房间
     */
    private native int nativeLeaveRoom(long enginePtr, RtcConnection rtcConnection);

    /**
     * Counterpart of connectOtherRoom. Java forwards its status code unchanged.
     */
    private native int nativeConnectOtherRoom(long enginePtr, boolean subscribe,
                                              String token, String roomId, RtcConnection rtcConnection);
    /**
     * Counterpart of disconnectOtherRoom.
     */
    private native int nativeDisconnectOtherRoom(long enginePtr,
                                                 String userId,  String roomId, RtcConnection rtcConnection);

    // 根据用户ID获取用户信息
    private native UserInfo nativeGetUserInfoByUserId(long enginePtr, String userId);
    // 注册本地用户信息
    private native UserInfo nativeRegisterLocalUserInfo(long enginePtr, String userId);
    /**
     * 设置本地视频渲染视图
     */
    private native int nativeSetupLocalVideo(long enginePtr, VideoCanvas canvas);

    /**
     * 启动视频预览
     */
    private native int nativeStartPreview(long enginePtr, int mediaType);

    /**
     * 停止视频预览
     */
    private native int nativeStopPreview(long enginePtr, int mediaType);

    /**
     * 暂停/恢复发送本地音频流
     */
    private native int nativeMuteLocalAudioStream(long enginePtr, boolean mute,RtcConnection rtcConnection);

    /**
     * 暂停/恢复发送本地视频流
     */
    private native int nativeMuteLocalVideoStream(long enginePtr, boolean mute, int mediaType, RtcConnection rtcConnection);

    /**
     * 设置远端用户的视频渲染视图
     */
    private native int nativeSetupRemoteVideo(long enginePtr, VideoCanvas canvas, String remoteRtcId, RtcConnection rtcConnection);

    /**
     * 暂停/恢复接收指定音频流
     */
    private native int nativeMuteRemoteAudioStream(long enginePtr, boolean mute,String remoteRtcId, RtcConnection rtcConnection);

    /**
     * 暂停/恢复接收指定视频流
     */
    private native int nativeMuteRemoteVideoStream(long enginePtr, boolean mute, String remoteRtcId, int videoSrcType, RtcConnection rtcConnection);

    /**
     * 暂停/恢复接收所有音频流
     */
    private native int nativeMuteAllRemoteAudioStreams(long enginePtr, boolean mute, String roomId);

    /**
     * 暂停/恢复接收所有视频流
     */
    private native int nativeMuteAllRemoteVideoStreams(long enginePtr, boolean mute, String roomId);

    /**
     * Subscribe and unsubscribe share one signature.
     */
    private native int nativeSubscribeMillionAudio(long enginePtr, RtcConnection rtcConnection);
    private native int nativeUnSubscribeMillionAudio(long enginePtr, RtcConnection rtcConnection);


    /**
     * 设置本地视频编码参数
     */
    private native int nativeSetVideoEncoderConfiguration(long enginePtr, byte[] config, RtcConnection rtcConnection);

    /**
     * 设置本地视图渲染模式
     */
    private native int nativeSetLocalRenderMode(long enginePtr, int mediaType, int viewMode, int mirrorMode);

    /**
     * 设置本地最大视频渲染帧率
     */
    private native int nativeSetLocalRenderTargetFps(long enginePtr, int mediaType, int fps);

    /**
     * 设置远端最大视频解码帧率
     */
    private native int nativeSetRemoteRenderTargetFps(long enginePtr, int mediaType, int fps);
    
    /**
     * 设置远端视图渲染模式
     */
    private native int nativeSetRemoteRenderMode(long enginePtr, String remoteRtcId, int mediaType, int viewMode, int mirrorMode, RtcConnection rtcConnection);

    /**
     * 启动摄像头采集
     */
    private native int nativeStartCameraCapture(long enginePtr, byte[] config);

    /**
     * 停止摄像头采集
     */
    private native int nativeStopCameraCapture(long enginePtr);

    /**
     * 切换前置/后置摄像头
     */
    private native void nativeSwitchCamera(long enginePtr);

    /**
     * 设置摄像头采集图像的旋转角度
     */
    private native int nativeSetCameraDeviceOrientation(long enginePtr, int oriType, int ori);

    /**
     * 启动屏幕录像采集
     */
    private native int nativeStartScreenCapture(long enginePtr, byte[] screenCaptureParams);

    /**
     * 停止屏幕录像采集
     */
    private native int nativeStopScreenCapture(long enginePtr);

    /**
     * 设置屏幕录像采集视频的旋转角度
     */
    private native int nativeSetScreenCaptureOrientation(long enginePtr, int screenDirectionType, int direction);

    /**
     * 获取是否为前置摄像头
     */
    private native boolean nativeIsFrontCamera(long enginePtr);

    /**
     * 查询摄像头是否支持缩放
     */
    private native boolean nativeIsCameraZoomSupported(long enginePtr);

    /**
     * 获取摄像头支持的最大缩放值
     */
    private native float nativeGetCameraZoomMaxRatio(long enginePtr);

    /**
     * 设置摄像头的缩放值
     */
    private native int nativeSetCameraZoomRatio(long enginePtr, float ratio);

    /**
     * 查询摄像头是否支持手电筒开关
     */
    private native boolean nativeIsCameraTorchSupported(long enginePtr);

    /**
     * 开启或关闭手电筒
     */
    private native int nativeEnableCameraTorch(long enginePtr, boolean enabled);

    /**
     * 查询摄像头是否处于自动对焦模式
     */
    private native boolean nativeIsAutoFocusEnabled(long enginePtr);

    /**
     * 设置摄像头是否自动对焦
     */
    private native int nativeEnableCameraAutoFocus(long enginePtr, boolean enabled);

    /**
     * 设置摄像头对焦位置
     */
    private native int nativeSetCameraFocusPosition(long enginePtr, float x, float y);

    /**
     * 设置美颜效果
     */
    private native int nativeSetBeautyEffect(long enginePtr, boolean enabled);

    /**
     * 设置美白
     */
    private native int nativeSetWhitenessLevel(long enginePtr, float level);

    /**
     * 设置磨皮
     */
    private native int nativeSetBeautyLevel(long enginePtr, float level);

    /**
     * 设置红润
     */
    private native int nativeSetToneLevel(long enginePtr, float level);

    /**
     * 启用音量提示
     */
    private native int nativeEnableAudioVolumeIndication(long enginePtr, int interval, int smooth, boolean reportVad);



    /**
     * 设置是否开启耳返
     */
    private native int nativeEnableInEarMonitoring(long enginePtr, boolean enabled);

    /**
     * 启用采集流程并混入声卡采集的声音
     */
    private native int nativeEnableLoopbackRecording(long enginePtr, boolean enabled, String deviceName);

    /**
     * 调节声卡采集信号的音量
     */
    private native int nativeAdjustLoopbackSignalVolume(long enginePtr, int volume);

    /**
     * 获取当前声卡采集音量的设置
     */
    private native int nativeGetLoopbackRecordingVolume(long enginePtr);

    /**
     * void, so native failures are not visible to Java.
     */
    private native void nativeSetAudioCaptureVolume(long enginePtr, int streamType, int volume);

    /**
     * The four list setters share one signature and differ only in media type and list kind.
     */
    private native int nativeSetSubscribeAudioBlocklist(long enginePtr, String[] userIdList,RtcConnection connection);
    private native int nativeSetSubscribeAudioAllowlist(long enginePtr, String[] userIdList,RtcConnection connection);
    private native int nativeSetSubscribeVideoBlocklist(long enginePtr, String[] userIdList,RtcConnection connection);
    private native int nativeSetSubscribeVideoAllowlist(long enginePtr, String[] userIdList,RtcConnection connection);

    /**
     * options holds the bytes produced by MVideoSubscriptionOptions.
     */
    private native int nativeSetRemoteVideoSubscriptionOptions(long enginePtr, String remoteRtcId,byte[] options,RtcConnection connection);
    private native int nativeChangeSubscribeVideoStream(long enginePtr, String remoteRtcId, int modelType, int videoStreamType, int sourceType,RtcConnection connection);


    /**
     * Receives the two serialized mix-stream byte arrays.
     */
    private native int nativeStartPublishMixStream(long enginePtr, byte[] encoderParam, byte[] config);

    private native int nativeStopPublishMixStream(long enginePtr);

    /**
     * 发送 SEI 信息
     */
    private native boolean nativeSendSEIMsg(long enginePtr, String message, RtcConnection rtcConnection);

    /**
     * 发送自定义房间消息
     */
    private native boolean nativeSendCustomRoomMessage(long enginePtr, String cmdId, String message, RtcConnection rtcConnection);

    /**
     * 发送自定义消息
     */
    private native boolean nativeSendCustomMessage(long enginePtr, String peerId, String cmdId, String message, RtcConnection rtcConnection);


    /**
     * 混入外部音频数据
     */
    protected native void nativeMixExternalAudioData(long enginePtr,RtcConnection connection, byte[] data,int sampleRate,
                                                     int channel, long timestamp, int sampleFormat, int dataType);

    /**
     * Receives a core VideoFrame object rather than unpacked planes.
     */
    private native void nativeExternalVideoBuffer(long enginePtr, int index, VideoFrame videoframe, long timeStampNs);
    /**
     * The order is data, samples, channel, sampleRate, type, size. pushExternalAudioFrame fills
     * type with codecType and size with its computed length.
     */
    private native void nativePushExternalAudioFrame(long enginePtr, byte[] data, int samples, int channel, int sampleRate, int type, int size);
    private native void nativeCleanSendBuffer(long enginePtr, float timestamp);

    /**
     * Receives the observer object that native keeps for user audio frames.
     */
    private native void nativeRegisterAudioFrameObserver(long enginePtr, IUserAudioFrameObserver mAudioFrameObserver);

    /**
     * Receives the observer object for room audio frames.
     */
    private native void nativeRegisterRoomAudioFrameObserver(long enginePtr, IRoomAudioFrameObserver mAudioFrameObserver);




    /**
     * 推送外部视频帧
     */
    private native void nativePushExternalVideoFrame(long enginePtr, int type, byte[] data, int dataSize, int width, int height, int strideY, int strideU, int strideV, long timestampNs, int rotation);

    /**
     * 设置日志级别
     */
    private native int nativeSetLogLevel(long enginePtr, int logLevel);

    /**
     * 写日志
     */
    private native int nativeWriteLog(long enginePtr, int level, String msg);

    /**
     * 生成 Token（native 方法）
     */
    protected static native String nativeGenerateToken(String appId, String roomId, String userId, String appKey, String secret, long time);

    // ========== 内部类定义 ==========

    /**
     * UserInfo - 用户信息类
     */
    public static class UserInfo {
        /**
         * Filled from the constructor. getInfo copies it out.
         */
        public String userId;
        public String nickName;
        private JRTCCloudDef.UserInfo info;
        /**
         * Stores both fields as given. null is allowed here.
         */
        public UserInfo(String userId,String nickName){
            this.userId = userId;
            this.nickName = nickName;
        }

        /**
         * Builds a new JRTCCloudDef.UserInfo from userId and nickName. A null uinfo throws
         * NullPointerException.
         */
        public static JRTCCloudDef.UserInfo getInfo(UserInfo uinfo){
            return new JRTCCloudDef.UserInfo(uinfo.userId,uinfo.nickName);
        }
    }

    /**
     * VideoCanvas - 视频画布信息类
     */
    public static class VideoCanvas {
        /**
         * The wrapped public canvas. The getters below read from it on demand rather than copying
         * values.
         */
        private JRTCCloudDef.VideoCanvas canvas;

        /**
         * Casts the view to JRTCVideoView and initializes it with the EGL base context from
         * VideoCapturerDevice.getEglBase(). It does this only when the view reports it is not
         * initialized, so reusing a view does not initialize it twice.
         */
        public VideoCanvas(JRTCCloudDef.VideoCanvas videoCanvas) {
            this.canvas = videoCanvas;
            JRTCVideoView glView = (JRTCVideoView) canvas.view;
            if(!glView.isInitialized()) {
                glView.init(VideoCapturerDevice.getEglBase().getEglBaseContext(), null);
            }
        }

        /**
         * Native reads the view through this getter. The same cast as in the constructor applies.
         */
        @CalledByNative("VideoCanvas")
        public JRTCVideoView getView(){
            return (JRTCVideoView) canvas.view;
        }

        /**
         * Converts the render mode enum to its int code for native.
         */
        @CalledByNative("VideoCanvas")
        public int getRenderMode(){
            return canvas.renderMode.getValue();
        }

        /**
         * mirrorMode is already an int on the canvas and is returned as is.
         */
        @CalledByNative("VideoCanvas")
        public int getMirrorMode(){
            return canvas.mirrorMode;
        }

        /**
         * Converts the source type enum to its int code. A null sourceType throws here.
         */
        @CalledByNative("VideoCanvas")
        public int getSourceType(){
            return canvas.sourceType.getValue();
        }
    }

    /**
     * EngineContext - 引擎上下文类
     * 包装 JRTCCloudDef.EngineContext
     */
    public static class EngineContext {
        private JRTCCloudDef.EngineContext context;

        /**
         * Stores the reference only. No fields are copied or checked.
         */
        public EngineContext(JRTCCloudDef.EngineContext context) {
            this.context = context;
        }
    }

}
