package com.quanorio.jrtc;

import android.annotation.SuppressLint;

import com.quanorio.jrtc.JRTCCloudDef.ConnectionChangedReasonType;
import com.quanorio.jrtc.JRTCCloudDef.ConnectionStateType;
import com.quanorio.jrtc.JRTCCloudDef.NetworkType;
import com.quanorio.jrtc.JRTCCloudDef.StreamPublishState;
import com.quanorio.jrtc.JRTCCloudDef.StreamSubscribeState;
import com.quanorio.jrtc.JRTCCloudDef.VideoSourceType;
import com.quanorio.jrtc.core.CalledByNative;

/**
 *  JRTC Android 引擎回调接口
 */
public abstract class IRtcEngineEventHandler {

    /**
     * 用户离开房间的回调。
     * @param connection
     * 连接信息 {@link RtcConnection}
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onLeaveRoom(RtcConnection connection);

    /**
     * 音频发布状态发生变化的回调。
     * 当音频发布状态发生变化时，SDK 会触发该回调提示音频发布状态{@link StreamPublishState}
     * @param connection {@link RtcConnection}
     * @param oldState 之前的发布状态
     * @param newState 当前的发布状态
     * @param elapseSinceLastState 两次状态变化的间隔，单位为毫秒
     */
    @SuppressLint("unused")
    @CalledByNative
    public final void onAudioStreamPublishStateChanged(
            RtcConnection connection, int oldState, int newState, int elapseSinceLastState) {
        // Native code calls this final overload with raw integer codes; each is converted with
        // fromValue so subclasses only ever see enum values.
        StreamPublishState oldStateEnum = StreamPublishState.fromValue(oldState);
        StreamPublishState newStateEnum = StreamPublishState.fromValue(newState);
        // The enum-typed arguments select the abstract overload below; passing the raw ints here
        // would resolve to this method again and recurse without end.
        onAudioStreamPublishStateChanged(connection, oldStateEnum, newStateEnum, elapseSinceLastState);

    }


    /**
     * Subclasses implement this form; both states arrive already converted, and the interval is
     * passed through unchanged, in milliseconds.
     */
    public abstract void onAudioStreamPublishStateChanged(
            RtcConnection connection, StreamPublishState oldState, StreamPublishState newState, int elapseSinceLastState);

    /**
     * 视频发布状态发生变化的回调。
     * 当视频发布状态发生变化时，SDK 会触发该回调提示视频发布状态{@link StreamPublishState}
     * @param connection {@link RtcConnection}
     * @param sourceType 触发回调的视频源类型{@link VideoSourceType}
     * @param oldState 之前的发布状态
     * @param newState 当前的发布状态
     * @param elapseSinceLastState 两次状态变化的间隔，单位为毫秒
     */
    @SuppressLint("unused")
    @CalledByNative
    public final void onVideoStreamPublishStateChanged(
            RtcConnection connection, int sourceType, int oldState, int newState, int elapseSinceLastState) {
        // Source type and both states are converted independently, each with the fromValue of its
        // own enum.
        VideoSourceType sourceTypeEnum = VideoSourceType.fromValue(sourceType);
        StreamPublishState oldStateEnum = StreamPublishState.fromValue(oldState);
        StreamPublishState newStateEnum = StreamPublishState.fromValue(newState);
        // Argument order matches the int overload; only the three codes are swapped for their enum
        // values.
        onVideoStreamPublishStateChanged(connection, sourceTypeEnum, oldStateEnum, newStateEnum, elapseSinceLastState);

    }


    /**
     * Receives the source type and states converted by the final overload above; subclasses
     * override only this form.
     */
    public abstract void onVideoStreamPublishStateChanged(
            RtcConnection connection, VideoSourceType sourceType, StreamPublishState oldState, StreamPublishState newState, int elapseSinceLastState);


