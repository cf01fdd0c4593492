/*
 * Projection callback that adds an onStart hook, which the capturer calls on the first frame.
 */
package com.quanorio.jrtc.core;

import android.media.projection.MediaProjection;

public abstract class ScreenEventHandler extends MediaProjection.Callback {
    public ScreenEventHandler() {
    }

    public void onStart() {
    }
}
