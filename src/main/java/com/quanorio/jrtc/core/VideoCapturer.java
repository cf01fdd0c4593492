/*
 * Declares a frame source's life cycle: initialize with a SurfaceTextureHelper, a context and a
 * CapturerObserver; start, change and stop capture at a size and frame rate; then dispose.
 */
package com.quanorio.jrtc.core;

import android.content.Context;

/**
 * A video source that delivers frames to a CapturerObserver.
 */
public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver, boolean follow, boolean orientation);

    void startCapture(int width, int height, int framerate);

    void stopCapture();

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();
}
