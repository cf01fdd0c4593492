/*
 * Builds one GLES 2 context on the default EGL14 display in the constructor. Any failing step
 * throws RuntimeException carrying the EGL error code in hex. A Context wrapper lets that context
 * be passed to another EglBase as its share context. A caller adds at most one pbuffer surface and
 * makes the context current on it. release then unbinds, destroys the surface and context, and
 * terminates the display.
 */
package com.quanorio.jrtc.core;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An EGL14 context for GLES 2, optionally shared with another, and the surface it is current on.
 */
public class EglBase {
    /**
     * RGBA 8888 for GLES 2, used when no config attributes are given.
     */
    public static final int[] CONFIG_RGBA = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
    };

    /**
     * Wraps an EGLContext so it can be handed to another EglBase to share.
     */
    public static class Context {
        private final EGLContext eglContext;

        /**
         * Package-private, so outside this package a Context comes only from getEglBaseContext.
         */
        Context(EGLContext eglContext) {
            this.eglContext = eglContext;
        }

        public EGLContext getRawContext() {
            return eglContext;
        }
    }

    private EGLDisplay eglDisplay;
    private final EGLConfig eglConfig;
    private EGLContext eglContext;
    /**
     * EGL_NO_SURFACE means no surface yet; createPbufferSurface and release both test for it.
     */
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public static EglBase create() {
        return create(null, null);
    }

    public static EglBase create(Context sharedContext, int[] configAttributes) {
        // Null attributes pick CONFIG_RGBA, and create() with no arguments also shares no context.
        return new EglBase(sharedContext, configAttributes == null ? CONFIG_RGBA : configAttributes);
    }

    private EglBase(Context sharedContext, int[] configAttributes) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version at index 0 and the minor version at index 1 of
        // this one array.
        int[] version = new int[2];
        if (eglDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("Unable to initialize EGL: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config, and numConfigs receives the count found. Zero
        // matches therefore fails here rather than leaving eglConfig null.
        if (!EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, numConfigs, 0)
                || numConfigs[0] <= 0 || configs[0] == null) {
            throw new RuntimeException("Unable to find an EGL config: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        eglConfig = configs[0];
        // A null sharedContext gives an unshared context; otherwise GL objects such as textures
        // are shared with that context.
        EGLContext shared = sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext.getRawContext();
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, shared, contextAttributes, 0);
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("Unable to create EGL context: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public Context getEglBaseContext() {
        return new Context(eglContext);
    }

    public void createPbufferSurface(int width, int height) {
        // Only one surface per EglBase: a second call throws instead of replacing and losing the
        // first surface.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Already has an EGLSurface");
        }
        int[] surfaceAttributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttributes, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Failed to create pbuffer surface: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public void makeCurrent() {
        // Binds the context to the calling thread with the pbuffer as both draw and read surface,
        // so GL calls on this thread then go to this context.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public void release() {
        // A second release returns here, so release may be called more than once.
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            return;
        }
        // Unbinds the context from this thread before anything is destroyed.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(eglDisplay);
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglDisplay = EGL14.EGL_NO_DISPLAY;
    }
}