    /**
     * 静音状态改变
     *
     * @param connection {@link RtcConnection}
     * @param uid  连接内唯一标识
     * @param muted 麦克风状态，true：静音；false：未静音
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onUserMuteAudio(RtcConnection connection, String uid, boolean muted);

    /**
     * 禁视频状态改变
     *
     * @param connection {@link RtcConnection}
     * @param uid 连接内唯一标识
     * @param sourceType 视频源类型{@link VideoSourceType}
     * @param muted true：禁视频，false：未禁视频
     */
    @SuppressLint("unused")
    @CalledByNative
    public final void onUserMuteVideo(RtcConnection connection, String uid, int sourceType, boolean muted) {
        // Only the source type needs converting; uid and the muted flag are forwarded as received.
        VideoSourceType sourceTypeEnum = VideoSourceType.fromValue(sourceType);
        onUserMuteVideo(connection, uid, sourceTypeEnum, muted);
    }

    public abstract void onUserMuteVideo(RtcConnection connection, String uid, VideoSourceType sourceType, boolean muted);

    /**
     * 远端音频订阅状态改变回调
     * 当音频订阅状态发生变化时，SDK 会触发该回调提示音频订阅状态{@link StreamSubscribeState}
     * @param connection {@link RtcConnection}
     * @param uid 远端音频uid
     * @param oldState 之前的订阅状态
     * @param newState 当前的订阅状态
     * @param elapseSinceLastState 两次状态变化的间隔，单位为毫秒
     */
    @SuppressLint("unused")
    @CalledByNative
    public final void onAudioSubscribeStateChanged(
                RtcConnection connection, String uid, int oldState, int newState, int elapseSinceLastState) {
        // Audio subscription carries no source type, so only the two states are converted; uid is
        // forwarded as received.
        StreamSubscribeState oldStateEnum = StreamSubscribeState.fromValue(oldState);
        StreamSubscribeState newStateEnum = StreamSubscribeState.fromValue(newState);
        onAudioSubscribeStateChanged(connection, uid, oldStateEnum, newStateEnum, elapseSinceLastState);

    }

    /**
     * Enum counterpart implemented by subclasses; elapseSinceLastState is the interval between the
     * two state changes, in milliseconds.
     */
    public abstract void onAudioSubscribeStateChanged(
            RtcConnection connection, String uid, StreamSubscribeState oldState, StreamSubscribeState newState, int elapseSinceLastState);

    /**
     * 远端视频订阅状态改变回调
     * 当视频订阅状态发生变化时，SDK 会触发该回调提示视频订阅状态{@link StreamSubscribeState}
     * @param connection {@link RtcConnection}
     * @param uid 远端用户uid
     * @param sourceType 视频源类型
     * @param oldState 之前的订阅状态
     * @param newState 当前的订阅状态
     * @param elapseSinceLastState 两次状态变化的间隔，单位为毫秒
     */
    @SuppressLint("unused")
    @CalledByNative
    public final void onVideoSubscribeStateChanged(
            RtcConnection connection, String uid, int sourceType, int oldState, int newState, int elapseSinceLastState) {
        // Same conversion as the video publish callback, plus the remote uid, which stays a plain
        // string.
        VideoSourceType sourceTypeEnum = VideoSourceType.fromValue(sourceType);
        StreamSubscribeState oldStateEnum = StreamSubscribeState.fromValue(oldState);
        StreamSubscribeState newStateEnum = StreamSubscribeState.fromValue(newState);
        onVideoSubscribeStateChanged(connection, uid, sourceTypeEnum, oldStateEnum, newStateEnum, elapseSinceLastState);

    }

    /**
     * Subclasses receive the converted source type and states; calling this with enum arguments
     * never re-enters the int overload.
     */
    public abstract void onVideoSubscribeStateChanged(
            RtcConnection connection, String uid, VideoSourceType sourceType, StreamSubscribeState oldState, StreamSubscribeState newState, int elapseSinceLastState);

