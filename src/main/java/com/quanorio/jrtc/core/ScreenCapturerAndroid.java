/*
 * Captures the screen through a MediaProjection into a VirtualDisplay that draws onto the
 * SurfaceTextureHelper's texture, and passes the resulting frames to a CapturerObserver at no more
 * than the requested framerate. initialize must run before startCapture, because it stores the
 * helper, the observer, the projection manager and the default display. startCapture sets the
 * size, obtains a fresh projection from the stored permission Intent, builds the display and
 * starts listening, after which onFrame runs on the helper's handler thread. Orientation changes
 * are handled either by checking the configuration in onFrame (the default) or by a ScreenManager
 * rotation listener; both swap width and height and then resize or rebuild the display.
 * stopCapture tears everything down on the handler thread.
 */
package com.quanorio.jrtc.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturerAndroid implements VideoCapturer, VideoSink {
    private static final String TAG = ScreenCapturerAndroid.class.getSimpleName();
    /**
     * Flags passed to createVirtualDisplay for every display this class builds.
     */
    private static final int DISPLAY_FLAGS =
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION;
    /**
     * Density passed both when creating and when resizing, so it does not change across a resize.
     */
    private static final int VIRTUAL_DISPLAY_DPI = 400;
    private final Intent mediaProjectionPermissionResultData;
    private final ScreenEventHandler mediaProjectionCallback;
    /**
     * Reset by stopCapture, so that onStart fires once for the first frame of each capture
     * session.
     */
    private final AtomicBoolean hasStarted = new AtomicBoolean(false);
    private int width;
    private int height;
    @Nullable private VirtualDisplay virtualDisplay;
    @Nullable private SurfaceTextureHelper surfaceTextureHelper;
    @Nullable private CapturerObserver capturerObserver;
    private long numCapturedFrames;
    @Nullable private MediaProjection mediaProjection;
    private boolean isDisposed;
    private int framerate;
    @Nullable
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Earliest time, in System.nanoTime terms, at which onFrame forwards the next frame.
     */
    private long nextFrameNs;
    private long minFrameIntervalNs;
    private ScreenManager screenManager;
    /**
     * Read each time by startCapture and onFrame, but initialize reads it only once to decide
     * whether to create the ScreenManager, so it must be set before initialize.
     */
    private boolean mEnableGenericRotationCheck = true;
    private Context mContext;
    private Display mDisplay;
    public enum DeviceOrientation {
        PORTRAIT,
        LANDSCAPE
    }
    /**
     * Starts as null, so the first maybeDoRotation call always counts as a change and aligns width
     * and height with the current configuration.
     */
    private DeviceOrientation mCurrentOrientation;

    public void setEnableGenericRotationCheck(boolean enabled) {
        this.mEnableGenericRotationCheck = enabled;
    }

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, ScreenEventHandler mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    /**
     * Adapts a plain MediaProjection.Callback by forwarding only onStop, while onStart keeps
     * ScreenEventHandler's empty default.
     */
    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData,
                                 MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = new ScreenEventHandler() {
            @Override
            public void onStop() {
                mediaProjectionCallback.onStop();
            }
        };
    }

    private void checkNotDisposed() {
        if (this.isDisposed) {
            throw new RuntimeException("capturer is disposed.");
        }
    }

    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver, boolean follow, boolean orientation) {
        this.checkNotDisposed();
        if (capturerObserver == null) {
            throw new RuntimeException("capturerObserver not set.");
        } else {
            this.capturerObserver = capturerObserver;
            // default enable;
            if (!mEnableGenericRotationCheck) {
                // The listener makes width the longer side for 90 and 270 degrees and height the
                // longer side for 0 and 180, then resizes.
                this.screenManager = new ScreenManager();
                this.screenManager.setRotationListener(new ScreenManager.RotationListener() {
                    public void onRotationChanged(int rotation) {
                        boolean rotationIs90Or270 = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
                        int previousWidth;
                        if (rotationIs90Or270) {
                            if (width < height) {
                                previousWidth = width;
                                width = height;
                                height = previousWidth;
                            }
                        } else if (height < width) {
                            previousWidth = width;
                            width = height;
                            height = previousWidth;
                        }
                        // Called even when nothing was swapped, and it returns early while no
                        // display exists; it takes this capturer's lock and blocks until the
                        // resize runs on the handler thread.
                        changeCaptureFormat(width, height, framerate);
                    }
                });
            }

            if (surfaceTextureHelper == null) {
                throw new RuntimeException("surfaceTextureHelper not set.");
            } else {
                this.surfaceTextureHelper = surfaceTextureHelper;
                this.surfaceTextureHelper.setNeedForceFrame(true);
                this.mContext = context;
                // startCapture and isValid rely on this manager, so capture can't start before
                // initialize.
                this.mediaProjectionManager = (MediaProjectionManager)context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // If this lookup fails, mDisplay stays null: rotation then reads as 0, and
                // startCapture can't fall back to the display size.
                try {
                    android.view.WindowManager wm = (android.view.WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                    this.mDisplay = wm.getDefaultDisplay();
                } catch (Exception e) {
                    Logging.e(TAG, e.getMessage());
                }
            }
        }
    }

    public synchronized void startCapture(int width, int height, int framerate) {
        Logging.d(TAG, "startCapture " + width + " " + height + " " + framerate);
        // Resetting to now lets the first frame after start through the rate limit at once.
        nextFrameNs = System.nanoTime();
        this.framerate = framerate;
        // framerate must be positive, since zero throws ArithmeticException before the
        // disposed check. At 30 this gives 33,333,333 ns between forwarded frames.
        minFrameIntervalNs = TimeUnit.SECONDS.toNanos(1) / framerate;

        this.checkNotDisposed();
        // 优先使用传递过来的宽高信息， 如果不存在使用display里面的信息
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        } else {
            // When no positive size is given and the display is missing, the previous width and
            // height are kept, which are 0 on a first start.
            if (mDisplay != null) {
                this.width = mDisplay.getWidth();
                this.height = mDisplay.getHeight();
            } else {
                Logging.e(TAG, "mDisplay is null");
            }
        }
        // Make sure the buffers resolution is a multiple of the macroblock size(8).
        this.width = (this.width + 7) / 8 * 8;
        // For example, a width of 1079 becomes (1079 + 7) / 8 * 8 = 1080, and 1080 is left
        // unchanged.
        this.height = (this.height + 7) / 8 * 8;
        // This sets mCurrentOrientation and matches the sides to the configuration; for example, a
        // request of 720x1280 while the configuration is landscape becomes 1280x720.
        if (mEnableGenericRotationCheck) {
            maybeDoRotation();
        }
        Logging.d(TAG, "startCapture after rotation: " + width + " " + height + " " + framerate);
        // release resources before accessing system resources
        try {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (mediaProjection != null) {
                try {
                    mediaProjection.unregisterCallback(this.mediaProjectionCallback);
                } catch (Exception e) {
                    Logging.w(TAG, "unregisterCallback Exception: " + e.getMessage());
                }
                mediaProjection.stop();
                mediaProjection = null;
            }
        } catch (Exception e) {
            Logging.e(TAG, "release old resources Exception: " + e.getMessage());
        }

        MediaProjection tempMediaProjection = null;
        try {
            // The stored Intent is replayed as if the permission activity had returned RESULT_OK;
            // a failure here is only logged.
            tempMediaProjection = this.mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, this.mediaProjectionPermissionResultData);
        } catch (Exception e) {
            Logging.e(TAG, "getMediaProjection Exception: " + e.getMessage());
        }
        // check mediaProjection valid for permissions
        if (tempMediaProjection == null) {
            Logging.e(TAG, "getMediaProjection failed: tempMediaProjection is null");
            // This returns without an exception and without onCapturerStarted, so the caller sees
            // no start at all.
            return;
        }
        this.mediaProjection = tempMediaProjection;
        // Projection callbacks are delivered on the helper's handler thread, the same thread that
        // delivers frames.
        this.mediaProjection.registerCallback(this.mediaProjectionCallback, this.surfaceTextureHelper.getHandler());
        try {
            // virtualDisplay was cleared above, so this always goes down the create path rather
            // than the resize path.
            this.updateVirtualDisplay();
            this.capturerObserver.onCapturerStarted(true);
            this.surfaceTextureHelper.startListening(this);
        } catch (Exception e) {
            Logging.e(TAG, "createVirtualDisplay failed: " + e.getMessage());
            // 如果创建 VirtualDisplay 失败，需要清理资源
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (mediaProjection != null) {
                try {
                    mediaProjection.unregisterCallback(this.mediaProjectionCallback);
                } catch (Exception ex) {
                    Logging.w(TAG, "unregisterCallback failed: " + ex.getMessage());
                }
                mediaProjection.stop();
                mediaProjection = null;
            }
            throw new RuntimeException("Failed to create virtual display: " + e.getMessage(), e);
        }
    }

    public synchronized void stopCapture() {
        Logging.d(TAG, "stopCapture");
        this.checkNotDisposed();
        this.hasStarted.set(false);
        // The teardown waits at the front of the handler thread's queue, so it can't overlap an
        // onFrame call and has finished when stopCapture returns; initialize must have set the
        // helper.
        ThreadUtils.invokeAtFrontUninterruptibly(this.surfaceTextureHelper.getHandler(), new Runnable() {
            public void run() {
                surfaceTextureHelper.stopListening();

                capturerObserver.onCapturerStopped();

                // onStop is called directly here, so the handler hears about the stop even though
                // the callback is unregistered just below.
                mediaProjectionCallback.onStop();

                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                }

                if (mediaProjection != null) {
                    mediaProjection.unregisterCallback(mediaProjectionCallback);
                    mediaProjection.stop();
                    mediaProjection = null;
                }

            }
        });
    }

    public synchronized void dispose() {
        // Any later call that checks the disposed flag throws; the projection is stopped on the
        // calling thread rather than the handler thread.
        this.isDisposed = true;
        if (this.mediaProjection != null) {
            this.mediaProjection.stop();
            this.mediaProjection = null;
        }

    }

    /**
     * The third argument is not used, so the framerate and the rate limit stay as they are.
     */
    public synchronized void changeCaptureFormat(int width, int height, int ignored) {
        this.checkNotDisposed();
        this.width = width;
        this.height = height;
        // Without a display only the stored size changes, and the next startCapture overwrites it
        // unless that call gets a non-positive size and has no display.
        if (this.virtualDisplay == null) {
            return;
        }
        // The resize runs on the handler thread while the caller blocks holding this capturer's
        // lock.
        ThreadUtils.invokeAtFrontUninterruptibly(this.surfaceTextureHelper.getHandler(), this::updateVirtualDisplay);
    }

    /**
     * On S_V2 and later an existing display is resized in place; on older versions, or when no
     * display exists, a new one is created.
     */
    private void updateVirtualDisplay() {
        // The texture is sized first, so the new Surface below is backed by buffers of the new
        // size.
        this.surfaceTextureHelper.setTextureSize(this.width, this.height);

        if (virtualDisplay != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            try {
                Logging.d(TAG, "VirtualDisplay resize " + width + "x" + height);
                virtualDisplay.resize(width, height, VIRTUAL_DISPLAY_DPI);
                // A new Surface over the texture just resized above; the one it replaces is released.
                Surface previousSurface = virtualDisplay.getSurface();
                virtualDisplay.setSurface(new Surface(this.surfaceTextureHelper.getSurfaceTexture()));
                previousSurface.release();
            } catch (Exception e) {
                Logging.e(TAG, "VirtualDisplay resize failed: " + e.getMessage() + ", trying to recreate");
                if (virtualDisplay != null) {
                    try {
                        virtualDisplay.release();
                    } catch (Exception ex) {
                        Logging.w(TAG, "virtualDisplay.release() failed: " + ex.getMessage());
                    }
                    virtualDisplay = null;
                }
                createVirtualDisplay();
            }
        } else {
            Logging.d(TAG, "createVirtualDisplay version " + Build.VERSION.SDK_INT);
            createVirtualDisplay();
        }
    }

    /**
     * Requires an active projection; every failure comes out as a RuntimeException, which
     * startCapture catches to clean up and then rethrows.
     */
    private void createVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay.getSurface().release();
            virtualDisplay = null;
        }

        if (mediaProjection == null) {
            Logging.e(TAG, "mediaProjection is null, cannot create virtual display");
            throw new RuntimeException("mediaProjection is null");
        }

        // Sizing the texture before wrapping it in a Surface makes the display render at width by
        // height.
        surfaceTextureHelper.setTextureSize(width, height);

        try {
            // Passing null for the callback and handler means no VirtualDisplay state callbacks
            // are received.
            this.virtualDisplay = this.mediaProjection.createVirtualDisplay(
                    "WebRTC_ScreenCapture",
                    this.width,
                    this.height,
                    VIRTUAL_DISPLAY_DPI,
                    DISPLAY_FLAGS,
                    new Surface(this.surfaceTextureHelper.getSurfaceTexture()),
                    null,
                    null
            );
            if (virtualDisplay == null) {
                Logging.e(TAG, "createVirtualDisplay returned null");
                // This throw is caught just below and wrapped a second time.
                throw new RuntimeException("createVirtualDisplay returned null");
            }
        } catch (Exception e) {
            Logging.e(TAG, "createVirtualDisplay Exception: " + e.getMessage());
            throw new RuntimeException("createVirtualDisplay failed", e);
        }
    }

    /**
     * Called by the SurfaceTextureHelper after startListening, on its handler thread.
     */
    public void onFrame(VideoFrame frame) {
        // 首帧到达时触发 onStart
        if (!hasStarted.getAndSet(true)) {
            Logging.d(TAG, "First frame captured, triggering onStart callback");
            if (mediaProjectionCallback != null) {
                mediaProjectionCallback.onStart();
            }
        }
        if (mEnableGenericRotationCheck) {
            // The frame in flight has the old size, so it is dropped while the display is resized.
            // This is the handler thread, so the resize runs here without the capturer's lock,
            // which stopCapture or changeCaptureFormat may hold while waiting for this thread.
            if (maybeDoRotation()) {
                updateVirtualDisplay();
                return;
            }
        }
        // The counter includes frames dropped by the rate limit, but not a frame dropped for
        // rotation.
        ++this.numCapturedFrames;
        long currentTimeNs = System.nanoTime();
        if (currentTimeNs < this.nextFrameNs) {
            return;
        }
        // At 30 fps the interval is 33,333,333 ns; a frame at 1,010,000,000 ns passes a deadline
        // of 1,000,000,000 ns and moves it to 1,033,333,333 ns.
        nextFrameNs += minFrameIntervalNs;
        // Check if we have skipped a lot of frames.
        nextFrameNs = Math.max(nextFrameNs, currentTimeNs);
        this.capturerObserver.onFrameCaptured(frame);
    }

    public boolean isScreencast() {
        return true;
    }

    public long getNumCapturedFrames() {
        return this.numCapturedFrames;
    }

    /**
     * True while a capture holds a projection; otherwise probes by obtaining a real projection
     * from the stored Intent and stopping it at once.
     */
    public boolean isValid() {
        try {
            // Both values are null before initialize or with no Intent, and in that case the
            // answer is false without any probe.
            if (mediaProjectionManager == null || mediaProjectionPermissionResultData == null) {
                return false;
            }
            // A second projection from this grant would stop the running one.
            if (mediaProjection != null) {
                return true;
            }

            MediaProjection testProjection = mediaProjectionManager.getMediaProjection(
                    Activity.RESULT_OK,
                    mediaProjectionPermissionResultData
            );

            if (testProjection == null) {
                return false;
            }

            // 测试完毕，立即释放资源
            testProjection.stop();
            return true;
        } catch (Exception e) {
            Logging.w(TAG, "isValid check failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Maps the display's Surface rotation constant to degrees; a missing display or any
     * unrecognized value gives 0.
     */
    private int getDeviceRotation() {
        if (mDisplay == null) {
            return 0;
        }
        switch (mDisplay.getRotation()) {
            default:
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
    }

    /**
     * Used only for logging in maybeDoRotation; any angle other than 0 or 180 counts as LANDSCAPE.
     */
    private DeviceOrientation getDeviceOrientation(int degrees) {
        switch (degrees) {
            case 0:
            case 180:
                return DeviceOrientation.PORTRAIT;
            case 90:
            case 270:
                return DeviceOrientation.LANDSCAPE;
            default:
                return DeviceOrientation.LANDSCAPE;
        }
    }

    /**
     * This configuration value is what maybeDoRotation actually acts on; anything other than
     * ORIENTATION_PORTRAIT is treated as LANDSCAPE.
     */
    private DeviceOrientation getDisplayOrientation() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return DeviceOrientation.PORTRAIT;
        } else {
            return DeviceOrientation.LANDSCAPE;
        }
    }

    /**
     * Returns true whenever the configuration orientation differs from the last one seen, even if
     * the sides already matched and nothing was swapped. It runs under the capturer's lock from
     * startCapture, and on the handler thread from onFrame.
     */
    private boolean maybeDoRotation() {
        int rotation = getDeviceRotation();
        DeviceOrientation deviceOrientation = getDeviceOrientation(rotation);
        DeviceOrientation orientation = getDisplayOrientation();

        if (orientation == mCurrentOrientation) {
            return false;
        }
        Logging.w(TAG, String.format(Locale.getDefault(), "[ScreenCapture] call |maybeDoRotation| " +
                "and orientation != mCurrentOrientation, rotation:%d, orientation:%s, deviceOrientation:%s",
                rotation, orientation.toString(), deviceOrientation.toString()));
        mCurrentOrientation = orientation;
        rotateCaptureOrientation(orientation);
        return true;
    }

    /**
     * In landscape the width is made the longer side, and in portrait the height is; equal sides
     * are never swapped.
     */
    private void rotateCaptureOrientation(DeviceOrientation orientation) {
        boolean rotateWidth;
        if (orientation == DeviceOrientation.LANDSCAPE && width < height) {
            rotateWidth = true;
        } else {
            rotateWidth = orientation == DeviceOrientation.PORTRAIT && height < width;
        }

        if (rotateWidth) {
            Logging.w(TAG, String.format(Locale.getDefault(), "[ScreenCapture] call |rotateCaptureOrientation| before(orientation:%s, width:%d, height:%d)",
                    orientation.toString(), width, height));
            // These lines swap the values without a temporary: 720 and 1280 give width 2000, then
            // height 720, then width 1280.
            width = height + width;
            height = width - height;
            width = width - height;
            Logging.w(TAG, String.format(Locale.getDefault(), "[ScreenCapture] call |rotateCaptureOrientation| after(orientation:%s, width:%d, height:%d)",
                    orientation.toString(), width, height));
        }
    }

}
