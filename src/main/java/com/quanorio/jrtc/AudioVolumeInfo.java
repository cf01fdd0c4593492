/*
 * Carries one speaker's volume report from native code to the event handlers: a user id, a volume
 * of 0 to 255 and a voice flag of 0 or 1. All three are public and mutable.
 */
package com.quanorio.jrtc;

import com.quanorio.jrtc.core.CalledByNative;

/**
 * One speaker's volume, as reported by onAudioVolumeIndication.
 */
public class AudioVolumeInfo {
    /**
     * 用户id
     */
    public String userId;
    /**
     * 音量，0~255
     */
    public int volume;
    /**
     * 是否有人声，0：无，1：有
     */
    public int vad;

    /**
     * Native code builds each instance through this exact signature.
     */
    @CalledByNative
    public AudioVolumeInfo(String userId, int volume, int vad) {
        this.userId = userId;
        this.volume = volume;
        this.vad = vad;
    }

    @Override
    public String toString() {
        return "AudioVolumeInfo{" +
                "userId='" + userId + '\'' +
                ", volume=" + volume +
                ", vad=" + vad +
                '}';
    }
}