    /**
     * 提示谁在说话
     *
     * @param connection {@link RtcConnection}
     * @param volumeInfos 音量相关信息 {@link AudioVolumeInfo}
     * @param totalVolume 总有效音量
     * @param vadFlag 总音量是否有人声
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onAudioVolumeIndication(RtcConnection connection, AudioVolumeInfo[] volumeInfos, int totalVolume, int vadFlag);

    /**
     * 分辨率变更事件
     *
     * @param connection {@link RtcConnection}
     * @param sourceType 视频源类型 {@link VideoSourceType}
     * @param uid 连接内唯一标识
     * @param width  视频宽
     * @param height 视频高
     * @param rotation 旋转角度
     */
    @SuppressLint("unused")
    @CalledByNative
    public final void onVideoSizeChanged(RtcConnection connection, int sourceType,  String uid, int width, int height, int rotation) {
        // Only sourceType is converted; width, height and rotation pass through exactly as
        // received.
        VideoSourceType videoSourceType = VideoSourceType.fromValue(sourceType);
        // In this callback sourceType precedes uid in both overloads, unlike
        // onFirstRemoteVideoFrameReceived where uid comes first; keep call sites in the matching
        // order.
        onVideoSizeChanged(connection, videoSourceType, uid, width, height, rotation);
    }

    /**
     * 分辨率变更事件
     *
     * @param connection {@link RtcConnection}
     * @param sourceType  {@link VideoSourceType}
     * @param uid 连接内唯一标识
     * @param width  视频宽
     * @param height 视频高
     * @param rotation 旋转角度
     */
    public abstract void onVideoSizeChanged(RtcConnection connection,  VideoSourceType sourceType, String uid, int width, int height, int rotation);

    /**
     * 连麦跨房间接通
     * @param connection {@link RtcConnection}
     * @param roomId 接通后，对方房间号
     * @param errorCode 错误码
     * @param message 相关信息
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onConnectOtherRoom(
            RtcConnection connection, String roomId, int errorCode, String message);

    /**
     * 连麦跨房间断开
     *
     * @param connection {@link RtcConnection}
     * @param roomId  对方房间号
     * @param errorCode 错误码
     * @param message 相关信息
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onDisconnectOtherRoom(
            RtcConnection connection, String roomId, int errorCode, String message);

    /**
     * 事件上报回调
     * @param eventReport json字符串
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onEventReportCallback(String eventReport);

    /**
     * 接收到对方发的 SEI消息
     *
     * @param connection {@link RtcConnection}
     * @param userId  接收到对方发的 SEI uid
     * @param data 数据
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onSEIMessageReceived(RtcConnection connection, String userId, String data);

    /**
     * 接收房间内自定义消息。
     *
     * @param connection {@link RtcConnection}
     * @param roomId 发送者所在房间号
     * @param userId  发送者uid
     * @param cmdId 自定义消息命令 ID
     * @param data 数据
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onCustomRoomMessage(
            RtcConnection connection, String roomId, String userId, String cmdId, String data);

    /**
     * 接收到远端用户发来的自定义消息
     * @param connection {@link RtcConnection}
     * @param roomId 房间号
     * @param uid 对方 uid
     * @param cmdId 消息 ID
     * @param data 消息 数据
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onCustomMessage(
            RtcConnection connection, String roomId, String uid, String cmdId, String data);

    /**
     * 第一帧视频接收事件
     *
     * @param connection {@link RtcConnection}
     * @param uid 连接内唯一标识
     * @param sourceType 视频源类型 {@link VideoSourceType}
     * @param width  视频宽
     * @param height 视频高
     * @param elapsed 耗时
     */
    @SuppressLint("unused")
    @CalledByNative
    public final void onFirstRemoteVideoFrameReceived(RtcConnection connection,  String uid, int sourceType, int width, int height, int elapsed) {
        // Here uid comes before sourceType, the reverse of onVideoSizeChanged; arguments keep
        // their positions and only sourceType is converted.
        VideoSourceType videoSourceType = VideoSourceType.fromValue(sourceType);
        onFirstRemoteVideoFrameReceived(connection, uid, videoSourceType, width, height, elapsed);
    }

