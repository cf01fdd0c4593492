package com.quanorio.jrtc.core;

import android.view.IRotationWatcher;
import android.view.IWindowManager;

import java.lang.reflect.Method;

/**
 * The system window manager service, reached through its binder interface.
 */
public final class WindowManager {
    private static final String TAG = WindowManager.class.getSimpleName();
    private final IWindowManager manager;

    public WindowManager(IWindowManager manager) {
        this.manager = manager;
    }

    /**
     * Registers the watcher for rotations of the default display. Newer platforms take a display
     * id, older ones do not.
     */
    public void registerRotationWatcher(IRotationWatcher rotationWatcher) {
        try {
            Class<?> cls = manager.getClass();
            try {
                Method watch = cls.getMethod("watchRotation", IRotationWatcher.class, int.class);
                watch.invoke(manager, rotationWatcher, 0);
            } catch (NoSuchMethodException e) {
                cls.getMethod("watchRotation", IRotationWatcher.class).invoke(manager, rotationWatcher);
            }
        } catch (Exception e) {
            Logging.e(TAG, "registerRotationWatcher failed: " + e);
        }
    }
}
