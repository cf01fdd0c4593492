package com.quanorio.jrtc;

/**
 * 房间远端音频数据回调
 */
public interface IRoomAudioFrameObserver {

    /**
     * 获取 RoomAudioFrame 音频数据回调
     *
     * @param audioFrame 原始音频数据
     */
    void onRoomAudioFrame(JRTCCloudDef.JRTCAudioFrame audioFrame);
}
