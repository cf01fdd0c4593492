package com.quanorio.jrtc.core;

/**
 * A session description: its type and its SDP text.
 */
public class SessionDescription {
    public final String type;
    public final String description;

    @CalledByNative
    public SessionDescription(String type, String description) {
        this.type = type;
        this.description = description;
    }
}
