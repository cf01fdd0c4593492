/*
 * Exercises LoganUtil under Robolectric. It checks the yyyy-MM-dd day files, their header and line
 * format, the size cap, the removal of old days, and how send reports through its callback. Each
 * test uses its own directory, and the upload URL property is cleared after every test.
 */
package com.quanorio.jrtc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoganUtilTest {
    /**
     * Formats the date that many days before now the way day files are named; 0 gives today's
     * name.
     */
    static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
    }

    @After
    public void tearDown() {
        // Keeps a URL set in one test from reaching send in another.
        System.clearProperty(LoganUtil.UPLOAD_URL_PROPERTY);
    }

    @Test
    public void dayFilesStartWithDeviceIdAndOldOnesAreDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "logs");
        assertTrue(dir.mkdirs());
        // With a first init argument of 7, the file 7 days old is removed and the one 6 days old
        // stays.
        File old = new File(dir, daysAgo(7));
        File kept = new File(dir, daysAgo(6));
        assertTrue(old.createNewFile());
        assertTrue(kept.createNewFile());

        LoganUtil.setUserDeviceId("device-9");
        LoganUtil.init(app, 7, 1, "logs");
        LoganUtil.w("first line");
        LoganUtil.w("second line");

        assertFalse(old.exists());
        assertTrue(kept.exists());
        List<String> lines = Files.readAllLines(new File(dir, daysAgo(0)).toPath(), StandardCharsets.UTF_8);
        // Three lines: a header ending with the device id set before init, then one per w call.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(" deviceId: device-9"));
        assertTrue(lines.get(2), lines.get(2).matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3} second line"));
    }

    @Test
    public void fullDayFileTakesNoMoreLines() {
        Application app = RuntimeEnvironment.getApplication();
        // A cap of 0 leaves no room, so the line is dropped and today's file is never created.
        LoganUtil.init(app, 7, 0, "full");
        LoganUtil.w("dropped");
        assertFalse(new File(app.getFilesDir(), "full/" + daysAgo(0)).exists());
    }

    @Test
    public void sendReportsMissingDaysAndMissingUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoganUtil.init(app, 7, 1, "send");
        LoganUtil.w("line");
        List<String> reports = new CopyOnWriteArrayList<>();
        // Send is given 2 days, so two reports are awaited.
        CountDownLatch done = new CountDownLatch(2);
        LoganUtil.send(app, "device-9", 2, new LoganUtil.StartUploadRtcLogsCallback() {
            @Override
            public void onLogSendStatus(String date, int day, String msg) {
                reports.add(date + " " + day + " " + msg);
                done.countDown();
            }

            @Override
            public void onFileNotFound(String date) {
                reports.add(date + " not found");
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Today's file exists, but with no URL property set, day 0 is reported with this message
        // instead of being uploaded.
        assertEquals(daysAgo(0) + " 0 no upload url set (jrtc.log.upload.url)", reports.get(0));
        // Yesterday has no file, and it comes second, after today.
        assertEquals(daysAgo(1) + " not found", reports.get(1));
    }
}
