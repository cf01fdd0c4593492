package com.quanorio.jrtc.core;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns a SurfaceTexture on an OES texture, on a thread of its own with an EGL context current,
 * and hands each new frame on to a VideoSink as a VideoFrame.
 */
public class SurfaceTextureHelper {
    private static final String TAG = SurfaceTextureHelper.class.getSimpleName();
    /**
     * How long a still screen may go without a frame before the last one is handed on again.
     */
    private static final long FORCE_FRAME_INTERVAL_MS = 500;
    private static final int[] CONFIG_PIXEL_BUFFER = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_NONE
    };

    private final Handler handler;
    private final EglBase eglBase;
    private final SurfaceTexture surfaceTexture;
    private final int oesTextureId;
    private volatile VideoSink listener;
    private volatile int textureWidth;
    private volatile int textureHeight;
    private volatile boolean needForceFrame;
    private VideoFrame lastFrame;
    private boolean isDisposed;

    private final Runnable forceFrameRunnable = new Runnable() {
        @Override
        public void run() {
            VideoSink sink = listener;
            if (sink != null && needForceFrame && lastFrame != null) {
                sink.onFrame(lastFrame);
                handler.postDelayed(this, FORCE_FRAME_INTERVAL_MS);
            }
        }
    };

    /**
     * Starts a thread named threadName and sets the helper up on it, with an EGL context shared
     * with sharedContext.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        SurfaceTextureHelper[] helper = new SurfaceTextureHelper[1];
        try {
            ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> helper[0] = new SurfaceTextureHelper(sharedContext, handler));
        } catch (RuntimeException e) {
            Logging.e(TAG, threadName + " create failure: " + e.getMessage());
            thread.quit();
            throw e;
        }
        return helper[0];
    }

    private SurfaceTextureHelper(EglBase.Context sharedContext, Handler handler) {
        this.handler = handler;
        eglBase = EglBase.create(sharedContext, CONFIG_PIXEL_BUFFER);
        eglBase.createPbufferSurface(1, 1);
        eglBase.makeCurrent();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        oesTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(st -> onFrameAvailable(), handler);
    }

    private void onFrameAvailable() {
        if (isDisposed) {
            return;
        }
        surfaceTexture.updateTexImage();
        float[] transformMatrix = new float[16];
        surfaceTexture.getTransformMatrix(transformMatrix);
        lastFrame = new VideoFrame(oesTextureId, transformMatrix, textureWidth, textureHeight, 0,
                surfaceTexture.getTimestamp());
        handler.removeCallbacks(forceFrameRunnable);
        VideoSink sink = listener;
        if (sink != null) {
            sink.onFrame(lastFrame);
            handler.postDelayed(forceFrameRunnable, FORCE_FRAME_INTERVAL_MS);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Sets the size of the buffers the producer draws into, and of the frames handed on.
     */
    public void setTextureSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    /**
     * While listening, hand the last frame on again when no new one has come for 500 ms.
     */
    public void setNeedForceFrame(boolean needForceFrame) {
        this.needForceFrame = needForceFrame;
    }

    public void startListening(VideoSink sink) {
        listener = sink;
    }

    public void stopListening() {
        listener = null;
        handler.removeCallbacks(forceFrameRunnable);
    }

    /**
     * Releases the texture, the EGL context and the thread.
     */
    public void dispose() {
        ThreadUtils.invokeAtFrontUninterruptibly(handler, () -> {
            isDisposed = true;
            stopListening();
            surfaceTexture.release();
            GLES20.glDeleteTextures(1, new int[] {oesTextureId}, 0);
            eglBase.release();
            handler.getLooper().quit();
        });
    }
}
