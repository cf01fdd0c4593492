/*
 * Checks that JRTCError.getSDKMsg returns each SDK error code's own message, and returns the
 * fallback "undefine msg" for a native code it does not map.
 */
package com.quanorio.jrtc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JRTCErrorTest {
    @Test
    public void sdkCodesMapToTheirMessagesAndOthersToFallback() {
        assertEquals("加入房间参数为null", JRTCError.getSDKMsg(JRTCError.JRTC_SDK_ERROR_JOIN_ROOM_PARAM_NULL));
        assertEquals("相机切换失败", JRTCError.getSDKMsg(JRTCError.JRTC_SDK_ERROR_CAMERA_SWITCH_FAIL));
        assertEquals("undefine msg", JRTCError.getSDKMsg(JRTCError.JRTC_NATIVE_ERROR_NETWORK_REQUEST_TIMEOUT));
    }
}
