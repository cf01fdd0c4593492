/*
 * Reads the serializers' bytes back with DataInputStream to fix the wire layout. Strings are
 * writeUTF, which is a two-byte length followed by modified UTF-8. Ints are four big-endian bytes
 * and booleans one byte. Fields come in a fixed order, and available() == 0 shows nothing trails.
 */
package com.quanorio.jrtc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanorio.jrtc.JRTCCloudDef;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RtcInternalMessageTest {
    private static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    @Test
    public void authInfoWritesStringsInOrderWithNullAsEmpty() throws IOException {
        // The null nonce is written as an empty string so the four strings stay in their
        // positions. A null auth info yields null rather than bytes.
        DataInputStream in = in(new RtcInternalMessage.MRtcAuthInfo().serialize(
                new JRTCCloudDef.RtcAuthInfo("app", "tok", null, "1700000000")));
        assertEquals("app", in.readUTF());
        assertEquals("tok", in.readUTF());
        assertEquals("", in.readUTF());
        assertEquals("1700000000", in.readUTF());
        assertEquals(0, in.available());
        assertNull(new RtcInternalMessage.MRtcAuthInfo().serialize(null));
    }

    @Test
    public void encoderConfigurationWritesEnumValues() throws IOException {
        JRTCCloudDef.VideoEncoderConfiguration config = new JRTCCloudDef.VideoEncoderConfiguration(
                JRTCCloudDef.VideoSourceType.SCREEN, JRTCCloudDef.VideoResolution.RESOLUTION_1280x720,
                JRTCCloudDef.VideoResolution.RESOLUTION_960x540, 30, 15, 1500, 300, true,
                JRTCCloudDef.VideoCodecType.H265);
        DataInputStream in = in(new RtcInternalMessage.MVideoEncoderConfiguration().serialize(config));
        int[] ints = new int[7];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = in.readInt();
        }
        // The first seven ints are SCREEN 2, 1280x720 3, 960x540 2, then 30, 15, 1500 and 300 as
        // given. The boolean true follows, and H265 is written last as 1.
        assertEquals("[2, 3, 2, 30, 15, 1500, 300]", java.util.Arrays.toString(ints));
        assertTrue(in.readBoolean());
        assertEquals(1, in.readInt());
        assertEquals(0, in.available());
    }

    @Test
    public void mixingConfigWritesLayoutCountThenEachLayout() throws IOException {
        JRTCCloudDef.StreamMixingConfig config = new JRTCCloudDef.StreamMixingConfig();
        config.backgroundColor = 0x112233;
        // With no layouts set, the layout part is the background colour, an empty image string and
        // a count of 0.
        DataInputStream empty = in(new RtcInternalMessage.MStreamMixingConfig().serialize(config));
        assertEquals(0x112233, empty.readInt());
        assertEquals("", empty.readUTF());
        assertEquals(0, empty.readInt());
        assertEquals(0, empty.available());

        JRTCCloudDef.VideoLayout layout = new JRTCCloudDef.VideoLayout();
        layout.userId = "u1";
        layout.x = 1;
        layout.y = 2;
        layout.width = 3;
        layout.height = 4;
        layout.zOrder = 5;
        layout.videoMix = false;
        layout.sourceType = JRTCCloudDef.VideoSourceType.SCREEN;
        config.videoLayoutList = new ArrayList<>();
        config.videoLayoutList.add(layout);
        config.backgroundImage = "bg.png";
        DataInputStream in = in(new RtcInternalMessage.MStreamMixingConfig().serialize(config));
        assertEquals(0x112233, in.readInt());
        assertEquals("bg.png", in.readUTF());
        // The layout count of 1 comes before the layout.
        assertEquals(1, in.readInt());
        assertEquals("u1", in.readUTF());
        // Each layout writes userId, then x, y, width, height and zOrder as ints.
        for (int expected = 1; expected <= 5; expected++) {
            assertEquals(expected, in.readInt());
        }
        // Two booleans follow: the first is true, and the second is videoMix, set false.
        assertTrue(in.readBoolean());
        assertFalse(in.readBoolean());
        // The layout closes with an int 0, an empty string, SCREEN as 2 and a final int 1.
        assertEquals(0, in.readInt());
        assertEquals("", in.readUTF());
        assertEquals(2, in.readInt());
        assertEquals(1, in.readInt());
        assertEquals(0, in.available());
    }
}
