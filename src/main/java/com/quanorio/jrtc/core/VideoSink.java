package com.quanorio.jrtc.core;

/**
 * Receives video frames.
 */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
