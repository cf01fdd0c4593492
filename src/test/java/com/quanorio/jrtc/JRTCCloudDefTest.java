/*
 * Checks how JRTCVideoFrame's setters fill type, size, strides and timestamp for raw YUV and
 * encoded frames, and which fields they leave alone.
 */
package com.quanorio.jrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class JRTCCloudDefTest {
    @Test
    public void yuvFrameSetsPackedStridesAndKeepsTimestamp() {
        JRTCCloudDef.JRTCVideoFrame frame = new JRTCCloudDef.JRTCVideoFrame();
        frame.timestampNs = 42;
        // 641 * 2 * 3 / 2 = 1923 bytes; with an odd width the chroma strides round down, 641 / 2 =
        // 320.
        byte[] data = new byte[641 * 2 * 3 / 2];
        frame.setYUVFrame(data, 641, 2);
        assertEquals(JRTCCloudDef.JRTCVideoType.YUV420P, frame.type);
        assertSame(data, frame.data);
        assertEquals(data.length, frame.dataSize);
        assertEquals(641, frame.strideY);
        assertEquals(320, frame.strideU);
        assertEquals(320, frame.strideV);
        assertEquals(42, frame.timestampNs);
        // A null buffer is expected to give dataSize 0.
        frame.setYUVFrame(null, 640, 360);
        assertEquals(0, frame.dataSize);
    }

    @Test
    public void encodedFramesKeepStridesAndRotation() {
        JRTCCloudDef.JRTCVideoFrame frame = new JRTCCloudDef.JRTCVideoFrame();
        // The test expects this YUV call's strideY of 2 and the rotation set next to survive the
        // encoded-frame setters.
        frame.setYUVFrame(new byte[6], 2, 2);
        frame.rotation = JRTCCloudDef.JRTCVideoRotation.ROTATION_90;
        frame.setH264Frame(new byte[10], 1280, 720, 33_000_000L);
        assertEquals(JRTCCloudDef.JRTCVideoType.H264, frame.type);
        assertEquals(10, frame.dataSize);
        assertEquals(33_000_000L, frame.timestampNs);
        assertEquals(2, frame.strideY);
        assertEquals(90, frame.rotation);
        frame.setH265Frame(null, 1920, 1080, 1L);
        assertEquals(JRTCCloudDef.JRTCVideoType.H265, frame.type);
        assertEquals(0, frame.dataSize);
        assertEquals(1920, frame.width);
    }
}
