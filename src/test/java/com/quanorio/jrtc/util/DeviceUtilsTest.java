/*
 * Checks under Robolectric that DeviceUtils.getUniqueDeviceId returns a non-null value that stays
 * the same across calls while ANDROID_ID is empty, and returns ANDROID_ID itself once it is set.
 */
package com.quanorio.jrtc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.provider.Settings;

import com.quanorio.jrtc.core.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    @Test
    public void idIsAndroidIdOrAKeptRandomId() {
        Application app = RuntimeEnvironment.getApplication();
        // Done before any DeviceUtils call, so those calls run against this application.
        ContextUtils.initialize(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        String kept = DeviceUtils.getUniqueDeviceId();
        assertNotNull(kept);
        // A repeated call must give the same value, so the fallback is kept rather than made anew.
        assertEquals(kept, DeviceUtils.getUniqueDeviceId());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceUtils.getUniqueDeviceId());
    }
}