    /**
     * 第一帧视频接收事件
     *
     * @param connection {@link RtcConnection}
     * @param uid 连接内唯一标识
     * @param sourceType {@link VideoSourceType}
     * @param width  视频宽
     * @param height 视频高
     * @param elapsed 耗时
     */
    public abstract void onFirstRemoteVideoFrameReceived(RtcConnection connection,  String uid, VideoSourceType sourceType, int width, int height, int elapsed);
    /**
     * 加入房间结果回调
     *
     * @param connection {@link RtcConnection}
     * @param elapsed 耗时
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onJoinRoomSuccess(RtcConnection connection, int elapsed);


    /**
     * 当有远端用户加入本房间时会收到这个回调。
     *
     * @param connection {@link RtcConnection}
     * @param uid 远端用户用户ID
     * @param userData 扩展信息
     * @param elapsed 进房耗时
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onUserJoined(RtcConnection connection, String uid, String userData, int elapsed);

    /**
     * 当有远端用户离开本房间时会收到这个回调。
     *
     * @param connection {@link RtcConnection}
     * @param uid 远端用户用户ID
     *
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onUserOffline(RtcConnection connection, String uid);

    /**
     * 错误回调，SDK 不可恢复的错误
     *
     * @param connection {@link RtcConnection}
     * @param errorCode 错误码
     * @param msg 相关信息
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onError(RtcConnection connection,  int errorCode, String msg);

    /**
     * 警告回调，SDK 可能会回调的警告信息
     *
     * @param connection {@link RtcConnection}
     * @param warningCode 警告码
     * @param msg 警告信息
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onWarning(RtcConnection connection,  int warningCode, String msg);

    /**
     * 网络类型发生变化
     *
     * @param connection {@link RtcConnection}
     * @param type {@link NetworkType}
     */
    @SuppressLint("unused")
    @CalledByNative
    public final void onNetworkTypeChanged(RtcConnection connection, int type) {
        // The network type code is mapped to NetworkType before dispatch, so subclasses never
        // handle the raw integer.
        NetworkType networkTypeEnum = NetworkType.fromValue(type);
        onNetworkTypeChanged(connection, networkTypeEnum);
    }

    /**
     * Because the int overload is final, subclasses can override only this enum form.
     */
    public abstract void onNetworkTypeChanged(RtcConnection connection, NetworkType type);

    /**
     * 网络连接断开
     * @param connection {@link RtcConnection}
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onConnectionLost(RtcConnection connection);

    /**
     * 网络状态发生的变化
     * 相比于 onConnectionLost，onConnectionStateChanged 提供网络连接状态变更的原因
     *
     * @param connection {@link RtcConnection}
     * @param state new connection state. {@link ConnectionStateType}
     * @param reason the reason of connection state change. {@link ConnectionChangedReasonType}
     */

    @SuppressLint("unused")
    @CalledByNative
    public final void onConnectionStateChanged(RtcConnection connection, int state, int reason) {
        // State and reason are converted separately, each by its own enum's fromValue.
        ConnectionStateType stateEnum = ConnectionStateType.fromValue(state);
        ConnectionChangedReasonType reasonEnum = ConnectionChangedReasonType.fromValue(reason);
        // Passing the enum values selects the abstract overload; passing the raw ints would call
        // back into this method.
        onConnectionStateChanged(connection, stateEnum, reasonEnum);
    }

    public abstract void onConnectionStateChanged(RtcConnection connection, ConnectionStateType state, ConnectionChangedReasonType reason);

    /**
     * 当前通话的统计数据回调。
     *
     * @param connection {@link RtcConnection}
     * @param stats {@link RtcStats}
     */

    @SuppressLint("unused")
    @CalledByNative
    public abstract void onRtcStats(RtcConnection connection, RtcStats stats);

    /** SDK 运行日志回调
     *
     * @param message log message
     * @param level log level
     * @param file_name log file name
     */
    @SuppressLint("unused")
    @CalledByNative
    public abstract void onLogMessage(String message, int level, String file_name);
}
