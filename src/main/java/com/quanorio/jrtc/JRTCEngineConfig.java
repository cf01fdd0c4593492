/*
 * Holds the app context, app id, app key and event handler as public fields; the three getters
 * carry the CalledByNative annotation, and the handler has no getter.
 */
package com.quanorio.jrtc;

import android.content.Context;

import com.quanorio.jrtc.core.CalledByNative;

public class JRTCEngineConfig {
    public Context mAppContext;
    public String mAppId;
    public String mAppKey;
    public JRTCEngineEventHandler mEventHandler;

    @CalledByNative
    public Context getAppContext() {
        return mAppContext;
    }

    @CalledByNative
    public String getAppId() {
        return mAppId;
    }

    @CalledByNative
    public String getAppKey() {
        return mAppKey;
    }
}
