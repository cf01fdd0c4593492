/*
 * Looks up the hidden static getService method once by reflection, in create. It then uses that
 * method to fetch the window service binder on demand, wrapping it in the SDK's WindowManager and
 * caching it.
 */
package com.quanorio.jrtc.core;

import android.content.Context;
import android.os.IBinder;
import android.view.IWindowManager;

import java.lang.reflect.Method;

/**
 * Reaches the platform's hidden android.os.ServiceManager by reflection.
 */
public final class ServiceManager {
    private static final String TAG = ServiceManager.class.getSimpleName();
    private final Method getServiceMethod;
    private WindowManager windowManager;

    private ServiceManager(Method getServiceMethod) {
        this.getServiceMethod = getServiceMethod;
    }

    /**
     * Returns null where the platform's ServiceManager can't be reached.
     */
    public static ServiceManager create() {
        try {
            // getService is static, so it is later invoked with a null receiver; any failure here
            // makes create return null.
            Method getService = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
            return new ServiceManager(getService);
        } catch (Exception e) {
            Logging.e(TAG, "ServiceManager not available: " + e);
            return null;
        }
    }

    /**
     * The "window" service, or null where there is none.
     */
    public synchronized WindowManager getWindowManager() {
        // Once found, the manager is cached. While the binder is null or the call fails, each call
        // tries again and returns null. synchronized keeps two concurrent first calls from both
        // building one.
        if (windowManager == null) {
            try {
                IBinder binder = (IBinder) getServiceMethod.invoke(null, Context.WINDOW_SERVICE);
                if (binder != null) {
                    windowManager = new WindowManager(IWindowManager.Stub.asInterface(binder));
                }
            } catch (Exception e) {
                Logging.e(TAG, "getService(window) failed: " + e);
            }
        }
        return windowManager;
    }
}
