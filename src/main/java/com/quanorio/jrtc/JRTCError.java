/*
 * Integer error codes with Chinese descriptions. The native codes from 10001001 to 10008001 are
 * grouped by their leading digits: join, leave, subscribe, publish, network, server, consumer and
 * producer. The SDK codes follow them, and getSDKMsg maps only those SDK codes to messages. A
 * native code, or any other value, gets the default "undefine msg" text.
 */
package com.quanorio.jrtc;

/********* JRTC_ERROR_CODE **********/
public class JRTCError {
    /**
     * The only negative constant; every other code is positive.
     */
    public static final int JRTC_NATIVE_ERROR_NULL     = -1;

    /*************JRTC_NATIVE_ERROR ERROR ******************/
    /* 加房逻辑问题 */
    /** 当前用户状态不能加房 */
    public static final int JRTC_NATIVE_ERROR_JOIN_ROOM_STATE_ERROR                 = 10001001;
    /** 加房过程中失败 */
    public static final int JRTC_NATIVE_ERROR_JOIN_ROOM_CONNECT_ERROR               = 10001002;
    /** 加房过程中网络断开 */
    public static final int JRTC_NATIVE_ERROR_JOIN_ROOM_NETWORK_ERROR               = 10001003;

    /* 离房逻辑问题 */
    /** 离房上报超时 */
    public static final int JRTC_NATIVE_ERROR_LEAVE_ROOM_REQUEST_TIMEOUT            = 10002001;
    /** 离房内部逻辑错误 */
    public static final int JRTC_NATIVE_ERROR_LEAVE_ROOM_REPORT_CALL                = 10002002;

    /* 订阅服务器流问题 */
    /** webrtc内部订阅流解析sdp失败 */
    public static final int JRTC_NATIVE_ERROR_SUBSCRIBE_STREAM                      = 10003001;
    /** 服务器回报订阅的流超过限制 */
    public static final int JRTC_NATIVE_ERROR_SERVER_SUB_EXCEED_LIMIT               = 10003002;

    /* 发布流出错问题 */
    /** webrtc内部发布流解析sdp失败 */
    public static final int JRTC_NATIVE_ERROR_PUBLISH_STREAM                        = 10004001;
    /** 发布流信息已存在 */
    public static final int JRTC_NATIVE_ERROR_STREAM_ALREADY_PUBLISH                = 10004002;
    /** webrtc内部发布音频流错误 */
    public static final int JRTC_NATIVE_ERROR_PUBLISH_AUDIO_STREAM                  = 10004003;
    /** webrtc内部发布视频流错误 */
    public static final int JRTC_NATIVE_ERROR_PUBLISH_VIDEO_STREAM                  = 10004004;
    /** webrtc内部订阅数据流错误 */
    public static final int JRTC_NATIVE_ERROR_SUBSCRBE_DATA_STREAM                  = 10004005;
    /** 房间被服务关闭 */
    public static final int JRTC_NATIVE_ERROR_ROOM_CLOSE_BY_SERVER                       = 10004006;
    /** mediasoup创建视频流问题 */
    public static final int JRTC_NATIVE_ERROR_CREATE_VIDEO_PRODUCER                 = 10004007;
    /** mediasoup创建音频问题 */
    public static final int JRTC_NATIVE_ERROR_CREATE_AUDIO_PRODUCER                 = 10004008;
    /** mediasoup创建SEND TRANSPORT问题 */
    public static final int JRTC_NATIVE_ERROR_CREATE_SEND_TRANSPORT                 = 10004009;
    /** 服务器回报推流失败，推流个数超过限制 */
    public static final int JRTC_NATIVE_ERROR_SERVER_PUBLISH_EXCEED_LIMIT           = 10004010;

    /* 网络相关错误码 */
    /** 网络错误 */
    public static final int JRTC_NATIVE_ERROR_NETWORK                               = 10005001;
    /** 网络请求超时 */
    public static final int JRTC_NATIVE_ERROR_NETWORK_REQUEST_TIMEOUT               = 10005002;
    /** 请求关闭 */
    public static final int JRTC_NATIVE_ERROR_NETWORK_REQUEST_CLOSE                 = 10005003;

