package com.quanorio.jrtc.core;

import android.content.Context;

/**
 * Holds the application context for SDK code that has none of its own.
 */
public class ContextUtils {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
