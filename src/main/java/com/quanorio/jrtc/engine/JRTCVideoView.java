package com.quanorio.jrtc.engine;

import android.content.Context;
import android.view.SurfaceView;

import com.quanorio.jrtc.core.EglBase;

/**
 * The view a caller puts in VideoCanvas.view. It holds its own EGL context, shared with the
 * engine's, for the native renderer to draw with.
 */
public class JRTCVideoView extends SurfaceView {
    private EglBase eglBase;

    public JRTCVideoView(Context context) {
        super(context);
    }

    public synchronized void init(EglBase.Context sharedContext, int[] configAttributes) {
        eglBase = EglBase.create(sharedContext, configAttributes);
    }

    public synchronized boolean isInitialized() {
        return eglBase != null;
    }

    public synchronized void release() {
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
    }
}
