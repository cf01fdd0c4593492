/*
 * Keeps a per-day text log on local storage and uploads it over HTTP. init sets the folder and
 * size limit and prunes old day files; until it runs, w drops every line. w appends under the
 * class lock, and send snapshots the folder under the same lock, then works back day by day on its
 * own thread. On that thread each file is read under the lock so no append lands mid-read, posted
 * to the URL from a system property, and the result text or a not-found notice goes to the
 * callback.
 */
package com.quanorio.jrtc.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's own log: one file a day, named yyyy-MM-dd, in a folder under the app's files dir,
 * uploaded on request to the log server.
 */
public class LoganUtil {
    private static final String TAG = "Logan";
    /**
     * System property holding the log server's upload URL.
     */
    public static final String UPLOAD_URL_PROPERTY = "jrtc.log.upload.url";

    /**
     * Every access shown here is under the LoganUtil class lock, the same lock the static
     * synchronized methods hold.
     */
    private static String userDeviceId;
    private static File logDir;
    private static long maxFileBytes;

    public interface StartUploadRtcLogsCallback {
        /**
         * Called on the send thread, not the caller's; day is 0 for today, and msg is upload's
         * result text, either the HTTP status and reply or a failure message.
         */
        void onLogSendStatus(String date, int day, String msg);

        /**
         * Called instead of onLogSendStatus when that day's file is absent or init has not run.
         */
        void onFileNotFound(String date);
    }

    /**
     * Each new day file starts with a line naming this id.
     */
    public static synchronized void setUserDeviceId(String deviceId) {
        userDeviceId = deviceId;
    }

    /**
     * Logs go to &lt;files dir&gt;/dirName; day files older than saveDays are deleted, and a day
     * file stops growing at maxSizeMb.
     */
    public static synchronized void init(Context context, int saveDays, long maxSizeMb, String dirName) {
        logDir = new File(context.getFilesDir(), dirName);
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            Log.e(TAG, "cannot create " + logDir);
        }
        // Megabytes to bytes in long arithmetic: 10 gives 10 * 1024 * 1024 = 10485760.
        maxFileBytes = maxSizeMb * 1024 * 1024;
        // Names are yyyy-MM-dd, so string order matches date order. With saveDays 7, oldestKept is
        // six days ago, and today plus six earlier days survive. saveDays 0 gives tomorrow's date,
        // so every dated file goes. Any other file in the folder whose name sorts lower is deleted
        // too.
        String oldestKept = dateOf(saveDays - 1);
        File[] files = logDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().compareTo(oldestKept) < 0 && !file.delete()) {
                    Log.w(TAG, "cannot delete " + file);
                }
            }
        }
    }

    /**
     * Appends a timestamped line to today's file; does nothing before init.
     */
    public static synchronized void w(String line) {
        if (logDir == null) {
            return;
        }
        // The name is recomputed on each call, so a write after midnight opens the next day's
        // file.
        File file = new File(logDir, dateOf(0));
        // Checked before opening, because opening in append mode creates the file; this decides
        // whether the device-id header line goes first.
        boolean isNew = !file.exists();
        // A missing file has length 0 and passes. The check runs before the append, so the last
        // line written can carry a file past maxFileBytes.
        if (file.length() >= maxFileBytes) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            if (isNew) {
                // If setUserDeviceId was never called, string concatenation writes the id as
                // "null".
                out.write(time + " deviceId: " + userDeviceId + "\n");
            }
            out.write(time + " " + line + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write " + file + " failed: " + e);
        }
    }

    /**
     * On a background thread, uploads the day files of today (day 0) and the days - 1 days before
     * it, reporting each day through the callback.
     */
    public static void send(Context context, String deviceId, int days, StartUploadRtcLogsCallback callback) {
        File dir;
        // Read once under the lock and captured by the thread, so a later init that changes logDir
        // does not affect this run.
        synchronized (LoganUtil.class) {
            dir = logDir;
        }
        new Thread(() -> {
            // A days value of 0 or less uploads nothing and makes no callback.
            for (int day = 0; day < days; day++) {
                String date = dateOf(day);
                File file = dir == null ? null : new File(dir, date);
                if (file == null || !file.isFile()) {
                    callback.onFileNotFound(date);
                } else {
                    callback.onLogSendStatus(date, day, upload(file, date, deviceId));
                }
            }
        }, "LoganSend").start();
    }

    private static String upload(File file, String date, String deviceId) {
        // The property is read once per file, so clearing it mid-run turns the later days into the
        // no-url message.
        String url = System.getProperty(UPLOAD_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            return "no upload url set (" + UPLOAD_URL_PROPERTY + ")";
        }
        HttpURLConnection connection = null;
        try {
            byte[] body;
            // Holding the class lock blocks w during the read, so the body never holds a
            // half-written line.
            synchronized (LoganUtil.class) {
                body = Files.readAllBytes(file.toPath());
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("fileDate", date);
            connection.setRequestProperty("deviceId", deviceId);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // For statuses of 400 and up the body is on the error stream, which may be null; in
            // that case only the status is reported.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return "HTTP " + status + " " + (in == null ? "" : readAll(in));
        } catch (IOException e) {
            return "upload failed: " + e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream and never 0 with a non-empty buffer, so the loop
            // ends only at end of stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * The file name of the day that many days before today.
     */
    private static String dateOf(int daysAgo) {
        // Subtracts whole 24-hour periods from now and formats the result in the default time
        // zone: daysAgo 0 is today, 1 is yesterday, and a negative value gives a future date.
        long time = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
