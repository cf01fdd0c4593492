/*
 * Wraps a JRTCEngineImpl to expose camera control and beauty settings, passing each call straight
 * to the engine and returning its result unchanged, except switchCamera, which turns a wanted
 * facing into the engine's toggle.
 */
package com.quanorio.jrtc;

public class JRTCDeviceManager {
    private static final String TAG = "JRTCDeviceManager";

    /**
     * Every method reads through this reference, so it must be non-null before any call.
     */
    private JRTCEngineImpl engine;

    public JRTCDeviceManager(JRTCEngineImpl engine) {
        this.engine = engine;
    }

    public boolean isFrontCamera() {
        return engine.isFrontCamera();
    }

    /**
     * Toggles only when the current facing differs from the one asked for: front now and
     * frontCamera false calls switchCamera once, while front now and true does nothing. Returns 0
     * in both cases, whatever the toggle did.
     */
    public int switchCamera(boolean frontCamera) {
        if (engine.isFrontCamera() != frontCamera) {
            engine.switchCamera();
        }
        return 0;
    }

    public boolean isCameraZoomSupported() {
        return engine.isCameraZoomSupported();
    }

    public float getCameraZoomMaxRatio() {
        return engine.getCameraZoomMaxRatio();
    }

    public int setCameraZoomRatio(float ratio) {
        return engine.setCameraZoomRatio(ratio);
    }

    public boolean isCameraTorchSupported() {
        return engine.isCameraTorchSupported();
    }

    public int enableCameraTorch(boolean enabled) {
        return engine.enableCameraTorch(enabled);
    }

    public boolean isAutoFocusEnabled() {
        return engine.isAutoFocusEnabled();
    }

    public int enableCameraAutoFocus(boolean enabled) {
        return engine.enableCameraAutoFocus(enabled);
    }

    public int setCameraFocusPosition(float x, float y) {
        return engine.setCameraFocusPosition(x, y);
    }

    public int setCameraDeviceOrientation(JRTCCloudDef.DeviceOrientationType local, JRTCCloudDef.DeviceOrientation orientation) {
        return engine.setCameraDeviceOrientation(local, orientation);
    }

    public int setBeautyEffect(boolean enable) {
        return engine.setBeautyEffect(enable);
    }

    public int setWhitenessLevel(float level) {
        return engine.setWhitenessLevel(level);
    }

    public int setBeautyLevel(float level) {
        return engine.setBeautyLevel(level);
    }

    public int setToneLevel(float level) {
        return engine.setToneLevel(level);
    }
}
