/*
 * Callbacks, invoked from native code, that report the success or failure of creating or setting a
 * session description.
 */
package com.quanorio.jrtc.core;

public interface SdpObserver {

    @CalledByNative
    void onCreateSuccess(SessionDescription desc);

    @CalledByNative
    void onSetSuccess();

    @CalledByNative
    void onCreateFailure(String error);

    @CalledByNative
    void onSetFailure(String error);
}
