/*
 * Defines the shared value types of an RTC client: holders for raw or encoded video and audio
 * frames, integer code constants, enums that pair each constant with an integer code, and mutable
 * option, layout and statistics objects. Behaviour is limited to filling fields, converting codes
 * and building log strings. Each enum converts with getValue() and a static fromValue(int) that
 * scans its constants and returns a fixed fallback constant, never null, when no code matches. The
 * fallback differs from enum to enum, so an unknown code can read as a real state. Fields are
 * public and unsynchronised, so a caller sharing one instance across threads must order its own
 * writes.
 */
package com.quanorio.jrtc;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Acts only as a namespace: every nested type is static, so each can be created without an outer
 * instance, for example new JRTCCloudDef.UserInfo().
 */
public class JRTCCloudDef {

    /**
     * 视频帧信息
     */
    public static class JRTCVideoFrame {
        /**
         * 视频数据类型，取值见 {@link JRTCVideoType}
         */
        public int type = JRTCVideoType.YUV420P;
        /**
         * 视频数据
         */
        public byte[] data = null;
        /** 视频数据长度
         *
         */
        public int dataSize = 0;
        /**
         * 视频分辨率的宽度
         */
        public int width = 0;
        /**
         * 视频分辨率的高度
         */
        public int height = 0;
        /**
         * 视频Y通道的stride
         */
        public int strideY = 0;
        /**
         * 视频U通道的stride
         */
        public int strideU = 0;
        /**
         * 视频V通道的stride
         */
        public int strideV = 0;
        /**
         * 帧时间戳，单位是纳秒
         */
        public long timestampNs = 0;
        /**
         * 视频旋转角度，取值见 {@link JRTCVideoRotation}
         */
        public int rotation = JRTCVideoRotation.ROTATION_0;

        /**
         * A new frame keeps its field initializers: YUV420P type, no data, all sizes and strides
         * 0, timestamp 0 and rotation 0.
         */
        public JRTCVideoFrame() {}

        /**
         * 设置 YUV 视频帧信息
         * @param data YUV数据
         * @param width 视频宽度
         * @param height 视频高度
         */
        public void setYUVFrame(byte[] data, int width, int height) {
            // Only type, data, size, dimensions and strides are written. timestampNs and rotation
            // keep whatever an earlier setter or direct assignment left, so a reused frame object
            // carries those values into its next YUV frame unless they are reset separately.
            this.type = JRTCVideoType.YUV420P;
            this.data = data;
            // The size follows the array length, or 0 for a null array, and is not compared with
            // the picture size. A tightly packed 640x360 YUV420P picture needs 640*360*3/2 =
            // 345600 bytes, but a shorter or longer array is stored as given.
            this.dataSize = (data != null) ? data.length : 0;
            this.width = width;
            this.height = height;
            // The strides assume tightly packed planes: the Y row is width bytes and the U and V
            // rows are half of that by integer division. Width 640 gives strides 640, 320 and 320,
            // while width 641 gives 641, 320 and 320 because the division rounds down.
            this.strideY = width;
            this.strideU = width / 2;
            this.strideV = width / 2;
        }

        /**
         * 设置 H264 视频帧信息
         * @param data H264数据
         * @param width 视频宽度
         * @param height 视频高度
         * @param timestampNs H264时间戳，单位是纳秒
         */
        public void setH264Frame(byte[] data, int width, int height, long timestampNs) {
            // The encoded-frame setters leave strideY, strideU, strideV and rotation untouched, so
            // values from an earlier setYUVFrame on the same object stay visible to readers of
            // this frame.
            this.type = JRTCVideoType.H264;
            this.data = data;
            // Same rule as the YUV setter: the array length is taken as the size, and a null array
            // gives 0.
            this.dataSize = (data != null) ? data.length : 0;
            this.width = width;
            this.height = height;
            this.timestampNs = timestampNs;
        }

        /**
         * 设置 H265 视频帧信息
         * @param data H265数据
         * @param width 视频宽度
         * @param height 视频高度
         * @param timestampNs H265时间戳，单位是纳秒
         */
        public void setH265Frame(byte[] data, int width, int height, long timestampNs) {
            // Matches setH264Frame step for step; only the type constant differs (2 instead of 1).
            this.type = JRTCVideoType.H265;
            this.data = data;
            this.dataSize = (data != null) ? data.length : 0;
            this.width = width;
            this.height = height;
            this.timestampNs = timestampNs;
        }

        /**
         * Prints metadata only. The byte contents and the three strides are left out, so logging a
         * frame never dumps its payload.
         */
        @Override
        public String toString() {
            return "VideoFrame{" +
                    "type=" + type +
                    ", dataSize=" + dataSize +
                    ", width=" + width +
                    ", height=" + height +
                    ", timestampNs=" + timestampNs +
                    ", rotation=" + rotation +
                    '}';
        }
    }

    /** 视频数据类型
     *
     */
    public static class JRTCVideoType {
        /**
         * YUV420P格式
         */
        public static final int YUV420P = 0;
        /**
         * H264格式
         */
        public static final int H264 = 1;
        /**
         * H265格式
         */
        public static final int H265 = 2;
    }

    /** 视频旋转角度
     *
     */
    public static class JRTCVideoRotation {
        /** 顺时针旋转 0 度，无变化
         *
         */
        public static final int ROTATION_0 = 0;
        /**
         * 顺时针旋转 90 度
         */
        public static final int ROTATION_90 = 90;
        /**
         * 顺时针旋转 180 度
         */
        public static final int ROTATION_180 = 180;
        /**
         * 顺时针旋转 270 度
         */
        public static final int ROTATION_270 = 270;
    }

