/*
 * Defines the SDK's numeric error codes as static int constants, with no methods or state. Every
 * value is negative, and the hundreds digit groups the codes by area: -1 is unknown, -10xx joining
 * or room state, -11xx leaving, -12xx single streams, -13xx audio and video devices, -14xx
 * network, -15xx server replies, -16xx encoding and -17xx changes to a stream already flowing.
 * Each value appears only once, so a code maps back to one constant. The gaps are part of the
 * layout: nothing takes -1401 or -1700, and nothing sits between -1206 and -1249.
 */
package com.quanorio.jrtc;

/**
 * Only static final fields are declared, so each value is a compile-time constant copied into
 * calling code. Changing a number therefore needs the callers recompiled too, or they keep the old
 * value. Both room-internal codes sit inside the join range: -1000 is just below it and -1010 lies
 * between -1009 and -1011.
 */
public class JRTCErrorCode {
    // 未知异常
    public static final int JRTC_ERROR_UNKNOW = -1;

    // 房间内部错误码
    // 内部未知错误
    public static final int JRTC_ERROR_JOIN_ROOM_STATE_ERROR = -1000;
    // 创建通话失败
    public static final int JRTC_ERROR_JOIN_ROOM_CONNECT_ERROR = -1010;

    // 加入房间错误码
    // 参数为空
    public static final int JRTC_ERROR_JOIN_ROOM_PARAM_NULL = -1001;
    // app id不符合规则
    public static final int JRTC_ERROR_JOIN_ROOM_INVALID_APP_ID = -1002;
    // roomId不符合规则
    public static final int JRTC_ERROR_JOIN_ROOM_INVALID_ROOM_ID = -1003;
    // userId不符合规则
    public static final int JRTC_ERROR_JOIN_ROOM_INVALID_USER_ID = -1004;
    // 加入房间，token 非法
    public static final int JRTC_ERROR_JOIN_ROOM_INVALID_TOKEN = -1005;
    // 请求加入房间超时
    public static final int JRTC_ERROR_JOIN_ROOM_REQUEST_TIMEOUT = -1006;
    // 服务被暂停
    public static final int JRTC_ERROR_JOIN_ROOM_SERVICE_SUSPENDED = -1007;
    // 房间不存在
    public static final int JRTC_ERROR_JOIN_ROOM_NOT_EXIST = -1008;
    // 房间内人满
    public static final int JRTC_ERROR_JOIN_ROOM_WORKER_FULL = -1009;
    // 网络异常
    public static final int JRTC_ERROR_JOIN_ROOM_NETWORK_ERROR = -1011;

    // 离开房间错误码
    // 请求离开房间超时
    public static final int JRTC_ERROR_LEAVE_ROOM_REQUEST_TIMEOUT = -1100;
    // Room Id 非法
    public static final int JRTC_ERROR_LEAVE_ROOM_INVALID_ROOM_ID = -1101;
    // Peer Id 非法
    public static final int JRTC_ERROR_LEAVE_ROOM_INVALID_PEER_ID = -1102;

    // 单流错误码
    public static final int JRTC_ERROR_SUBSCRIBE_STREAM = -1200;    // 服务端没有收到订阅成功信号
    /**
     * With -1200 above, the single-stream failures run without a gap from -1200 to -1205. The
     * cancellation codes start separately at -1250.
     */
    public static final int JRTC_ERROR_PUBLISH_STREAM = -1201;      // sdk 没有收到服务端的通知
    public static final int JRTC_ERROR_STREAM_ALREADY_PUBLISH = -1202;     // 流已发布
    /**
     * Audio and video publish failures each get their own code, -1203 and -1204, alongside the
     * general publish failure -1201.
     */
    public static final int JRTC_ERROR_PUBLISH_AUDIO_STREAM = -1203;    // 音频流发布异常
    public static final int JRTC_ERROR_PUBLISH_VIDEO_STREAM = -1204;    // 视频流发布异常
    /**
     * This is the only code in the group that names the data stream rather than audio or video.
     */
    public static final int JRTC_ERROR_SUBSCRIBE_DATA_STREAM = -1205;   // 数据流订阅失败

    //本地推流异常取消错误码
    public static final int JRTC_ERROR_STREAM_VIDEO_UPPUBLISH = -1250;/*取消推视频流*/
    /**
     * -1250 and -1251 split cancelled local publishing by media kind, the same split that -1203
     * and -1204 make for publish failures.
     */
    public static final int JRTC_ERROR_STREAM_AUDIO_UPPUBLISH = -1251;/*取消推音频流*/
    //本地拉流异常取消错误码
    public static final int JRTC_ERROR_STREAM_SUBSCRIBE_TIME_OUT = -1252;/*取消拉流*/
    //对端推流异常取消错误码
    public static final int JRTC_ERROR_STREAM_PUBLISH_TIME_OUT = -1253;/*取消拉流*/
    // 音视频流修改推流类型失败
    public static final int JRTC_ERROR_STREAM_CHANGE_TYPE = -1254;

