package com.quanorio.jrtc.core;

import android.util.Log;

import java.util.ArrayList;

/**
 * SDK logging over android.util.Log.
 */
public class Logging {
    private static final String TAG = "JRTC";

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Reports an SDK event as one log line naming the event, its level and its members.
     */
    public static void report(String event, int level, ArrayList<String> members) {
        Log.i(TAG, "report event=" + event + " level=" + level + " members=" + members);
    }
}