    /**
     * 音频数据格式
     */
    public static class JRTCAudioFrame {
        /**
         * 音频编码类型，0 - PCM；1 - OPUS；默认 0
         */
        public int codecType = AUDIO_CODEC_TYPE_PCM;
        /**
         * 音频数据
         */
        public byte[] data;
        /**
         * 音频帧数据长度，单位：字节
         */
        public int dataSize;
        /**
         * channel数
         */
        public int channel;
        /**
         * 采样率
         */
        public int sampleRate;
        /**
         * 音频采样格式
         */
        public int sampleFormat;
        /**
         * 时间戳
         */
        public long timestamp;
        /**
         * 样本数
         */
        public int samples;

        /**
         * The printed labels differ from the field names: samples appears as nSamples, channel as
         * nChannels and sampleRate as samplesPerSec. sampleFormat and timestamp are not printed.
         */
        @Override
        public String toString() {
            return "AudioFrame{" +
                    "codecType=" + codecType +
                    ", dataSize=" + dataSize +
                    ", nSamples=" + samples +
                    ", nChannels=" + channel +
                    ", samplesPerSec=" + sampleRate +
                    '}';
        }
    }

    /**
     * 视频流的显示画面状态
     */
    public static final int VIDEO_STATE_INACTIVE = 0;
    /**
     * These are plain ints ordered inactive 0, paused 1, active 2. Nothing restricts a field or
     * parameter that holds them, so any other int passes through unchecked.
     */
    public static final int VIDEO_STATE_PAUSED = 1;
    public static final int VIDEO_STATE_ACTIVE = 2;

    /**
     * 音频编码类型
     */
    public static final int AUDIO_CODEC_TYPE_PCM = 0;
    /**
     * Both are compile-time constants, so JRTCAudioFrame can use the PCM value as its field
     * default even though these constants are declared below it.
     */
    public static final int AUDIO_CODEC_TYPE_OPUS = 1;

    /**
     * 视频源类型
     */
    public enum VideoSourceType {
        /**
         * 默认为摄像头数据源
         */
        CAMERA(0),

        /**
         * 共享屏幕数据源
         */
        SCREEN(2),

        /**
         * 播放器数据源
         */
        MEDIA_PLAYER(3),

        /**
         * PNG图片数据源
         */
        IMAGE_PNG(4),

        /**
         * JPG图片数据源
         */
        IMAGE_JPEG(5),

        /**
         * GIF图片数据源
         */
        IMAGE_GIF(6),

        /**
         * 远端用户视频数据源
         */
        REMOTE_VIDEO(7),

        /**
         * 使用自定义采集屏幕数据，相似于 SCREEN 类型
         */
        CUSTOM_SCREEN(97),

        /**
         * 使用自定义采集摄像头数据，相似于 CAMERA 类型
         */
        CUSTOM_CAMERA(98),

        /**
         * 使用自定义采集的数据作为视频源
         */
        CUSTOM(99);

        /**
         * @brief 视频源类型
         */
        private final int value;

        /**
         * Each constant passes its code here once, at class initialisation; codes are fixed for
         * the life of the program.
         */
        VideoSourceType(int value) {
            this.value = value;
        }

        /**
         * Returns the stored code, not ordinal(). The two differ because the codes skip numbers:
         * SCREEN has ordinal 1 but code 2.
         */
        public int getValue() {
            return value;
        }

        /**
         * Scans values(), which builds a fresh array on every call, so each lookup allocates and
         * costs time linear in the number of constants.
         */
        public static VideoSourceType fromValue(int value) {
            for (VideoSourceType type : VideoSourceType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // Unknown codes fall back to CAMERA rather than null. Code 1, codes 8 through 96 and
            // any negative number therefore all come back as CAMERA and cannot be told apart from
            // a real camera code.
            return CAMERA;
        }
    }

    /**
     * 视频流类型
     */
    public enum VideoStreamType {
        /**
         * 大流（默认）
         */
        HIGH(1),

        /**
         * 小流
         */
        LOW(0),

        /**
         * 辅流
         */
        SCREEN(2);

        private final int value;

        /**
         * Codes do not follow declaration order: HIGH is declared first but has code 1, and LOW
         * has code 0. ordinal() gives 0 for HIGH where getValue() gives 1.
         */
        VideoStreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VideoStreamType fromValue(int value) {
            for (VideoStreamType type : VideoStreamType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // fromValue(0) gives LOW, fromValue(2) gives SCREEN, and any other code, such as 5,
            // falls back to HIGH.
            return HIGH;
        }
    }

    /**
     * Code 0 means one stream, 1 two streams and 2 three streams, as listed in the constants'
     * comments.
     */
    public enum VideoStreamModelType {
        /**
         * 仅大流
         */
        SINGLE(0),
        /**
         * 大流，小流
         */
        DUAL(1),
        /**
         * 大流，辅流， 小流
         */
        TRIPLE(2);

        private final int value;

        VideoStreamModelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VideoStreamModelType fromValue(int value) {
            for (VideoStreamModelType modelType : VideoStreamModelType.values()) {
                if (modelType.getValue() == value) {
                    return modelType;
                }
            }
            // The fallback is DUAL, the middle constant, not the first one declared, so
            // fromValue(3) or fromValue(-1) yields DUAL.
            return DUAL;
        }
    }

    /**
     * 视频渲染模式
     */
    public enum VideoFillMode {
        /**
         * 将视频尺寸拉伸或压缩以填满渲染控件。
         * 由于视频长宽比可能与渲染控件不一致，可能造成视频变形。
         */
        SCALE_TO_FILL(0),