    // 音视频设备抽象层错误码
    // 摄像头设备开启失败
    public static final int JRTC_ERROR_CAMERA_START_FAIL = -1300;
    // app未获得摄像头权限
    public static final int JRTC_ERROR_CAMERA_NOT_AUTHORIZED = -1301;
    // 摄像头设置参数失败
    public static final int JRTC_ERROR_CAMERA_SET_PARAM_FAIL = -1302;
    // 摄像头被占用
    public static final int JRTC_ERROR_CAMERA_OCCUPY = -1303;
    // 麦克风开启失败
    public static final int JRTC_ERROR_MIC_START_FAIL = -1304;
    // app未获得麦克风权限
    public static final int JRTC_ERROR_MIC_NOT_AUTHORIZED = -1305;
    // 麦克风设置参数失败
    public static final int JRTC_ERROR_MIC_SET_PARAM_FAIL = -1306;
    // 麦克风被占用
    public static final int JRTC_ERROR_MIC_OCCUPY = -1307;
    // 麦克风停止失败
    public static final int JRTC_ERROR_MIC_STOP_FAIL = -1308;
    // speaker开启失败
    public static final int JRTC_ERROR_SPEAKER_START_FAIL = -1309;
    // speaker设置参数失败
    public static final int JRTC_ERROR_SPEAKER_SET_PARAM_FAIL = -1310;
    // speaker停止失败
    public static final int JRTC_ERROR_SPEAKER_STOP_FAIL = -1311;
    // 前后置摄像头切换失败
    public static final int JRTC_ERROR_CAMERA_SWITCH_FAIL = -1350;
    // 摄像头停止失败
    public static final int JRTC_ERROR_CAMERA_STOP_FAIL = -1351;

    // 网络错误码
    public static final int JRTC_ERROR_NETWORK = -1400;
    // 请求关闭
    public static final int JRTC_ERROR_NETWORK_REQUEST_CLOSE = -1402;

    // 服务器通用错误码
    // 服务器异常【接口参数有误】
    public static final int JRTC_ERROR_SERVER_PARAMETER_INVALID = -1500;
    // 服务器异常【请求结果无权操作】：用户无权限，用户被踢的后进入房间，用户被封号的情况下
    public static final int JRTC_ERROR_UNAUTHORIZED_OPERATION = -1501;
    // 服务器异常【接口参数错误】：APPID和roomID长度非法，用户id长度非法，用户昵称出现非法字符，json格式不合法
    public static final int JRTC_ERROR_PARAMETER_INVALID = -1502;
    // 服务器异常【房间不存在】
    public static final int JRTC_ERROR_OBJECT_NOT_FOUND = -1503;
    // 服务器异常【请求无效】：非join请求先进行订阅操作，订阅对端没有发布的音视频流
    public static final int JRTC_ERROR_REQUEST_INVALID = -1504;
    // 服务器异常【其它错误】：代码运行错误，底层协议错误
    public static final int JRTC_ERROR_INTERNAL_ERROR = -1505;
    // 服务器异常【请求重复提交】：对端进房已被踢，对端已经离开房间不存在了，不能操作push
    public static final int JRTC_ERROR_REPEATE_SUBMISSION = -1506;
    // 服务器异常【用户不存在】：对端进房已被踢，对端已经离开房间不存在了，不能操作push
    public static final int JRTC_ERROR_USER_NOT_FOUND = -1507;
    // 服务器异常【被服务端禁止】：app被障害，不能操作，稍后几分钟再试
    public static final int JRTC_ERROR_SERVER_FORBIDDEN = -1508;

    // 单流错误码
    // 服务器异常【请求订阅流超限】
    public static final int JRTC_ERROR_SERVER_SUB_EXCEED_LIMIT = -1520;
    // 服务器异常【发布流超限】:app单个房间，单个用户向房间推送流超限
    public static final int JRTC_ERROR_SERVER_PUBLISH_EXCEED_LIMIT = -1521;

    //视频发布类错误
    /* Video Encode FAIL*/
    public static final int JRTC_ERROR_VIDEO_ENCODE_FAIL = -1600;
    /* Resolution Not Support */
    public static final int JRTC_ERROR_UNSUPPORTED_RESOLUTION = -1601;
    //音频发布类错误
    // 音频编码错误
    public static final int JRTC_ERROR_AUDIO_ENCODE_FAIL = -1602;
    // 不支持的采样率
    public static final int JRTC_ERROR_UNSUPPORTED_SAMPLERATE = -1603;

    // 视频被降级
    public static final int JRTC_ERROR_VIDEO_CONSUMER_DOWNGRADE = -1701;
    // 另一端关闭了此流
    public static final int JRTC_ERROR_CLOSE_PRODUCER = -1702;
}
