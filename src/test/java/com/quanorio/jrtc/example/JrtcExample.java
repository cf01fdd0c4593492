/*
 * Plays out one session from start to finish, printing the callbacks that each step triggers. A
 * local LogServer receives log uploads through the jrtc.log.upload.url property, which is set
 * before the shared engine is created and cleared at the end. Alice uses the shared JRTCEngine,
 * while bob's JRTCCloudJni sends its callbacks through an RtcEngineEventHandlerProxy, and both
 * sides get printing handlers. After joining, alice mutes, messages, pushes audio and uploads a
 * log, then both leave, bob is released and the engine destroyed.
 */
package com.quanorio.jrtc.example;

import android.app.Application;

import com.quanorio.jrtc.JRTCCloudDef;
import com.quanorio.jrtc.JRTCCloudJni;
import com.quanorio.jrtc.JRTCEngine;
import com.quanorio.jrtc.JRTCEngineEventHandler;
import com.quanorio.jrtc.RtcConnection;
import com.quanorio.jrtc.internal.RtcEngineEventHandlerProxy;
import com.quanorio.jrtc.logserver.LogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The SDK's example: alice, through JRTCEngine, and bob, a second participant on JRTCCloudJni,
 * meet in one room. Each step prints the events it brings. Run with
 * {@code mvn -B test -Dtest=JrtcExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class JrtcExample {
    /**
     * The printing handler implements every callback with one dynamic proxy.
     */
    private static JRTCEngineEventHandler printer(String who) {
        return (JRTCEngineEventHandler) Proxy.newProxyInstance(JRTCEngineEventHandler.class.getClassLoader(),
                new Class<?>[] {JRTCEngineEventHandler.class}, (proxy, method, args) -> {
                    // equals and hashCode are answered by identity, so the proxy can be compared
                    // and held by the code that registers handlers. Every other call is printed
                    // with its arguments and returns null.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : (Object) System.identityHashCode(proxy);
                    }
                    System.out.println("  " + who + " <- " + method.getName() + Arrays.deepToString(args));
                    return null;
                });
    }

    private static JRTCCloudDef.RtcAuthInfo auth(RtcConnection connection) {
        // The token uses the current time in seconds, and the same nonce and timestamp go into
        // RtcAuthInfo next to the token.
        long now = System.currentTimeMillis() / 1000;
        String token = JRTCEngine.generateRtcEngineToken("demo-app", "demo-key", connection.roomId, connection.userId, "n0nce", now);
        return new JRTCCloudDef.RtcAuthInfo("demo-app", token, "n0nce", String.valueOf(now));
    }

    private static void step(String name) {
        System.out.println("== " + name);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LogServer logServer = new LogServer()) {
            System.setProperty("jrtc.log.upload.url", logServer.url());
            JRTCEngine engine = JRTCEngine.sharedInstance(app);
            engine.setEventHandler(printer("alice"));
            System.out.println("engine version " + engine.getVersion());

            JRTCCloudJni bob = new JRTCCloudJni();
            RtcEngineEventHandlerProxy bobEvents = new RtcEngineEventHandlerProxy();
            bobEvents.setEventHandler(printer("bob"));
            bob.setEventHandler(bobEvents);
            bob.registerAudioFrameObserver((userId, frame) -> System.out.println("  bob <- audio from " + userId + " " + frame));
            bob.enableAudioVolumeIndication(200, 3, true);

            RtcConnection alice = new RtcConnection("demo-room", "alice");
            RtcConnection bobInRoom = new RtcConnection("demo-room", "bob");
            step("alice joins");
            engine.joinRoom(alice, auth(alice), new JRTCCloudDef.RtcRoomConfigInfo(), new JRTCCloudDef.RoomMediaOptions());
            step("bob joins");
            bob.joinRoom(bobInRoom, auth(bobInRoom), new JRTCCloudDef.RtcRoomConfigInfo(), new JRTCCloudDef.RoomMediaOptions());

            step("alice mutes and unmutes her microphone");
            engine.muteLocalAudioStream(true, alice);
            engine.muteLocalAudioStream(false, alice);

            step("alice sends bob a message");
            engine.sendCustomMessage("bob", "greeting", "hello bob", alice);

            step("alice pushes 10 ms of a 440 Hz tone");
            JRTCCloudDef.JRTCAudioFrame frame = new JRTCCloudDef.JRTCAudioFrame();
            frame.sampleRate = 48000;
            frame.channel = 1;
            // 10 ms at 48000 Hz is 480 mono samples, and 16-bit samples take 960 bytes.
            frame.samples = 480;
            frame.data = new byte[frame.samples * 2];
            for (int i = 0; i < frame.samples; i++) {
                // The sine peaks at 8000, well inside the 16-bit range.
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / frame.sampleRate));
                // Each sample is stored low byte first, then high byte.
                frame.data[2 * i] = (byte) sample;
                frame.data[2 * i + 1] = (byte) (sample >> 8);
            }
            engine.pushExternalAudioFrame(frame);

            step("alice writes a log line and uploads the log");
            engine.writeLog(JRTCCloudDef.LogLevel.INFO, "example log line");
            engine.uploadLog();
            // The upload arrives asynchronously, so the loop polls up to 100 times at 100 ms,
            // about 10 s, before printing what arrived.
            for (int i = 0; i < 100 && logServer.uploads().isEmpty(); i++) {
                Thread.sleep(100);
            }
            for (LogServer.Upload upload : logServer.uploads()) {
                System.out.println("  log server <- " + upload.fileDate + " from " + upload.deviceId + ":\n"
                        + new String(upload.body, StandardCharsets.UTF_8));
            }

            step("both leave");
            bob.leaveRoom(bobInRoom);
            engine.leaveRoom(alice);
            bob.release();
            JRTCEngine.destroySharedInstance();
            // Clearing the property keeps the upload URL from leaking into other tests in the same
            // JVM.
            System.clearProperty("jrtc.log.upload.url");
        }
    }
}
