/*
 * Turns SDK option objects into byte arrays for native code. Each nested class fixes one field
 * order and encoding in write, and the shared serialize runs that over an in-memory
 * DataOutputStream. The bytes carry no names or tags, so native code must read fields back in
 * exactly this order and width. Adding, removing or reordering a write changes the format on both
 * sides. Multi-byte values are big-endian, as DataOutputStream writes them.
 */
package com.quanorio.jrtc.internal;

import com.quanorio.jrtc.JRTCCloudDef;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Serializes the option objects handed to native code. Each writes the public fields of its type
 * in declaration order through DataOutputStream: strings with writeUTF (null as ""), enums as
 * their getValue() int, then booleans, ints and longs as they are. A null object serializes to
 * null.
 */
public class RtcInternalMessage {

    /**
     * Subclasses supply only write; serialize handles the null case and the stream.
     */
    abstract static class Message<T> {
        public byte[] serialize(T value) {
            if (value == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // try-with-resources flushes and closes the stream before the bytes are copied out
            // below.
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                write(out, value);
            } catch (IOException e) {
                // A ByteArrayOutputStream does not throw.
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        abstract void write(DataOutputStream out, T value) throws IOException;

        static void writeString(DataOutputStream out, String value) throws IOException {
            // writeUTF puts a two-byte length, then modified UTF-8 bytes: "ab" becomes 00 02 61
            // 62. A string over 65535 encoded bytes makes writeUTF throw, and serialize turns that
            // into IllegalStateException.
            out.writeUTF(value == null ? "" : value);
        }
    }

    public static class MRtcAuthInfo extends Message<JRTCCloudDef.RtcAuthInfo> {
        @Override
        void write(DataOutputStream out, JRTCCloudDef.RtcAuthInfo info) throws IOException {
            writeString(out, info.appId);
            writeString(out, info.token);
            writeString(out, info.nonce);
            writeString(out, info.timestamp);
        }
    }

    public static class MRtcRoomConfigInfo extends Message<JRTCCloudDef.RtcRoomConfigInfo> {
        @Override
        void write(DataOutputStream out, JRTCCloudDef.RtcRoomConfigInfo info) throws IOException {
            writeString(out, info.pushLiveUrl);
            // The record is the string, a four-byte int, then two one-byte booleans. A URL of 10
            // ASCII characters gives 12 + 4 + 1 + 1 = 18 bytes.
            out.writeInt(info.roomTemplate);
            out.writeBoolean(info.usedLive);
            out.writeBoolean(info.isBroadcaster);
        }
    }

    public static class MRoomMediaOptions extends Message<JRTCCloudDef.RoomMediaOptions> {
        @Override
        void write(DataOutputStream out, JRTCCloudDef.RoomMediaOptions options) throws IOException {
            out.writeBoolean(options.publishAudio);
            out.writeBoolean(options.publishVideo);
            out.writeBoolean(options.subscribeAudio);
            out.writeBoolean(options.subscribeVideo);
            out.writeBoolean(options.publishEncodedVideo);
            // Six booleans of one byte each, 1 for true and 0 for false: 6 bytes in all.
            out.writeBoolean(options.enableCustomAudioCapture);
        }
    }

    public static class MVideoEncoderConfiguration extends Message<JRTCCloudDef.VideoEncoderConfiguration> {
        @Override
        void write(DataOutputStream out, JRTCCloudDef.VideoEncoderConfiguration config) throws IOException {
            // Each enum goes as its getValue() int, so a null sourceType, captureResolution,
            // encodeResolution or codecType throws NullPointerException here. The whole record is
            // eight ints plus one boolean, 33 bytes.
            out.writeInt(config.sourceType.getValue());
            out.writeInt(config.captureResolution.getValue());
            out.writeInt(config.encodeResolution.getValue());
            out.writeInt(config.captureFrameRate);
            out.writeInt(config.encodeFrameRate);
            out.writeInt(config.maxBitrate);
            out.writeInt(config.minBitrate);
            out.writeBoolean(config.enableMultiStream);
            out.writeInt(config.codecType.getValue());
        }
    }

    public static class MCapturerConfiguration extends Message<JRTCCloudDef.CapturerConfiguration> {
        @Override
        void write(DataOutputStream out, JRTCCloudDef.CapturerConfiguration config) throws IOException {
            // Three ints, 12 bytes; a null resolution throws NullPointerException.
            out.writeInt(config.resolution.getValue());
            out.writeInt(config.frameRate);
            out.writeInt(config.bitrate);
        }
    }

    public static class MVideoSubscriptionOptions extends Message<JRTCCloudDef.VideoSubscriptionOptions> {
        @Override
        void write(DataOutputStream out, JRTCCloudDef.VideoSubscriptionOptions options) throws IOException {
            out.writeInt(options.sourceType.getValue());
            out.writeInt(options.maxWidth);
            out.writeInt(options.maxHeight);
            out.writeInt(options.maxBitrate);
        }
    }

    public static class MStreamEncoderParam extends Message<JRTCCloudDef.StreamEncoderParam> {
        @Override
        void write(DataOutputStream out, JRTCCloudDef.StreamEncoderParam param) throws IOException {
            writeString(out, param.publishURLString);
            out.writeInt(param.audioEncodedSampleRate);
            out.writeInt(param.audioEncodedKbps);
            out.writeInt(param.audioEncodedChannelNum);
            out.writeInt(param.videoEncodedKbps);
            out.writeInt(param.videoEncodedWidth);
            out.writeInt(param.videoEncodedHeight);
            out.writeInt(param.videoEncodedFPS);
            out.writeInt(param.videoEncodedGOP);
            writeString(out, param.videoSeiParams);
        }
    }

    public static class MStreamMixingConfig extends Message<JRTCCloudDef.StreamMixingConfig> {
        @Override
        void write(DataOutputStream out, JRTCCloudDef.StreamMixingConfig config) throws IOException {
            out.writeInt(config.backgroundColor);
            writeString(out, config.backgroundImage);
            // The count goes ahead of the entries so native code knows how many records follow. A
            // null list writes 0 and stops, exactly as an empty list does.
            out.writeInt(config.videoLayoutList == null ? 0 : config.videoLayoutList.size());
            if (config.videoLayoutList == null) {
                return;
            }
            // Each layout is a string, five ints, two booleans, an int, a string and two enum
            // ints, in that order. A null entry, or a null sourceType or fillMode, throws
            // NullPointerException. Two layouts give count 2, then two such records back to back.
            for (JRTCCloudDef.VideoLayout layout : config.videoLayoutList) {
                writeString(out, layout.userId);
                out.writeInt(layout.x);
                out.writeInt(layout.y);
                out.writeInt(layout.width);
                out.writeInt(layout.height);
                out.writeInt(layout.zOrder);
                out.writeBoolean(layout.audioMix);
                out.writeBoolean(layout.videoMix);
                out.writeInt(layout.backgroundColor);
                writeString(out, layout.placeHolderImage);
                out.writeInt(layout.sourceType.getValue());
                out.writeInt(layout.fillMode.getValue());
            }
        }
    }
}