        /**
         * 保持视频长宽比的基础上裁剪视频进行显示。
         * 当视频尺寸比渲染控件尺寸大时，超出部分将被截掉。
         * 在保证画面不变形的情况下，可填满渲染控件，但画面可能不完整。
         */
        ASPECT_FILL(1),

        /**
         * 保持视频长宽比的基础上，缩小视频进行显示，直到视频尺寸小于渲染控件尺寸。
         * 该模式可保证视频内容全部显示且不变形。
         */
        ASPECT_FIT(2);

        private final int value;

        VideoFillMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes run 0 to 2 in declaration order, so for this enum getValue() and ordinal() agree.
         */
        public static VideoFillMode fromValue(int value) {
            for (VideoFillMode type : VideoFillMode.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // Unknown codes fall back to ASPECT_FIT, which matches the default of
            // VideoCanvas.renderMode. VideoLayout.fillMode, by contrast, starts at ASPECT_FILL.
            return ASPECT_FIT;
        }
    }

    /**
     * 视频编码格式
     */
    public enum VideoCodecType {
        /**
         * H264编码方式
         */
        H264(0),

        /**
         * H265编码方式
         */
        H265(1);

        private final int value;

        VideoCodecType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * These codes differ from JRTCVideoType, where H264 is 1 and H265 is 2. An int taken from
         * a JRTCVideoFrame type therefore decodes wrongly here: 1 gives H265 and 2 falls back to
         * H264.
         */
        public static VideoCodecType fromValue(int value) {
            for (VideoCodecType type : VideoCodecType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // H264 is both code 0 and the fallback, so fromValue(0) and fromValue(7) give the same
            // constant.
            return H264;
        }
    }

    /**
     * 视频分辨率类型
     */
    public enum VideoResolution {
        /**
         * 320x180
         */
        RESOLUTION_320x180(0),

        /**
         * 640x360
         */
        RESOLUTION_640x360(1),

        /**
         * 960x540
         */
        RESOLUTION_960x540(2),

        /**
         * 1280x720
         */
        RESOLUTION_1280x720(3),

        /**
         * 1920x1080
         */
        RESOLUTION_1920x1080(4);

        private final int value;

        VideoResolution(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes run 0 to 4 in ascending picture size. The enum stores only the code; the pixel
         * sizes exist only in the constant names, so nothing here returns a width or height.
         */
        public static VideoResolution fromValue(int value) {
            for (VideoResolution resolution : VideoResolution.values()) {
                if (resolution.getValue() == value) {
                    return resolution;
                }
            }
            // A code outside 0 to 4 returns RESOLUTION_640x360 (code 1), the same preset that
            // VideoEncoderConfiguration and CapturerConfiguration start with.
            return RESOLUTION_640x360;
        }
    }

    /**
     * 推流状态
     */
    public enum StreamPublishState {
        /**
         * 空闲
         */
        IDLE(0),

        /**
         * 推流中
         */
        PUBLISHING(1),

        /**
         * 推流成功
         */
        PUBLISHED(2),

        /**
         * 推流失败
         */
        FAILED(3);

        private final int value;

        StreamPublishState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes 0 to 3 follow declaration order.
         */
        public static StreamPublishState fromValue(int value) {
            for (StreamPublishState state : StreamPublishState.values()) {
                if (state.getValue() == value) {
                    return state;
                }
            }
            // Any unknown code, including a negative one, reads as IDLE, so an unrecognised state
            // looks the same as a true idle one.
            return IDLE;
        }
    }

    /**
     * 订阅状态
     */
    public enum StreamSubscribeState {
        /**
         * 空闲
         */
        IDLE(0),

        /**
         * 尝试拉流中
         */
        SUBSCRIBING(1),

        /**
         * 拉流成功
         */
        SUBSCRIBED(2),

        /**
         * 拉流失败
         */
        FAILED(3);

        private final int value;

        StreamSubscribeState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Uses the same scheme as StreamPublishState: codes 0 to 3 with IDLE as the fallback.
         */
        public static StreamSubscribeState fromValue(int value) {
            for (StreamSubscribeState state : StreamSubscribeState.values()) {
                if (state.getValue() == value) {
                    return state;
                }
            }
            return IDLE;
        }
    }

    /**
     * 小流模式
     */
    public enum SimulcastStreamMode {
        /**
         * 启用小流
         */
        ENABLE(0),

        /**
         * 默认不启用
         */
        DISABLE(1);

        /**
         * ENABLE is 0 and DISABLE is 1, the reverse of the usual true-to-1 mapping. Converting a
         * boolean true to 1 and passing it to fromValue gives DISABLE.
         */
        private final int value;

        SimulcastStreamMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SimulcastStreamMode fromValue(int value) {
            for (SimulcastStreamMode mode : SimulcastStreamMode.values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }
            // Unknown codes fall back to DISABLE, code 1.
            return DISABLE;
        }
    }

    /**
     * 音频源类型
     */
    public enum AudioSourceType {
        /**
         * 默认使用内部麦克风音频数据源
         */
        MICROPHONE(0),

        /**
         * 使用自定义音频数据源
         */
        CUSTOM(1);

        private final int value;

        AudioSourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only codes 0 and 1 exist; anything else reads as MICROPHONE.
         */
        public static AudioSourceType fromValue(int value) {
            for (AudioSourceType type : AudioSourceType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return MICROPHONE;
        }
    }

    /**
     * 房间状态
     */
    public enum RoomState {
        /**
         * IDLE：默认状态，表示未连接
         */
        IDLE(0),

        /**
         *（连接中）：客户端尝试连接房间
         */
        CONNECTING(1),

        /**
         * 已连接：SDK 已连接房间
         */
        CONNECTED(2),

