/*
 * Registers a rotation watcher with the window manager obtained through ServiceManager when the
 * object is constructed, and passes each rotation value on to whichever RotationListener is
 * currently set. If no ServiceManager could be created, it reports an event instead and registers
 * no watcher, so the listener is never called.
 */
package com.quanorio.jrtc.core;

import android.view.IRotationWatcher;

import java.util.ArrayList;

public final class ScreenManager {
    private static final String TAG = ScreenManager.class.getSimpleName();
    private final ServiceManager serviceManager = ServiceManager.create();
    private volatile RotationListener rotationListener;
    private static Object lock = new Object();

    public ScreenManager() {
        if (serviceManager != null) {
            registerRotationWatcher(new IRotationWatcher.Stub() {
                @Override
                public void onRotationChanged(int rotation) {
                    // The lock is static, so rotation callbacks from every ScreenManager instance
                    // are serialized against one another; a listener set to null simply drops the
                    // event.
                    synchronized (lock) {
                        if (rotationListener != null) {
                            rotationListener.onRotationChanged(rotation);
                        }
                    }
                }
            });
        } else {
            ArrayList<String> members = new ArrayList<String>(){
                {
                    add(String.valueOf(110014));
                    add("Not support RotationWatcher for ScreenShare");
                }
            };
            Logging.report("rtcEvent", 0, members);
        }
    }

    private void registerRotationWatcher(IRotationWatcher rotationWatcher) {
        // When no window manager is available, only an error is logged and rotations are not
        // watched.
        if (serviceManager.getWindowManager() != null) {
            serviceManager.getWindowManager().registerRotationWatcher(rotationWatcher);
        } else {
            Logging.e(TAG, "This device not support to get WindowManager!");
        }
    }

    /**
     * The volatile field makes a newly set or replaced listener visible to the watcher's binder
     * callback.
     */
    public synchronized void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    public interface RotationListener {
        void onRotationChanged(int rotation);
    }
}
