package com.quanorio.jrtc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.quanorio.jrtc.core.ContextUtils;

import java.util.UUID;

/**
 * Identifies this device.
 */
public class DeviceUtils {
    private static final String PREFS_NAME = "jrtc_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * A stable id for this device: ANDROID_ID, or where that is empty a random UUID kept in
     * SharedPreferences, so every call returns the same id.
     */
    public static synchronized String getUniqueDeviceId() {
        Context context = ContextUtils.getApplicationContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
