/*
 * Holds one frame for native code to read through the annotated getters: an OES texture id, a 4x4
 * transform matrix, a size, a rotation and a timestamp in nanoseconds. SurfaceTextureHelper builds
 * one of these for each new texture image.
 */
package com.quanorio.jrtc.core;

/**
 * A video frame held in an OES texture, with the transform matrix that maps its coordinates.
 */
public class VideoFrame {
    private final int textureId;
    private final float[] transformMatrix;
    private final int width;
    private final int height;
    private final int rotation;
    private final long timestampNs;

    /**
     * The matrix array is kept as passed, not copied. getTransformMatrix returns that same array,
     * so a later change to it shows in the frame.
     */
    public VideoFrame(int textureId, float[] transformMatrix, int width, int height, int rotation, long timestampNs) {
        this.textureId = textureId;
        this.transformMatrix = transformMatrix;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    /**
     * Native code calls these getters by name, so their names and signatures must stay.
     */
    @CalledByNative
    public int getTextureId() {
        return textureId;
    }

    @CalledByNative
    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    @CalledByNative
    public int getWidth() {
        return width;
    }

    @CalledByNative
    public int getHeight() {
        return height;
    }

    @CalledByNative
    public int getRotation() {
        return rotation;
    }

    @CalledByNative
    public long getTimestampNs() {
        return timestampNs;
    }
}
