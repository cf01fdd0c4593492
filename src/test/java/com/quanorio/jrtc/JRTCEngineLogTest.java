/*
 * Runs the engine's log path end to end. It checks level filtering across the handler and today's
 * log file, then the upload of that file to a local LogServer, with the results reported under the
 * Android log tag Logan.
 */
package com.quanorio.jrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanorio.jrtc.logserver.LogServer;
import com.quanorio.jrtc.util.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class JRTCEngineLogTest extends EngineTestBase {
    /**
     * Uses the same yyyy-MM-dd pattern as the day files, so it names today's file and the expected
     * fileDate header.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @After
    public void clearUploadUrl() {
        // The upload URL is a JVM-wide system property; clearing it stops one test's server
        // address from leaking into later tests.
        System.clearProperty("jrtc.log.upload.url");
    }

    @Test
    public void logLevelFiltersLinesToHandlersAndTodaysFile() throws Exception {
        assertEquals(0, engine.setLogLevel(JRTCCloudDef.LogLevel.WARNING));
        // At WARNING the INFO line is dropped and the ERROR line passes; NONE then drops even
        // ERROR, so exactly one line should reach the handler and the file.
        assertEquals(0, engine.writeLog(JRTCCloudDef.LogLevel.INFO, "quiet line"));
        assertEquals(0, engine.writeLog(JRTCCloudDef.LogLevel.ERROR, "loud line"));
        assertEquals(0, engine.setLogLevel(JRTCCloudDef.LogLevel.NONE));
        assertEquals(0, engine.writeLog(JRTCCloudDef.LogLevel.ERROR, "silenced line"));

        List<String> logged = main.named("onLogMessage");
        assertEquals(1, logged.size());
        // The second argument is expected to be 3 for the ERROR line, and the third any run of
        // digits.
        assertTrue(logged.get(0), logged.get(0).matches("onLogMessage\\(loud line, 3, \\d+\\)"));
        String file = new String(Files.readAllBytes(new File(app.getFilesDir(), "JRtcLog/" + today).toPath()),
                StandardCharsets.UTF_8);
        // Each file line is a timestamp, a space, the text and a newline.
        assertTrue(file, file.contains(" loud line\n"));
        assertFalse(file, file.contains("quiet line") || file.contains("silenced line"));
    }

    @Test
    public void uploadLogDeliversTodaysFileToLogServer() throws Exception {
        try (LogServer server = new LogServer()) {
            System.setProperty("jrtc.log.upload.url", server.url());
            engine.writeLog(JRTCCloudDef.LogLevel.INFO, "upload me");
            engine.uploadLog();
            List<String> reports = null;
            // The upload runs on its own thread, so this polls the Logan tag every 100 ms, for
            // about 10 s at most, until seven reports have been logged, one per day.
            for (int i = 0; i < 100; i++) {
                reports = ShadowLog.getLogsForTag("Logan").stream().map(log -> log.msg).collect(Collectors.toList());
                if (reports.size() == 7) {
                    break;
                }
                Thread.sleep(100);
            }

            assertEquals(1, server.uploads().size());
            LogServer.Upload upload = server.uploads().get(0);
            String body = new String(upload.body, StandardCharsets.UTF_8);
            assertEquals(today, upload.fileDate);
            assertEquals(DeviceUtils.getUniqueDeviceId(), upload.deviceId);
            assertTrue(body, body.contains(" upload me\n"));
            // "HTTP 200 " comes from the upload step and the rest is the server's reply. Day 6 has
            // no file, so the seventh report is a not-found notice.
            assertEquals("date " + today + " day 0 result: HTTP 200 received " + upload.body.length + " bytes", reports.get(0));
            assertEquals(7, reports.size());
            assertTrue(reports.get(6), reports.get(6).startsWith("LogFile not found "));
        }
    }
}
