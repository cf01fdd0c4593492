package com.quanorio.jrtc.internal;

import com.quanorio.jrtc.core.EglBase;

/**
 * Holds the root EGL context that every video view shares.
 */
public class VideoCapturerDevice {
    private static EglBase rootEglBase;

    public static synchronized EglBase getEglBase() {
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }
        return rootEglBase;
    }
}
