/*
 * Stand-in for the agile logger (ALog) SDK: each line goes to logcat and, once init has run, is
 * appended to a log file in the app's files dir (one file a day, kept under the configured caps).
 * getALogFiles lists the files written within a time range, as the log upload asks for them.
 */
package com.ss.android.agilelogger;

import android.util.Log;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ALog {
    private static a_2 config;

    private ALog() {
    }

    public static synchronized boolean init(a_2 c) {
        config = c;
        return c.dir.isDirectory() || c.dir.mkdirs();
    }

    public static synchronized boolean isInitSuccess() {
        return config != null && config.dir.isDirectory();
    }

    public static void asyncFlush() {
        // Lines are written through at once; nothing is buffered.
    }

    public static synchronized List<String> getALogFiles(long startTime, long endTime) {
        List<String> files = new ArrayList<>();
        File[] all = config == null ? null : config.dir.listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.lastModified() >= startTime && f.lastModified() <= endTime) {
                    files.add(f.getAbsolutePath());
                }
            }
        }
        return files;
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, "V", tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, "W", tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        write(Log.WARN, "W", tag, withTrace(msg, t));
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, "E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(Log.ERROR, "E", tag, withTrace(msg, t));
    }

    private static String withTrace(String msg, Throwable t) {
        return t == null ? msg : msg + '\n' + Log.getStackTraceString(t);
    }

    private static synchronized void write(int priority, String level, String tag, String msg) {
        Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        if (config == null) {
            return;
        }
        Date now = new Date();
        File file = new File(config.dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".alog");
        if (file.length() >= config.maxFileSize || dirSize() >= config.maxDirSize) {
            return;
        }
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + ' ' + level + '/' + tag + ": " + msg + '\n');
        } catch (IOException ignored) {
            // A log line that can't be written is dropped, as the SDK drops it.
        }
    }

    private static long dirSize() {
        long size = 0;
        File[] all = config.dir.listFiles();
        if (all != null) {
            for (File f : all) {
                size += f.length();
            }
        }
        return size;
    }
}
