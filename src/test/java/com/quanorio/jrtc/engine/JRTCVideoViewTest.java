/*
 * Wrapping a VideoCanvas in JRTCCloudJni.VideoCanvas initialises its JRTCVideoView, and release
 * undoes that. The test also checks that a second wrap keeps the view initialised, that the fields
 * become ints and that VideoCapturerDevice.getEglBase keeps returning one instance.
 */
package com.quanorio.jrtc.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quanorio.jrtc.JRTCCloudDef;
import com.quanorio.jrtc.JRTCCloudJni;
import com.quanorio.jrtc.internal.VideoCapturerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JRTCVideoViewTest {
    @Test
    public void canvasInitialisesViewOnceWithSharedEglContext() {
        JRTCVideoView view = new JRTCVideoView(RuntimeEnvironment.getApplication());
        JRTCCloudDef.VideoCanvas canvas = new JRTCCloudDef.VideoCanvas(JRTCCloudDef.VideoSourceType.SCREEN, view,
                JRTCCloudDef.VideoFillMode.ASPECT_FILL, 1);
        assertFalse(view.isInitialized());

        JRTCCloudJni.VideoCanvas wrapped = new JRTCCloudJni.VideoCanvas(canvas);
        assertTrue(view.isInitialized());
        assertSame(view, wrapped.getView());
        // SCREEN maps to source type 2, ASPECT_FILL to render mode 1, and the last constructor
        // argument passes through as mirror mode 1.
        assertEquals(2, wrapped.getSourceType());
        assertEquals(1, wrapped.getRenderMode());
        assertEquals(1, wrapped.getMirrorMode());
        assertSame(VideoCapturerDevice.getEglBase(), VideoCapturerDevice.getEglBase());

        new JRTCCloudJni.VideoCanvas(canvas);
        assertTrue(view.isInitialized());
        view.release();
        assertFalse(view.isInitialized());
    }
}
