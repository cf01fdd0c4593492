package com.quanorio.jrtc;

/**
 * 远端用户音频数据回调
 */
public interface IUserAudioFrameObserver {

    /**
     * 获取远端用户的音频数据回调
     *
     * @param remoteUserId 指定哪个远端用户
     * @param audioFrame 获取指定远端用户的音频数据
     */
    void onRemoteAudioFrame(String remoteUserId, JRTCCloudDef.JRTCAudioFrame audioFrame);
}
