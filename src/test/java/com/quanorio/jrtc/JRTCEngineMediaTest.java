/*
 * Drives the engine's media APIs, with alice on the shared engine and bob as a second participant,
 * and checks return codes and the exact callbacks each side records. Bob's two audio observers log
 * what reaches him, so pushed or mixed PCM can be traced byte by byte. Volume indications, mute
 * and subscribe states, publish states and first-frame or size events are compared against fixed
 * lists. Most tests call joinBoth first, which clears the join events, so each list holds only
 * what the test itself caused.
 */
package com.quanorio.jrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanorio.jrtc.core.VideoFrame;
import com.quanorio.jrtc.engine.JRTCVideoView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JRTCEngineMediaTest extends EngineTestBase {
    private static final int INVALID = JRTCCloudDef.ErrorCode.INVALID_ARGUMENT.getValue();
    private static final int FAILED = JRTCCloudDef.ErrorCode.FAILED.getValue();
    /**
     * Filled by bob's observers. The assertions read it right after each push with no waiting, so
     * delivery is expected before the push call returns.
     */
    private final List<String> bobAudio = new ArrayList<>();

    /**
     * Mono 16 kHz 16-bit PCM, low byte first: 16000 (0x3E80) becomes -128, 62, and -16000 (0xC180)
     * becomes -128, -63.
     */
    private static JRTCCloudDef.JRTCAudioFrame pcm(short... samples) {
        JRTCCloudDef.JRTCAudioFrame frame = new JRTCCloudDef.JRTCAudioFrame();
        frame.sampleRate = 16000;
        frame.channel = 1;
        frame.samples = samples.length;
        // Two bytes beyond dataSize. For the pushed two-sample frame, bob's expected output shows
        // only 4 bytes, so the spare bytes are not forwarded.
        frame.data = new byte[samples.length * 2 + 2];
        for (int i = 0; i < samples.length; i++) {
            frame.data[2 * i] = (byte) samples[i];
            frame.data[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        frame.dataSize = samples.length * 2;
        return frame;
    }

    private void observeBobsAudio() {
        // Each per-user frame is logged as the user id, dataSize and whole byte array; each room
        // frame only by its sample rate.
        bob.registerAudioFrameObserver((userId, frame) -> bobAudio.add("user " + userId + " " + frame.dataSize
                + " " + Arrays.toString(frame.data)));
        bob.registerRoomAudioFrameObserver(frame -> bobAudio.add("room " + frame.sampleRate + "Hz"));
    }

    @Test
    public void localVideoViewMutesAndEncoderSize() {
        joinBoth();
        JRTCVideoView view = new JRTCVideoView(app);
        assertEquals(0, engine.setupLocalVideo(new JRTCCloudDef.VideoCanvas(JRTCCloudDef.VideoSourceType.CAMERA, view,
                JRTCCloudDef.VideoFillMode.ASPECT_FIT, 0)));
        assertTrue(view.isInitialized());
        assertEquals(0, engine.startPreview());
        assertEquals(0, engine.setLocalRenderMode(JRTCCloudDef.VideoSourceType.CAMERA, JRTCCloudDef.VideoFillMode.SCALE_TO_FILL,
                JRTCCloudDef.MirrorMode.ENABLED));
        assertEquals(0, engine.setLocalRenderTargetFps(JRTCCloudDef.VideoSourceType.CAMERA, 15));

        // Muting CAMERA reports PUBLISHED to IDLE for CAMERA. The unmute call without a source is
        // expected to report CUSTOM_CAMERA, and bob sees both as onUserMuteVideo.
        assertEquals(0, engine.muteLocalVideoStream(true, JRTCCloudDef.VideoSourceType.CAMERA));
        assertEquals(0, engine.muteLocalVideoStream(false));
        JRTCCloudDef.VideoEncoderConfiguration config = new JRTCCloudDef.VideoEncoderConfiguration();
        config.encodeResolution = JRTCCloudDef.VideoResolution.RESOLUTION_960x540;
        // Bob is expected to get onVideoSizeChanged at 960 x 540 after this. The preview, render
        // mode and fps calls add no events on either side.
        assertEquals(0, engine.setVideoEncoderConfiguration(config));
        assertEquals(0, engine.stopPreview());

        assertEquals(Arrays.asList(
                "onVideoStreamPublishStateChanged(room1/alice, CAMERA, PUBLISHED, IDLE, 0)",
                "onVideoStreamPublishStateChanged(room1/alice, CUSTOM_CAMERA, IDLE, PUBLISHED, 0)"), main.events);
        assertEquals(Arrays.asList(
                "onUserMuteVideo(room1/bob, alice, CAMERA, true)",
                "onUserMuteVideo(room1/bob, alice, CUSTOM_CAMERA, false)",
                "onVideoSizeChanged(room1/bob, CAMERA, alice, 960, 540, 0)"), bobEvents.events);
    }

    @Test
    public void localAudioMuteMonitoringAndLoopback() {
        joinBoth();
        assertEquals(0, engine.muteLocalAudioStream(true));
        assertEquals(Collections.singletonList("onAudioStreamPublishStateChanged(room1/alice, PUBLISHED, IDLE, 0)"), main.events);
        assertEquals(Collections.singletonList("onUserMuteAudio(room1/bob, alice, true)"), bobEvents.events);
        // room2 was never joined, so a call aimed at it returns ROOM_NOT_JOINED.
        assertEquals(JRTCCloudDef.ErrorCode.ROOM_NOT_JOINED.getValue(),
                engine.muteLocalAudioStream(false, new RtcConnection("room2", "alice")));

        assertEquals(0, engine.enableInEarMonitoring(true));
        engine.setAudioCaptureVolume(JRTCCloudDef.AudioChannel.CAPTURE, 80);
        assertEquals(0, engine.enableLoopbackRecording(true));
        // The loopback volume reads 100 until it is set.
        assertEquals(100, engine.getLoopbackRecordingVolume());
        assertEquals(0, engine.adjustLoopbackSignalVolume(40));
        // Only 0 to 100 is accepted; 101 and -1 return INVALID_ARGUMENT and leave the earlier 40
        // in place.
        assertEquals(INVALID, engine.adjustLoopbackSignalVolume(101));
        assertEquals(INVALID, engine.adjustLoopbackSignalVolume(-1));
        assertEquals(40, engine.getLoopbackRecordingVolume());
    }

    @Test
    public void externalAudioReachesBothObserversAndVolumeIndication() {
        joinBoth();
        observeBobsAudio();
        // With indications on, each of the three frames bob receives from alice is expected to
        // produce one onAudioVolumeIndication.
        assertEquals(0, bob.enableAudioVolumeIndication(200, 3, true));
        engine.pushExternalAudioFrame(pcm((short) 16000, (short) -16000));
        engine.mixExternalAudioData(pcm((short) 0), alice);
        engine.mixShareAudioData(pcm((short) 1), null);

        // Each call reaches bob as alice's audio, first at the per-user observer and then at the
        // room one. The one-sample mixed frames arrive as 4 bytes, the sample followed by zeros,
        // while the pushed frame keeps its 4 data bytes without the spare two.
        assertEquals(Arrays.asList(
                "user alice 4 [-128, 62, -128, -63]", "room 16000Hz",
                "user alice 4 [0, 0, 0, 0]", "room 16000Hz",
                "user alice 4 [1, 0, 0, 0]", "room 16000Hz"), bobAudio);
        // The loud frame of plus and minus 16000 is expected to report volume 124 with vad 1. The
        // silent frame and the frame with one sample of 1 both report 0 with vad 0.
        assertEquals(Arrays.asList(
                "onAudioVolumeIndication(room1/bob, [alice:124:1], 1, 124)",
                "onAudioVolumeIndication(room1/bob, [alice:0:0], 1, 0)",
                "onAudioVolumeIndication(room1/bob, [alice:0:0], 1, 0)"), bobEvents.named("onAudioVolumeIndication"));
    }

    @Test
    public void remoteMutesAndListsStopAudio() {
        joinBoth();
        observeBobsAudio();
        JRTCCloudJni bobSide = bob;
        // Four pushes follow under four conditions: alice muted, alice blocklisted, an allowlist
        // of only carol, then an allowlist that includes alice. Only the last push should reach
        // bob, giving a single user entry and a single room entry.
        assertEquals(0, bobSide.muteRemoteAudioStream(true, "alice", bobInRoom));
        engine.pushExternalAudioFrame(pcm((short) 5));
        assertEquals(0, bobSide.muteRemoteAudioStream(false, "alice", bobInRoom));
        assertEquals(0, bobSide.setSubscribeAudioBlocklist(new String[] {"alice"}, bobInRoom));
        engine.pushExternalAudioFrame(pcm((short) 5));
        assertEquals(0, bobSide.setSubscribeAudioBlocklist(null, bobInRoom));
        assertEquals(0, bobSide.setSubscribeAudioAllowlist(new String[] {"carol"}, bobInRoom));
        engine.pushExternalAudioFrame(pcm((short) 5));
        assertEquals(0, bobSide.setSubscribeAudioAllowlist(new String[] {"alice"}, bobInRoom));
        engine.pushExternalAudioFrame(pcm((short) 5));
        assertEquals(Arrays.asList("user alice 2 [5, 0]", "room 16000Hz"), bobAudio);
        // Only the remote mute and unmute change bob's subscribe state; the block and allow lists
        // raise no onAudioSubscribeStateChanged.
        assertEquals(Arrays.asList(
                "onAudioSubscribeStateChanged(room1/bob, alice, SUBSCRIBED, IDLE, 0)",
                "onAudioSubscribeStateChanged(room1/bob, alice, IDLE, SUBSCRIBED, 0)"), bobEvents.named("onAudioSubscribe"));

        // carol is not in the room, so muting her is rejected as INVALID_ARGUMENT.
        assertEquals(INVALID, engine.muteRemoteAudioStream(true, "carol", alice));
        // This call and muting all audio in room1 each raise one subscribe-state event on alice's
        // handler, the first for bob's SCREEN video and the second for his audio.
        assertEquals(0, engine.muteRemoteVideoStream(true, "bob", JRTCCloudDef.VideoSourceType.SCREEN, alice));
        assertEquals(0, engine.muteAllRemoteAudioStreams(true, "room1"));
        assertEquals(JRTCCloudDef.ErrorCode.ROOM_NOT_JOINED.getValue(), engine.muteAllRemoteVideoStreams(true, "room2"));
        assertEquals(Arrays.asList(
                "onVideoSubscribeStateChanged(room1/alice, bob, SCREEN, SUBSCRIBED, IDLE, 0)",
                "onAudioSubscribeStateChanged(room1/alice, bob, SUBSCRIBED, IDLE, 0)"), main.events);
    }

    @Test
    public void remoteVideoSettingsAreKept() {
        joinBoth();
        JRTCVideoView view = new JRTCVideoView(app);
        assertEquals(0, engine.setupRemoteVideo(new JRTCCloudDef.VideoCanvas(JRTCCloudDef.VideoSourceType.CAMERA, view,
                JRTCCloudDef.VideoFillMode.ASPECT_FILL, 1), "bob", alice));
        assertTrue(view.isInitialized());
        assertEquals(0, engine.setRemoteRenderMode("bob", JRTCCloudDef.VideoSourceType.CAMERA,
                JRTCCloudDef.VideoFillMode.ASPECT_FIT, JRTCCloudDef.MirrorMode.DISABLED, alice));
        assertEquals(0, engine.setRemoteRenderTargetFps(JRTCCloudDef.VideoSourceType.CAMERA, 10));
        assertEquals(0, engine.setSubscribeVideoBlocklist(new String[] {"bob"}, alice));
        assertEquals(0, engine.setSubscribeVideoAllowlist(new String[0], alice));
        assertEquals(0, engine.setRemoteVideoSubscriptionOptions("bob", new JRTCCloudDef.VideoSubscriptionOptions(), alice));
        assertEquals(0, engine.changeSubscribeVideoStream("bob", JRTCCloudDef.VideoStreamModelType.DUAL,
                JRTCCloudDef.VideoStreamType.LOW, JRTCCloudDef.VideoSourceType.CAMERA, alice));
        assertEquals(0, engine.subscribeMillionAudio(alice));
        assertEquals(0, engine.unSubscribeMillionAudio(alice));
        // None of these render and subscription settings should raise a callback on alice's
        // handler.
        assertTrue(main.events.isEmpty());
    }

    @Test
    public void cameraThroughDeviceManager() {
        joinBoth();
        // The cast expects sharedInstance to return a JRTCEngineImpl; any other engine type would
        // throw ClassCastException here.
        JRTCDeviceManager camera = ((JRTCEngineImpl) engine).getDeviceManager();
        // The front camera is the default. switchCamera(true) keeps it, false moves to the back
        // camera, and the no-argument engine.switchCamera toggles back to front.
        assertTrue(camera.isFrontCamera());
        assertEquals(0, camera.switchCamera(true));
        assertTrue(camera.isFrontCamera());
        assertEquals(0, camera.switchCamera(false));
        assertFalse(camera.isFrontCamera());
        engine.switchCamera();
        assertTrue(camera.isFrontCamera());

        assertTrue(camera.isCameraZoomSupported());
        // The maximum zoom ratio is 5.0, so 2.5 is accepted while 5.5 and 0.5 are rejected.
        assertEquals(5.0f, camera.getCameraZoomMaxRatio(), 0f);
        assertEquals(0, camera.setCameraZoomRatio(2.5f));
        assertEquals(INVALID, camera.setCameraZoomRatio(5.5f));
        assertEquals(INVALID, camera.setCameraZoomRatio(0.5f));
        assertTrue(camera.isCameraTorchSupported());
        assertEquals(0, camera.enableCameraTorch(true));
        assertTrue(camera.isAutoFocusEnabled());
        assertEquals(0, camera.enableCameraAutoFocus(false));
        assertFalse(camera.isAutoFocusEnabled());
        assertEquals(0, camera.setCameraFocusPosition(0.5f, 0.5f));
        assertEquals(0, camera.setCameraDeviceOrientation(JRTCCloudDef.DeviceOrientationType.CAMERA,
                JRTCCloudDef.DeviceOrientation.ROTATION_90));
        assertEquals(0, camera.setBeautyEffect(true));
        assertEquals(0, camera.setBeautyLevel(0.5f));
        assertEquals(0, camera.setWhitenessLevel(1f));
        // A tone level of 1.5 is rejected as INVALID_ARGUMENT, where a whiteness of 1 was
        // accepted.
        assertEquals(INVALID, camera.setToneLevel(1.5f));

        // Bob's first-frame event is expected to carry this 1280 x 720 capture size.
        assertEquals(0, engine.startCameraCapture(new JRTCCloudDef.CapturerConfiguration(
                JRTCCloudDef.VideoResolution.RESOLUTION_1280x720, 30, 1500)));
        assertEquals(0, engine.stopCameraCapture());
        // A second stop, with nothing running, returns FAILED.
        assertEquals(FAILED, engine.stopCameraCapture());
        assertEquals(Collections.singletonList("onFirstRemoteVideoFrameReceived(room1/bob, alice, CAMERA, 1280, 720, 0)"),
                bobEvents.events);
    }

    @Test
    public void screenCaptureCalls() {
        joinBoth();
        assertEquals(0, engine.setScreenCaptureOrientation(JRTCCloudDef.DeviceOrientationType.SCREEN,
                JRTCCloudDef.DeviceOrientation.ROTATION_0));
        // Stopping before any start returns FAILED.
        assertEquals(FAILED, engine.stopScreenCapture());
        // A default CapturerConfiguration is expected to give bob a first SCREEN frame of 640 x
        // 360.
        assertEquals(0, engine.startScreenCapture(new JRTCCloudDef.CapturerConfiguration()));
        assertEquals(0, engine.stopScreenCapture());
        assertEquals(Collections.singletonList("onFirstRemoteVideoFrameReceived(room1/bob, alice, SCREEN, 640, 360, 0)"),
                bobEvents.events);
    }

    @Test
    public void mixStreamNeedsUrlAndLayout() {
        int invalid = JRTCCloudDef.ErrorCode.MIX_STREAM_PARAMS_INVALID.getValue();
        JRTCCloudDef.StreamEncoderParam param = new JRTCCloudDef.StreamEncoderParam();
        JRTCCloudDef.StreamMixingConfig config = new JRTCCloudDef.StreamMixingConfig();
        config.videoLayoutList = new ArrayList<>(Collections.singletonList(new JRTCCloudDef.VideoLayout()));
        // No join is needed here. Without a publish URL the call is rejected even with a layout,
        // and with the URL but an empty mixing config it is rejected too, so both are required.
        assertEquals(invalid, engine.startPublishMixStream(param, config));
        param.publishURLString = "rtmp://live.invalid/app/stream";
        assertEquals(invalid, engine.startPublishMixStream(param, new JRTCCloudDef.StreamMixingConfig()));
        // Stopping before a successful start returns FAILED.
        assertEquals(FAILED, engine.stopPublishMixStream());
        assertEquals(0, engine.startPublishMixStream(param, config));
        assertEquals(0, engine.stopPublishMixStream());
    }

    @Test
    public void externalVideoFramesOfBothKinds() {
        joinBoth();
        JRTCCloudDef.JRTCVideoFrame frame = new JRTCCloudDef.JRTCVideoFrame();
        // 640 * 360 * 3 / 2 = 345600 bytes, a full YUV420P frame of that size.
        frame.setYUVFrame(new byte[640 * 360 * 3 / 2], 640, 360);
        engine.pushExternalVideoFrame(frame);
        // The same frame pushed twice yields only one onFirstRemoteVideoFrameReceived for bob, at
        // 640 x 360.
        engine.pushExternalVideoFrame(frame);
        // A 1280 x 720 frame sent through externalVideoBuffer changes the size bob sees on the
        // same CUSTOM source, and cleanSendBuffer adds no event.
        engine.externalVideoBuffer(0, new VideoFrame(3, new float[16], 1280, 720, 0, 1L), 1L);
        engine.cleanSendBuffer(0.5f);
        assertEquals(Arrays.asList(
                "onFirstRemoteVideoFrameReceived(room1/bob, alice, CUSTOM, 640, 360, 0)",
                "onVideoSizeChanged(room1/bob, CUSTOM, alice, 1280, 720, 0)"), bobEvents.events);
    }
}
