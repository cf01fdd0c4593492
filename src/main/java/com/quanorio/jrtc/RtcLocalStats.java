/*
 * Holds one local video stream's source type, width, height and frame rate as plain ints behind
 * getters and setters. Nothing checks or converts the values, so each reads back exactly as last
 * set.
 */
package com.quanorio.jrtc;

/**
 * Statistics for one local video stream.
 */
public class RtcLocalStats {
    /**
     * Every field stays 0 until its setter is called.
     */
    private int sourceType;             //视频源类型
    private int width;                  //视频流宽
    private int height;                 //视频流高
    private int frameRate;              //视频流帧率

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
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
}
