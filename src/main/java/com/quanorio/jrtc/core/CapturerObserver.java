package com.quanorio.jrtc.core;

/**
 * Told by a capturer when it starts, stops and captures a frame.
 */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