        /**
         * 已断开连接：SDK 已断开连接
         */
        DISCONNECTED(3);

        private final int value;

        RoomState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * IDLE (0) and DISCONNECTED (3) are separate codes, but an unknown code maps to IDLE,
         * never to DISCONNECTED.
         */
        public static RoomState fromValue(int value) {
            for (RoomState state : RoomState.values()) {
                if (state.getValue() == value) {
                    return state;
                }
            }
            return IDLE;
        }
    }

    /**
     * 远端视频状态
     */
    public enum RemoteVideoState {
        /**
         * 视频默认初始状态
         */
        STOPPED(0),

        /**
         *  正在播放
         */
        PLAYING(1),

        /**
         * 视频加载，表示第一帧渲染完成
         */
        LOADING(2);

        private final int value;

        RemoteVideoState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * PLAYING is code 1 and LOADING is code 2. An unknown code reads as STOPPED, code 0.
         */
        public static RemoteVideoState fromValue(int value) {
            for (RemoteVideoState state : RemoteVideoState.values()) {
                if (state.getValue() == value) {
                    return state;
                }
            }
            return STOPPED;
        }
    }

    /**
     * 连接状态类型
     */
    public enum ConnectionStateType {
        /** 已断开连接
         *
         */
        DISCONNECTED(0),
        /**
         * 正在连接房间
         */
        CONNECTING(1),
        /**
         * 已连接房间
         */
        CONNECTED(2),
        /**
         * 正在重连房间
         */
        RECONNECTING(3),
        /**
         * 连接失败
         */
        FAILED(4);

        private final int value;

        ConnectionStateType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Reuses codes 0 to 2 with different meanings from RoomState: here 0 is DISCONNECTED,
         * while RoomState maps 0 to IDLE and uses 3 for DISCONNECTED. A code must be decoded with
         * the enum it was produced for.
         */
        public static ConnectionStateType fromValue(int value) {
            for (ConnectionStateType type : ConnectionStateType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // Unknown codes, such as 5, fall back to DISCONNECTED, the same constant as code 0.
            return DISCONNECTED;
        }
    }

    /**
     * 连接状态改变的原因
     */
    public enum ConnectionChangedReasonType {
        /**
         * 默认原因
         */
        DEFAULT(0);

        private final int value;

