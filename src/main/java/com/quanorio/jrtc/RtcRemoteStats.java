/*
 * Holds the statistics for one remote user's stream as a plain mutable object of private fields
 * with matching getters and setters. Apart from userId, every field is an int that stays 0 until
 * its setter runs, so a value never set reads the same as a measured 0. No method checks ranges or
 * ties one field to another. toString prints only a summary, not every field.
 */
package com.quanorio.jrtc;

/**
 * Nothing here ties the stream fields to one another. For example, width, height and frameRate can
 * be set separately and may come from different updates if the setters are called at different
 * times.
 */
public class RtcRemoteStats {
    private String userId;
    private int audioPacketLoss;        //音频丢包率
    private int videoPacketLoss;        //视频丢包率
    private int width;                  //视频流宽
    private int height;                 //视频流高
    private int frameRate;              //视频流帧率
    private int videoBitrate;           //视频码率
    private int audioSampleRate;        //音频采样率
    private int audioBitrate;           //音频码率
    /**
     * The three timing fields, jitterBufferDelay, point2PointDelay and remoteNetworkRTT, are
     * stored as given. No unit is stated for them here, and nothing converts them.
     */
    private int jitterBufferDelay;      //远端抖动缓存延时
    private int point2PointDelay;       //端到端延时
    /**
     * The two block-time fields and the two block-rate fields come in audio and video pairs. They
     * are set on their own, so a block time and its rate are not checked against each other.
     */
    private int audioTotalBlockTime;    //xxx毫秒内音频的累计卡顿时间，单位毫秒
    private int audioBlockRate;         //xxx毫秒内音频卡顿时间占比
    private int videoTotalBlockTime;    //xxx毫秒内视频的累计卡顿时间，单位毫秒
    private int videoBlockRate;         //xxx毫秒内视频卡顿时间占比
    private int remoteNetworkUplinkLoss;    //p2p对方网络上行时的丢包率
    private int remoteNetworkRTT;           //p2p对方网络往返时延
    /**
     * Stored as a bare int with no named constants or validation here, so any value is accepted.
     */
    private int streamType;             // 流类型

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAudioPacketLoss() {
        return audioPacketLoss;
    }

    public void setAudioPacketLoss(int audioPacketLoss) {
        this.audioPacketLoss = audioPacketLoss;
    }

    public int getVideoPacketLoss() {
        return videoPacketLoss;
    }

    public void setVideoPacketLoss(int videoPacketLoss) {
        this.videoPacketLoss = videoPacketLoss;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getJitterBufferDelay() {
        return jitterBufferDelay;
    }

    public void setJitterBufferDelay(int jitterBufferDelay) {
        this.jitterBufferDelay = jitterBufferDelay;
    }

    public int getPoint2PointDelay() {
        return point2PointDelay;
    }

    public void setPoint2PointDelay(int point2PointDelay) {
        this.point2PointDelay = point2PointDelay;
    }

    public int getAudioTotalBlockTime() {
        return audioTotalBlockTime;
    }

    public void setAudioTotalBlockTime(int audioTotalBlockTime) {
        this.audioTotalBlockTime = audioTotalBlockTime;
    }

    public int getAudioBlockRate() {
        return audioBlockRate;
    }

    public void setAudioBlockRate(int audioBlockRate) {
        this.audioBlockRate = audioBlockRate;
    }

    public int getVideoTotalBlockTime() {
        return videoTotalBlockTime;
    }

    public void setVideoTotalBlockTime(int videoTotalBlockTime) {
        this.videoTotalBlockTime = videoTotalBlockTime;
    }

    public int getVideoBlockRate() {
        return videoBlockRate;
    }

    public void setVideoBlockRate(int videoBlockRate) {
        this.videoBlockRate = videoBlockRate;
    }

    public int getRemoteNetworkUplinkLoss() {
        return remoteNetworkUplinkLoss;
    }

    public void setRemoteNetworkUplinkLoss(int remoteNetworkUplinkLoss) {
        this.remoteNetworkUplinkLoss = remoteNetworkUplinkLoss;
    }

    public int getRemoteNetworkRTT() {
        return remoteNetworkRTT;
    }

    public void setRemoteNetworkRTT(int remoteNetworkRTT) {
        this.remoteNetworkRTT = remoteNetworkRTT;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override
    public String toString() {
        // The summary leaves out sample rate, audio bitrate, jitter delay, point-to-point delay,
        // the block figures and uplink loss. Video shape is written compactly: width 1280, height
        // 720 and frameRate 30 give "1280x720@30fps". The value labelled rtt is remoteNetworkRTT.
        return "RtcRemoteStats{" +
                "userId='" + userId + '\'' +
                ", " + width + "x" + height + "@" + frameRate + "fps" +
                ", videoBitrate=" + videoBitrate +
                ", audioPacketLoss=" + audioPacketLoss +
                ", videoPacketLoss=" + videoPacketLoss +
                ", rtt=" + remoteNetworkRTT +
                ", streamType=" + streamType +
                '}';
    }
}
