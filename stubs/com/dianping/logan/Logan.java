/*
 * Stand-in for the Logan logging library (com.dianping.logan), which no registry reached here
 * serves. It appends each line in plain text to one file per day ("yyyy-MM-dd") under the
 * configured path, and Logan.s hands a copy of a day's file to a SendLogRunnable on its own
 * send thread, one file at a time.
 */
package com.dianping.logan;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Logan {
    /** Status of a successful open, reported with the command "clogan_open". */
    static final int CLOGAN_OPEN_SUCCESS = -2010;
    /** Status of a failed open. */
    static final int CLOGAN_OPEN_FAIL_IO = -2030;

    private static final long MB = 1024L * 1024L;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final ExecutorService SEND_THREAD = Executors.newSingleThreadExecutor();

    private static boolean sDebug;
    private static OnLoganProtocolStatus sStatus;
    private static LoganConfig sConfig;
    private static File sDir;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus status) {
        sStatus = status;
    }

    public static void init(LoganConfig config) {
        File dir = new File(config.mPathPath);
        boolean opened = dir.isDirectory() || dir.mkdirs();
        synchronized (Logan.class) {
            sConfig = config;
            sDir = opened ? dir : null;
            if (opened) {
                deleteExpiredFiles();
            }
        }
        if (sStatus != null) {
            sStatus.loganProtocolStatus("clogan_open", opened ? CLOGAN_OPEN_SUCCESS : CLOGAN_OPEN_FAIL_IO);
        }
    }

    public static synchronized void w(String log, int type) {
        if (sDir == null) {
            return;
        }
        File file = new File(sDir, today());
        if (file.length() >= sConfig.mMaxFile * MB || sDir.getUsableSpace() < sConfig.mMinSDCard * MB) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(type + "\t" + log + "\n");
        } catch (IOException e) {
            Log.e("Logan", "write failed", e);
        }
        if (sDebug) {
            Log.d("Logan", type + "\t" + log);
        }
    }

    /**
     * Day files by date and size in bytes, or null when there is none.
     */
    public static synchronized Map<String, Long> getAllFilesInfo() {
        File[] files = sDir == null ? null : sDir.listFiles((d, name) -> !name.endsWith(".copy"));
        if (files == null || files.length == 0) {
            return null;
        }
        Map<String, Long> info = new HashMap<>();
        for (File file : files) {
            info.put(file.getName(), file.length());
        }
        return info;
    }

    public static void s(String[] dates, SendLogRunnable runnable) {
        for (String date : dates) {
            SEND_THREAD.execute(() -> runnable.sendLog(copyOf(date)));
        }
    }

    /**
     * A snapshot of the day's file, so that lines written while it is sent don't mix in.
     */
    private static synchronized File copyOf(String date) {
        File file = new File(sDir, date);
        if (!file.exists()) {
            return file;
        }
        File copy = new File(sDir, date + ".copy");
        try {
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy;
        } catch (IOException e) {
            Log.e("Logan", "copy failed", e);
            return file;
        }
    }

    private static void deleteExpiredFiles() {
        long oldest = System.currentTimeMillis() - sConfig.mDay * DAY_MILLIS;
        File[] files = sDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                Date day = dayFormat().parse(file.getName().replace(".copy", ""));
                if (day != null && day.getTime() < oldest) {
                    file.delete();
                }
            } catch (ParseException e) {
                // not a day file
            }
        }
    }

    private static String today() {
        return dayFormat().format(new Date());
    }

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }
}