        ConnectionChangedReasonType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * DEFAULT is the only constant, so every input, matched or not, returns DEFAULT.
         */
        public static ConnectionChangedReasonType fromValue(int value) {
            for (ConnectionChangedReasonType type : ConnectionChangedReasonType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * 网络类型
     */
    public enum NetworkType {
        /**
         * WIFI网络
         */
        WIFI(0),

        /**
         * 移动网络
         */
        MOBILE(1),

        /**
         * 以太网
         */
        ETHERNET(2),

        /**
         * 未知网络
         */
        UNKNOWN(3);

        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static NetworkType fromValue(int value) {
            for (NetworkType type : NetworkType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // The fallback UNKNOWN is itself code 3, so fromValue(3) and fromValue(9) give the
            // same constant.
            return UNKNOWN;
        }
    }

    /**
     * 错误码
     */
    public enum ErrorCode {
        /**
         * 成功
         */
        SUCCESS(0),

        /**
         * 未知错误
         */
        FAILED(-1),

        /**
         * 参数非法
         */
        INVALID_ARGUMENT(-2),

        /**
         * SDK 未准备好
         */
        NOT_READY(-4),

        /**
         * 无权限
         */
        NO_PERMISSION(-5),

        /**
         * 不支持
         */
        NOT_SUPPORTED(-8),

        /**
         * 调用接口时，尚未加入房间
         */
        ROOM_NOT_JOINED(-100),

        /**
         * 已加入房间
         */
        ROOM_ALREADY_JOINED(-101),

        /**
         * 房间人数已达上限
         */
        ROOM_MAX_PARTICIPANT(-102),

        /**
         * Token 信息非法
         */
        ROOM_INVALID_TOKEN(-103),

        /**
         * 创建房间失败
         */
        ROOM_CREATE_FAILED(-104),

        /**
         * 加入房间失败
         */
        ROOM_JOIN_FAILED(-105),

        /**
         * 离开房间失败
         */
        ROOM_LEAVE_FAILED(-106),

        /**
         * 推流失败
         */
        ROOM_PUBLISH_FAILED(-107),

        /**
         * 取消推流失败
         */
        ROOM_UNPUBLISH_FAILED(-108),

        /**
         * 订阅流失败
         */
        ROOM_SUBSCRIBE_FAILED(-109),

        /**
         * 取消订阅流失败
         */
        ROOM_UNSUBSCRIBE_FAILED(-110),

        /**
         * 进入房间超时
         */
        ROOM_JOIN_TIMEOUT(-111),

        /**
         * 混流参数非法
         */
        MIX_STREAM_PARAMS_INVALID(-112);

        /**
         * Success is 0 and errors are negative. The codes have gaps: -3, -6, -7 and -9 through -99
         * have no constant.
         */
        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ErrorCode fromValue(int value) {
            for (ErrorCode code : ErrorCode.values()) {
                if (code.getValue() == value) {
                    return code;
                }
            }
            // Any gap code, any code below -112 and any positive number maps to FAILED, the same
            // constant as -1. The original number is lost, so a caller that needs it must keep the
            // raw int.
            return FAILED;
        }
    }

    /**
     * 日志级别
     */
    public enum LogLevel {
        /**
         * 详细日志
         */
        VERBOSE(0),

        /**
         * 一般信息
         */
        INFO(1),

        /**
         * 警告信息
         */
        WARNING(2),

        /**
         * 错误信息
         */
        ERROR(3),

        /**
         * 不输出日志
         */
        NONE(4);

        /**
         * Codes rise with severity, from VERBOSE 0 to NONE 4, so comparing getValue() results
         * orders the levels.
         */
        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static LogLevel fromValue(int value) {
            for (LogLevel level : LogLevel.values()) {
                if (level.getValue() == value) {
                    return level;
                }
            }
            // An unknown code gives INFO, code 1, not the least or most verbose level.
            return INFO;
        }
    }

    /**
     * 设置设备旋转方向类型
     */
    public enum DeviceOrientationType {
        /**
         * 设置摄像头的旋转方向
         */
        CAMERA(0),

        /**
         * 设置屏幕的旋转方向
         */
        SCREEN(1);

        private final int value;

        DeviceOrientationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DeviceOrientationType fromValue(int value) {
            for (DeviceOrientationType type : DeviceOrientationType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            // Codes 0 and 1 only; the fallback is CAMERA.
            return CAMERA;
        }
    }

    /**
     * 摄像头/屏幕的旋转方向，默认为不做旋转
     */
    public enum DeviceOrientation {
        /**
         * 不做旋转
         */
        ROTATION_0(0),

        /**
         * 顺时针旋转 90 度
         */
        ROTATION_90(90),

        /**
         * 顺时针旋转 180 度
         */
        ROTATION_180(180),

        /**
         * 顺时针旋转 270 度
         */
        ROTATION_270(270);

        /**
         * These codes equal the JRTCVideoRotation ints (0, 90, 180, 270), so getValue() can be
         * assigned to JRTCVideoFrame.rotation directly.
         */
        private final int value;

        DeviceOrientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DeviceOrientation fromValue(int value) {
            for (DeviceOrientation orientation : DeviceOrientation.values()) {
                if (orientation.getValue() == value) {
                    return orientation;
                }
            }
            // Only the exact values 0, 90, 180 and 270 match, and nothing normalises the angle
            // first: fromValue(45), fromValue(-90) and fromValue(360) all return ROTATION_0.
            return ROTATION_0;
        }
    }

    /*
     * 音频类型
     */
    public enum AudioChannel {
        /** 本地采集音频
         *
         */
        CAPTURE(0),

        /** 远程播放音频（指混音）
         *
         */
        PLAYBACK(1);

        private final int value;

        AudioChannel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AudioChannel fromValue(int value) {
            for (AudioChannel channel : AudioChannel.values()) {
                if (channel.getValue() == value) {
                    return channel;
                }
            }
            // Codes 0 and 1 only; unknown codes read as CAPTURE.
            return CAPTURE;
        }
    }

    /**
     * 镜像模式
     */
    public enum MirrorMode {
        /**
         * 不开启镜像
         */
        DISABLED(0),

        /**
         * 开启镜像
         */
        ENABLED(1);

        /**
         * Codes 0 and 1 match the raw int held in VideoCanvas.mirrorMode, so MirrorMode.getValue()
         * can fill that field.
         */
        private final int value;

        MirrorMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MirrorMode fromValue(int value) {
            for (MirrorMode mode : MirrorMode.values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }
            // Unknown codes, such as 2, give DISABLED.
            return DISABLED;
        }
    }

    /**
     * 加入房间参数
     */
    public static class RoomMediaOptions {
        /** 是否发布音频
         * true：发布，false：不发布
         */
        public boolean publishAudio = true;
        /**
         * 是否发布视频
         * true：发布，false：不发布
         */
        public boolean publishVideo = true;
        /**
         * 是否订阅音频
         * true：订阅他人音频，false：不订阅
         */
        public boolean subscribeAudio = true;
        /**
         * 是否订阅视频
         * true：订阅他人视频，false：不订阅
         */
        public boolean subscribeVideo = true;
        /**
         * 是否发布编码后数据
         * true：发布编码后视频数据，false：发布视频裸数据
         */
        public boolean publishEncodedVideo = true;
        /**
         * 是否开启自定义音频输入
         */
        public boolean enableCustomAudioCapture = false;

        /**
         * By default the options publish and subscribe both audio and video, publish encoded video
         * and leave custom audio capture off.
         */
        public RoomMediaOptions() {}

        /**
         * Sets only the four publish and subscribe flags; publishEncodedVideo stays true and
         * enableCustomAudioCapture stays false.
         */
        public RoomMediaOptions(boolean publishAudio, boolean publishVideo, boolean subscribeAudio, boolean subscribeVideo) {
            this.publishAudio = publishAudio;
            this.publishVideo = publishVideo;
            this.subscribeAudio = subscribeAudio;
            this.subscribeVideo = subscribeVideo;
        }

        /**
         * publishEncodedVideo and enableCustomAudioCapture are not printed, so two option objects
         * that log identically can still differ in those fields.
         */
        @Override
        public String toString() {
            return "RoomMediaOptions{" +
                    "publishAudio=" + publishAudio +
                    ", publishVideo=" + publishVideo +
                    ", subscribeAudio=" + subscribeAudio +
                    ", subscribeVideo=" + subscribeVideo +
                    '}';
        }
    }

    /**
     * 视频编码配置
     */
    public static class VideoEncoderConfiguration {
        /**
         * 视频来源类型
         */
        public VideoSourceType sourceType = VideoSourceType.CAMERA;

        /**
         * 采集分辨率
         */
        public VideoResolution captureResolution = VideoResolution.RESOLUTION_640x360;

        /**
         * 编码分辨率
         */
        public VideoResolution encodeResolution = VideoResolution.RESOLUTION_640x360;

        /**
         * 采集帧率(fps)
         */
        public int captureFrameRate = 0;

        /**
         * 编码帧率(fps)
         */
        public int encodeFrameRate = 0;

        /**
         * 视频编码最大码率(Kbps)
         */
        public int maxBitrate = 0;

        /**
         * 视频编码最小码率(Kbps)
         */
        public int minBitrate = 0;

        /**
         * 是否启用多码流
         */
        public boolean enableMultiStream = false;

        /**
         * 视频编码格式
         */
        public VideoCodecType codecType = VideoCodecType.H264;

        /**
         * Defaults: camera source, 640x360 capture and encode, frame rates and bitrates 0,
         * multi-stream off and H264.
         */
        public VideoEncoderConfiguration() {}

        public VideoEncoderConfiguration(
                VideoSourceType sourceType,
                VideoResolution captureResolution,
                VideoResolution encodeResolution,
                int captureFrameRate,
                int encodeFrameRate,
                int maxBitrate,
                int minBitrate,
                boolean enableMultiStream) {
            // The eight-argument form leaves codecType at H264. Arguments are stored as passed, so
            // a null enum argument leaves its field null instead of keeping the default.
            this.sourceType = sourceType;
            this.captureResolution = captureResolution;
            this.encodeResolution = encodeResolution;
            this.captureFrameRate = captureFrameRate;
            this.encodeFrameRate = encodeFrameRate;
            this.maxBitrate = maxBitrate;
            this.minBitrate = minBitrate;
            this.enableMultiStream = enableMultiStream;
        }

        public VideoEncoderConfiguration(
                VideoSourceType sourceType,
                VideoResolution captureResolution,
                VideoResolution encodeResolution,
                int captureFrameRate,
                int encodeFrameRate,
                int maxBitrate,
                int minBitrate,
                boolean enableMultiStream,
                VideoCodecType codecType) {
            // Repeats the eight assignments of the other constructor and adds codecType. The two
            // constructors keep separate copies of the same steps, so a field added to one is not
            // set by the other.
            this.sourceType = sourceType;
            this.captureResolution = captureResolution;
            this.encodeResolution = encodeResolution;
            this.captureFrameRate = captureFrameRate;
            this.encodeFrameRate = encodeFrameRate;
            this.maxBitrate = maxBitrate;
            this.minBitrate = minBitrate;
            this.enableMultiStream = enableMultiStream;
            this.codecType = codecType;
        }

        /**
         * Enum fields print through their default toString, that is, by constant name, for example
         * RESOLUTION_640x360.
         */
        @Override
        public String toString() {
            return "VideoEncoderConfiguration{" +
                    "sourceType=" + sourceType +
                    ", captureResolution=" + captureResolution +
                    ", encodeResolution=" + encodeResolution +
                    ", captureFrameRate=" + captureFrameRate +
                    ", encodeFrameRate=" + encodeFrameRate +
                    ", maxBitrate=" + maxBitrate +
                    ", minBitrate=" + minBitrate +
                    ", enableMultiStream=" + enableMultiStream +
                    ", codecType=" + codecType +
                    '}';
        }
    }

    /**
     * 用户信息
     */
    public static class UserInfo {
        /**
         * 用户id
         */
        public String userId;

        /**
         * 用户昵称
         */
        public String nickName;

        /**
         * Both fields stay null until set; the class has no toString of its own.
         */
        public UserInfo() {}

        public UserInfo(String userId, String nickName) {
            this.userId = userId;
            this.nickName = nickName;
        }
    }

    /**
     * 鉴权信息
     */
    public static class RtcAuthInfo {
        /**
         * appId
         */
        public String appId;

        /**
         * jwt
         */
        public String token;

        /**
         * 客户端用户随机数
         */
        public String nonce;

        /**
         * 创建时间时间戳（S）
         */
        public String timestamp;

        /**
         * All four fields stay null. timestamp is a String holding seconds, so no numeric parsing
         * or range check happens here.
         */
        public RtcAuthInfo() {};

        public RtcAuthInfo(String appId, String token, String nonce, String timestamp) {
            this.appId = appId;
            this.token = token;
            this.nonce = nonce;
            this.timestamp = timestamp;
        }

        /**
         * Each field is printed between single quotes. A null field prints as 'null', because
         * string concatenation turns a null reference into that word.
         */
        @Override
        public String toString() {
            return "RtcAuthInfo{" +
                    "appId='" + appId + '\'' +
                    ", token='" + token + '\'' +
                    ", nonce='" + nonce + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    '}';
        }
    }

    /**
     * 视频渲染配置
     */
    public static class VideoCanvas {

        /**
         * 设置视频流来源
         */
        public VideoSourceType sourceType = VideoSourceType.CAMERA;

        /**
         * 用于渲染视频画面的视图对象
         */
        public View view;

        /**
         * 填充模式
         */
        public VideoFillMode renderMode = VideoFillMode.ASPECT_FIT;

        /**
         * 渲染镜像模式
         * 0 - 不开启镜像，1 - 开启镜像
         */
        public int mirrorMode = 0;

        /**
         * A default canvas has no view, a camera source, ASPECT_FIT rendering and mirroring off.
         */
        public VideoCanvas() {}

        /**
         * mirrorMode is stored as a raw int with no range check; 0 and 1 correspond to the
         * MirrorMode codes. A null view or enum is stored as given.
         */
        public VideoCanvas(VideoSourceType sourceType, View view, VideoFillMode renderMode, int mirrorMode) {
            this.sourceType = sourceType;
            this.view = view;
            this.renderMode = renderMode;
            this.mirrorMode = mirrorMode;
        }

        /**
         * The view prints through its own toString, or as null when unset.
         */
        @Override
        public String toString() {
            return "VideoCanvas{" +
                    "sourceType=" + sourceType +
                    ", view=" + view +
                    ", renderMode=" + renderMode +
                    ", mirrorMode=" + mirrorMode +
                    '}';
        }
    }

    /**
     * 单个子画面的布局配置
     */
    public static class VideoLayout {
        /**
         * 多路流混流中，该路流的用户 ID
         */
        public String userId = null;

        /**
         * 多路流混流中，该路流的 x 坐标
         */
        public int x = 0;

        /**
         * 多路流混流中，该路流的 y 坐标
         */
        public int y = 0;

        /**
         * 多路流混流中，该路流的宽度
         */
        public int width = 0;

        /**
         * 多路流混流中，该路流的高度
         */
        public int height = 0;

        /**
         * 多路混流中每路流（图层）的深度
         */
        public int zOrder = 0;

        /**
         * 画面是否混音
         */
        public boolean audioMix = true;

        /**
         * 画面是否混流
         */
        public boolean videoMix = true;

        /**
         * 画面背景色
         */
        public int backgroundColor = 0;

        /**
         * 用户未上流时填充画面
         */
        public String placeHolderImage = null;

        /**
         * 视频流的媒体类型
         */
        public VideoSourceType sourceType = VideoSourceType.CAMERA;

        /**
         * 画面渲染模式
         */
        public VideoFillMode fillMode = VideoFillMode.ASPECT_FILL;
    }

    /**
     * 云端混流配置
     */
     public static class StreamMixingConfig {

        /**
         * 画布背景色
         */
        public int backgroundColor;

        /**
         * 画布背景图
         */
         public String backgroundImage;

         /**
          * 单个图像布局列表
          */
         public ArrayList<VideoLayout> videoLayoutList;

         /**
          * backgroundColor has no initializer, so it is 0 until set. The layout list is reported
          * only as its size (0 when the list is null), so individual layouts never appear in the
          * log.
          */
         @Override
         public String toString() {
             return "StreamMixingConfig{" +
                     ", backgroundColor=" + backgroundColor +
                     ", backgroundImage='" + backgroundImage + '\'' +
                     ", videoLayouts=" + ((videoLayoutList == null) ? 0 : videoLayoutList.size()) +
                     '}';
         }
     }

    /**
     * 混流输出配置
     */
     public static class StreamEncoderParam {
        /** 混流推直播的 URL
         *
         */
        public String publishURLString;

        /**
         * 混流编码后的音频采样率
         */
        public int audioEncodedSampleRate = 44100;

        /**
         * 混流编码后的音频码率
         */
        public int audioEncodedKbps = 64;

        /**
         * 混流编码后的音频声道数
         */
        public int audioEncodedChannelNum = 2;

        /**
         * 混流编码后的视频码率
         */
        public int videoEncodedKbps = 1000;

        /**
         * 混流编码后的画面宽度
         */
        public int videoEncodedWidth = 640;

        /**
         * 混流编码后的画面高度
         */
        public int videoEncodedHeight = 480;

        /**
         * 混流编码后的画面帧率
         */
        public int videoEncodedFPS = 15;

        /**
         * 混流编码后的视频GOP大小
         */
        public int videoEncodedGOP = 30;

         /**
          * 混流编码后的视频SEI参数
          */
         public String videoSeiParams;

         /**
          * The no-argument form keeps the defaults: 44100 Hz stereo audio at 64 kbps, and 640x480
          * video at 1000 kbps, 15 fps and GOP 30. A 30-frame GOP at 15 fps spans two seconds.
          * publishURLString and videoSeiParams stay null. 640x480 is 4:3, unlike the 16:9
          * VideoResolution presets.
          */
         public StreamEncoderParam() {};

         public StreamEncoderParam(
                 String publishURLString,
                 int audioEncodedSampleRate,
                 int audioEncodedKbps,
                 int audioEncodedChannelNum,
                 int videoEncodedKbps,
                 int videoEncodedWidth,
                 int videoEncodedHeight,
                 int videoEncodedFPS,
                 int videoEncodedGOP,
                 String videoSeiParams) {
             // The ten-argument form overwrites every field, defaults included, so passing 0 here
             // yields 0, not the default.
             this.publishURLString = publishURLString;
             this.audioEncodedSampleRate = audioEncodedSampleRate;
             this.audioEncodedKbps = audioEncodedKbps;
             this.audioEncodedChannelNum = audioEncodedChannelNum;
             this.videoEncodedKbps = videoEncodedKbps;
             this.videoEncodedWidth = videoEncodedWidth;
             this.videoEncodedHeight = videoEncodedHeight;
             this.videoEncodedFPS = videoEncodedFPS;
             this.videoEncodedGOP = videoEncodedGOP;
             this.videoSeiParams = videoSeiParams;
         }

         /**
          * Prints all ten fields, with the two strings in single quotes.
          */
         @Override
         public String toString() {
             return "StreamEncoderParam{" +
                     "publishURLString='" + publishURLString + '\'' +
                     ", audioEncodedSampleRate=" + audioEncodedSampleRate +
                     ", audioEncodedKbps=" + audioEncodedKbps +
                     ", audioEncodedChannelNum=" + audioEncodedChannelNum +
                     ", videoEncodedKbps=" + videoEncodedKbps +
                     ", videoEncodedWidth=" + videoEncodedWidth +
                     ", videoEncodedHeight=" + videoEncodedHeight +
                     ", videoEncodedFPS=" + videoEncodedFPS +
                     ", videoEncodedGOP=" + videoEncodedGOP +
                     ", videoSeiParams='" + videoSeiParams + '\'' +
                     '}';
         }
    }


    /**
     * rtc统计信息
     */
    public static class RtcStats {
        /** 当前的上行带宽（发送码率）
         *
         */
        public long upBandwidth;
        /**
         * 当前的下行带宽（接收码率）
         */
        public long downBandwidth;
        /**
         * 网络往返延迟
         */
        public int rtt;
        /**
         * 丢包率（0 - 1）
         */
        public float packetLossRate;

        /**
         * All four statistics start at 0.
         */
        public RtcStats() {}

        public RtcStats(
                long upBandwidth,
                long downBandwidth,
                int rtt,
                float packetLossRate) {
            // packetLossRate is stored without a clamp; 5 percent loss is 0.05 on the 0 to 1
            // scale.
            this.upBandwidth = upBandwidth;
            this.downBandwidth = downBandwidth;
            this.rtt = rtt;
            this.packetLossRate = packetLossRate;
        }

        /**
         * Prints all four fields by name.
         */
        @Override
        public String toString() {
            return "RtcStats{" +
                    "upBandwidth=" + upBandwidth +
                    ", downBandwidth=" + downBandwidth +
                    ", rtt=" + rtt +
                    ", packetLossRate=" + packetLossRate +
                    '}';
        }
    }

    /**
     * 引擎启动配置
     */
     public static class EngineContext {

        /**
         * 是否开启音频功能
         */
        public boolean enableAudio = true;

        /**
         * 是否开启视频功能
         */
        public boolean enableVideo = true;

         /**
          * Both audio and video default to enabled.
          */
         public EngineContext() {};

         public EngineContext(
                 boolean enableAudio,
                 boolean enableVideo,
                 Context context) {
             this.enableAudio = enableAudio;
             this.enableVideo = enableVideo;
         }

         @Override
         public String toString() {
             return "EngineContext{" +
                     "enableAudio=" + enableAudio +
                     ", enableVideo=" + enableVideo +
                     '}';
         }
    }

    /**
     * Holds room-level settings; the full constructor sets all four fields and toString prints
     * them.
     */
    public static class RtcRoomConfigInfo {
        /**
         * 云端混流推直播流地址
         */
        public String pushLiveUrl;
        /**
         * 房间模型
         */
        public int roomTemplate;
        /**
         * 是否需要云端混流
         */
        public boolean usedLive;
        /**
         * 是否是开播房间
         */
        public boolean isBroadcaster;

        /**
         * The no-argument form leaves pushLiveUrl null, roomTemplate 0 and both flags false.
         */
        public RtcRoomConfigInfo() {};

        public RtcRoomConfigInfo(String pushLiveUrl,
                                 int roomTemplate,
                                 boolean usedLive,
                                 boolean isBroadcaster) {
            this.pushLiveUrl = pushLiveUrl;
            this.roomTemplate = roomTemplate;
            this.usedLive = usedLive;
            this.isBroadcaster = isBroadcaster;
        }

        /**
         * pushLiveUrl is printed between single quotes, or as 'null' when unset.
         */
        @Override
        public String toString() {
            return "RtcRoomConfigInfo{" +
                    "pushLiveUrl='" + pushLiveUrl + '\'' +
                    ", roomTemplate=" + roomTemplate +
                    ", usedLive=" + usedLive +
                    ", isBroadcaster=" + isBroadcaster +
                    '}';
        }
    }

    /**
     * 本地视频的属性配置
     */
    public static class CapturerConfiguration {

        /**
         * 本地视频采集的偏好分辨率
         */
        public VideoResolution resolution = VideoResolution.RESOLUTION_640x360;

        /**
         * 本地视频采集的偏好帧率
         */
        public int frameRate = 0;

        /**
         * 本地视频编码的偏好码率
         */
        public int bitrate = 0;

        /**
         * Defaults to the 640x360 preset, with frame rate and bitrate 0.
         */
        public CapturerConfiguration() {}

        /**
         * Values are stored without checks; a null resolution replaces the 640x360 default with
         * null.
         */
        public CapturerConfiguration(VideoResolution resolution, int frameRate, int bitrate) {
            this.resolution = resolution;
            this.frameRate = frameRate;
            this.bitrate = bitrate;
        }

        @Override
        public String toString() {
            return "CapturerConfiguration{" +
                    "resolution=" + resolution +
                    ", frameRate=" + frameRate +
                    ", bitrate=" + bitrate +
                    '}';
        }
    }

    /**
     * Holds limits for a subscription. Every limit starts at 0, and the source starts as CAMERA.
     */
    public static class VideoSubscriptionOptions {
        /**
         * 订阅的视频源类型，默认订阅相机采集的流
         */
        public VideoSourceType sourceType = VideoSourceType.CAMERA;

        /**
         * 订阅的视频流的最大宽度
         */
        public int maxWidth = 0;

        /**
         * 订阅的视频流的最大高度
         */
        public int maxHeight = 0;

        /**
         * 订阅的视频流的最大码率
         */
        public int maxBitrate = 0;

        public VideoSubscriptionOptions() {}

        /**
         * Stores all four values as passed, with no range or null checks.
         */
        public VideoSubscriptionOptions(VideoSourceType sourceType,
                                        int maxWidth,
                                        int maxHeight,
                                        int maxBitrate) {
            this.sourceType = sourceType;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.maxBitrate = maxBitrate;
        }

        /**
         * Prints the source by constant name and the three limits as numbers.
         */
        @Override
        public String toString() {
            return "VideoSubscriptionOptions{" +
                    "sourceType=" + sourceType +
                    ", maxWidth=" + maxWidth +
                    ", maxHeight=" + maxHeight +
                    ", maxBitrate=" + maxBitrate +
                    '}';
        }
    }
}