    /* 服务器相关错误码 */
    /** 参数异常 */
    public static final int JRTC_NATIVE_ERROR_SERVER_PARAMETER_INVALID              = 10006001;
    /** 非授权操作 */
    public static final int JRTC_NATIVE_ERROR_UNAUTHORIZED_OPERATION                = 10006002;
    /** 不合法参数 */
    public static final int JRTC_NATIVE_ERROR_PARAMETER_INVALID                     = 10006003;
    /** 找不到对象 */
    public static final int JRTC_NATIVE_ERROR_OBJECT_NOT_FOUND                      = 10006004;
    /** 请求不合法 */
    public static final int JRTC_NATIVE_ERROR_REQUEST_INVALID                       = 10006005;
    /** 内部错误 */
    public static final int JRTC_NATIVE_ERROR_INTERNAL_ERROR                        = 10006006;
    /** 重复提交 */
    public static final int JRTC_NATIVE_ERROR_REPEATE_SUBMISSION                    = 10006007;
    /** 用户不存在 */
    public static final int JRTC_NATIVE_ERROR_USER_NOT_FOUND                        = 10006008;
    /** 服务禁止访问 */
    public static final int JRTC_NATIVE_ERROR_SERVER_FORBIDDEN                      = 10006009;

    /** 订阅流观察者降级 */
    public  static final int JRTC_NATIVE_ERROR_VIDEO_CONSUMER_DOWNGRADE              = 10007001;

    /** 关闭producer出错 */
    public static final int JRTC_NATIVE_ERROR_CLOSE_PRODUCER                        = 10008001;

    /** SDK ERROR CODE **/
    /** sdk 执行异常**/
    public static final int JRTC_SDK_ERROR_UNKNOW                                   = 30000001;
    /**
     * Each SDK constant from here down, plus JRTC_SDK_ERROR_UNKNOW, has its own case in getSDKMsg:
     * eight codes in all.
     */
    public static final int JRTC_SDK_ERROR_JOIN_ROOM_PARAM_NULL                     = 30001001;
    public static final int JRTC_SDK_ERROR_STREAM_SUBSCRIBE_TIME_OUT                = 3002001;
    public static final int JRTC_SDK_ERROR_STREAM_PUBLISH_TIME_OUT                  = 3002002;
    public static final int JRTC_SDK_ERROR_STREAM_CHANGE_TYPE                       = 3002003;
    public static final int JRTC_SDK_ERROR_SUBSCRIBE_STREAM                         = 30002004;
    public static final int JRTC_SDK_ERROR_CAMERA_START_FAIL                        = 3004001;
    public static final int JRTC_SDK_ERROR_CAMERA_SWITCH_FAIL                       = 3004002;

    /**
     * The switch matches exact values. For example, 3004001 returns the camera-open-failure text,
     * while the native code 10001001 falls through to default. Case labels must be distinct
     * constants, so a new code that reuses a value will not compile.
     */
    public static String getSDKMsg(int sdkErrCode) {
        switch (sdkErrCode) {
            case JRTC_SDK_ERROR_UNKNOW:
                return "未定义错误";
            case JRTC_SDK_ERROR_JOIN_ROOM_PARAM_NULL:
                return "加入房间参数为null";
            case JRTC_SDK_ERROR_STREAM_SUBSCRIBE_TIME_OUT:
                return "订阅流超时";
            case JRTC_SDK_ERROR_STREAM_PUBLISH_TIME_OUT:
                return "发布流超时";
            case JRTC_SDK_ERROR_STREAM_CHANGE_TYPE:
                return "切换大小流失败";
            case JRTC_SDK_ERROR_SUBSCRIBE_STREAM:
                return "订阅流失败";
            case JRTC_SDK_ERROR_CAMERA_START_FAIL:
                return "相机打开失败";
            case JRTC_SDK_ERROR_CAMERA_SWITCH_FAIL:
                return "相机切换失败";
            // Reached for every native code and any value not declared above.
            default:
                return "undefine msg";
        }
    }
}
