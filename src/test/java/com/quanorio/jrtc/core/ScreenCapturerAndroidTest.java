/*
 * Drives ScreenCapturerAndroid under Robolectric with a fake media projection and a real
 * SurfaceTextureHelper. Capturer callbacks, screen events and fake service calls all go into one
 * ordered events list, and delivered frames go into frames. drawFrame stands in for the platform's
 * frame-available signal and waits on the helper's handler, so frames have landed before the
 * assertions run. The tests cover size rounding, frame-rate limiting, rotation seen through the
 * configuration or through a window-manager watcher, a stop racing a rotation, validity checks,
 * disposal and the repetition of a still frame.
 */
package com.quanorio.jrtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.ConditionVariable;
import android.view.IRotationWatcher;
import android.view.IWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenCapturerAndroidTest {
    private SurfaceTextureHelper helper;
    /**
     * Copy-on-write lists are used because callbacks arrive on the helper's handler thread while
     * the test thread reads the lists.
     */
    private final List<VideoFrame> frames = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            events.add("started " + success);
        }

        @Override
        public void onCapturerStopped() {
            events.add("stopped");
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            frames.add(frame);
        }
    };

    private final ScreenEventHandler screenEvents = new ScreenEventHandler() {
        @Override
        public void onStart() {
            events.add("onStart");
        }

        @Override
        public void onStop() {
            events.add("onStop");
        }
    };

    @Before
    public void setUp() {
        helper = SurfaceTextureHelper.create("capture", null);
    }

    @After
    public void tearDown() {
        helper.dispose();
    }

    /**
     * A fake system service of the given interface: records each call's name and answers with
     * the return type's default.
     */
    private <T> T fakeService(Class<T> type, List<Object[]> calls) {
        // Every interface method is answered by one handler that logs the call as
        // Interface.method, keeping its arguments so a test can pull out objects the capturer
        // passed in.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            events.add(type.getSimpleName() + "." + method.getName());
            calls.add(args);
            Class<?> returns = method.getReturnType();
            // Boolean and int results need a non-null value, since returning null for a primitive
            // return type fails when it is unboxed. Object results get null.
            if (returns == boolean.class) {
                return false;
            }
            return returns == int.class ? (Object) 0 : null;
        }));
    }

    /**
     * The Intent that the screen capture permission grants, carrying a projection.
     */
    private Intent permissionResult() {
        Binder binder = new Binder();
        // Attaching the fake as the binder's local interface makes the lookup on this binder
        // return the fake itself instead of a remote proxy.
        binder.attachInterface(fakeService(IMediaProjection.class, new CopyOnWriteArrayList<>()), IMediaProjection.class.getName());
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    /**
     * What the platform does when the virtual display draws a new frame.
     */
    private void drawFrame() throws InterruptedException {
        // SurfaceTexture's static postEventFromNative is the entry point the native side uses to
        // report a new frame. Here it is called reflectively with a weak reference to the helper's
        // texture.
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(helper.getSurfaceTexture())));
        // Running an empty task at the front of the handler waits until the handler thread is
        // free. After the pause, the second such call waits again, so work posted in response to
        // the frame has also run.
        ThreadUtils.invokeAtFrontUninterruptibly(helper.getHandler(), () -> { });
        Thread.sleep(50);
        ThreadUtils.invokeAtFrontUninterruptibly(helper.getHandler(), () -> { });
    }

    /**
     * setEnableGenericRotationCheck picks how rotation is detected. The tests pass true when they
     * rotate through configuration qualifiers and false when they rotate through the
     * window-manager watcher.
     */
    private ScreenCapturerAndroid startedCapturer(boolean genericRotationCheck, int width, int height, int fps) {
        ScreenCapturerAndroid capturer = new ScreenCapturerAndroid(permissionResult(), screenEvents);
        capturer.setEnableGenericRotationCheck(genericRotationCheck);
        // initialize must come before startCapture; the tests later show that it rejects a null
        // observer.
        capturer.initialize(helper, RuntimeEnvironment.getApplication(), observer, false, false);
        capturer.startCapture(width, height, fps);
        return capturer;
    }

    private String lastFrameSize() {
        VideoFrame frame = frames.get(frames.size() - 1);
        return frame.getWidth() + "x" + frame.getHeight();
    }

    @Test
    public void captureRoundsSizeToEightAndHandsFramesOnUntilStopped() throws Exception {
        // Both sides are rounded up to multiples of 8: 1081 becomes 1088, and 2340 (292.5 eights)
        // becomes 293 × 8 = 2344.
        ScreenCapturerAndroid capturer = startedCapturer(true, 1081, 2340, 30);
        drawFrame();
        assertEquals("1088x2344", lastFrameSize());

        capturer.stopCapture();
        // A frame drawn after stopCapture is not delivered, so exactly one frame remains.
        drawFrame();
        assertEquals(1, frames.size());
        // Start and stop are mirrored: the projection starts before the observer and screen
        // events, and it stops after them.
        assertEquals(Arrays.asList("IMediaProjection.start", "started true", "onStart", "stopped", "onStop",
                "IMediaProjection.stop"), events);
        assertTrue(capturer.isScreencast());
    }

    @Test
    public void frameRateCapDropsFramesThatComeTooSoon() {
        // At 1 fps, frames arriving in quick succession are dropped after the first. All three
        // still count toward getNumCapturedFrames, and onStart fires only once.
        ScreenCapturerAndroid capturer = startedCapturer(true, 640, 360, 1);
        VideoFrame frame = new VideoFrame(1, new float[16], 640, 360, 0, 0);
        capturer.onFrame(frame);
        capturer.onFrame(frame);
        capturer.onFrame(frame);
        assertEquals(1, frames.size());
        assertEquals(3, capturer.getNumCapturedFrames());
        assertEquals(1, events.stream().filter("onStart"::equals).count());
    }

    @Test
    public void landscapeTurnSwapsSidesAndDropsTheFrameInFlight() throws Exception {
        ScreenCapturerAndroid capturer = startedCapturer(true, 720, 1280, 30);
        // Switching to landscape while capturing portrait makes the capturer drop the frame in
        // flight at the old 720x1280 size. The next drawn frame comes out with its sides swapped.
        RuntimeEnvironment.setQualifiers("+land");
        capturer.onFrame(new VideoFrame(1, new float[16], 720, 1280, 0, 0));
        assertTrue(frames.isEmpty());
        drawFrame();
        assertEquals("1280x720", lastFrameSize());
    }

    @Test
    public void turnSeenInFrameWhileStoppingDoesNotDeadlock() throws Exception {
        ScreenCapturerAndroid capturer = startedCapturer(true, 720, 1280, 30);
        RuntimeEnvironment.setQualifiers("+land");
        ConditionVariable frameArrived = new ConditionVariable();
        // The stopper holds the capturer's monitor while the handler runs onFrame with a rotation
        // pending, and then calls stopCapture. If onFrame waited for that monitor while
        // stopCapture waited for the handler, neither thread would move, and the 5 s join turns
        // such a hang into a failure.
        Thread stopper = new Thread(() -> {
            synchronized (capturer) {
                helper.getHandler().post(() -> {
                    frameArrived.open();
                    capturer.onFrame(new VideoFrame(1, new float[16], 720, 1280, 0, 0));
                });
                frameArrived.block();
                capturer.stopCapture();
            }
        });
        stopper.start();
        stopper.join(5000);
        if (stopper.isAlive()) {
            // tearDown disposes helper, so it is swapped for a new one when the old helper's
            // thread is stuck.
            helper = SurfaceTextureHelper.create("spare", null); // the stuck one can't be disposed
            fail("stopCapture is stuck");
        }
        assertTrue(events.contains("stopped"));
    }

    @Test
    public void isValidLeavesTheRunningProjectionAlone() {
        ScreenCapturerAndroid capturer = startedCapturer(true, 640, 360, 30);
        // A snapshot of events is taken before isValid, so any projection call or callback it
        // triggered would show as a difference.
        List<String> before = Arrays.asList(events.toArray(new String[0]));
        assertTrue(capturer.isValid());
        assertEquals(before, events);
    }

    @Test
    public void rotationWatcherThroughServiceManagerResizesCapture() throws Exception {
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        // The fake is registered under "window" so the capturer's window-manager lookup finds it
        // when generic rotation checking is off.
        ShadowServiceManager.addBinderService("window", IWindowManager.class, fakeService(IWindowManager.class, calls));
        ScreenCapturerAndroid capturer = startedCapturer(false, 720, 1280, 30);
        // The rotation watcher is the first argument of the watchRotation call.
        IRotationWatcher watcher = (IRotationWatcher) calls.get(events.indexOf("IWindowManager.watchRotation"))[0];

        // Rotation 1 (90°) swaps the capture to 1280x720, and 0 restores 720x1280.
        watcher.onRotationChanged(1);
        drawFrame();
        assertEquals("1280x720", lastFrameSize());
        watcher.onRotationChanged(0);
        drawFrame();
        assertEquals("720x1280", lastFrameSize());
    }

    @Test
    public void missingObserverAndUseAfterDisposeThrow() {
        ScreenCapturerAndroid capturer = new ScreenCapturerAndroid(permissionResult(), screenEvents);
        // A null observer is refused at initialize, and after dispose both startCapture and
        // changeCaptureFormat throw.
        assertThrows(RuntimeException.class,
                () -> capturer.initialize(helper, RuntimeEnvironment.getApplication(), null, false, false));
        capturer.dispose();
        assertThrows(RuntimeException.class, () -> capturer.startCapture(640, 360, 30));
        assertThrows(RuntimeException.class, () -> capturer.changeCaptureFormat(640, 360, 30));
    }

    @Test
    public void stillScreenRepeatsLastFrameWhileListening() throws Exception {
        // With forced frames on and a 320x240 texture, one drawn frame is repeated by the helper
        // while time passes on its looper. Every repeat is the same VideoFrame object.
        helper.setNeedForceFrame(true);
        helper.setTextureSize(320, 240);
        helper.startListening(observer::onFrameCaptured);
        drawFrame();
        shadowOf(helper.getHandler().getLooper()).idleFor(Duration.ofMillis(1100));
        int repeated = frames.size();
        assertTrue("frames: " + repeated, repeated >= 2);
        assertTrue(frames.stream().allMatch(f -> f == frames.get(0)));
        helper.stopListening();
        // After stopListening, another 600 ms of looper time adds no frames.
        shadowOf(helper.getHandler().getLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(repeated, frames.size());
    }
}
