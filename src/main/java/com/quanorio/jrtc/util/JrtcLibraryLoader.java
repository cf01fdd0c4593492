package com.quanorio.jrtc.util;

/**
 * Loads the SDK's native libraries.
 */
public class JrtcLibraryLoader {
    public static void loadAllLibraries() {
        System.loadLibrary("jrtc");
    }
}
