/*
 * Turns each call into one text block, prints it to logcat, then appends it with a timestamp, the
 * level and the class name to app.log. The file step reads LoggerConfig on every call, so entries
 * logged before configure exist only in logcat, and later calls follow any change of folder. The
 * full log method is synchronized on the singleton, so lines written through this logger never
 * interleave in the file.
 */
package brisazo.logging;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import brisazo.config.LoggerConfig;

/**
 * Process-wide logger. Every call goes to android.util.Log, tagged with the class name, and is
 * appended as one line (plus one line per trace element) to the log file in
 * LoggerConfig.getLogFolderPath(), the folder the report mails zip. Until a log folder is
 * configured, only android.util.Log is written.
 */
public class AppLogger {

    /**
     * getPriority maps each level to a logcat priority; the file shows the enum name as written,
     * e.g. "Warn".
     */
    public enum LogLevel {Debug, Info, Warn, Error, Critical}

    private static final String LOG_FILE_NAME = "app.log";

    private static AppLogger instance = null;

    private AppLogger() {
    }

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }

        return instance;
    }

    public void log(LogLevel level, String className, String methodName, String message) {
        log(level, className, methodName, message, null);
    }

    /**
     * The message and the trace may be null.
     */
    public synchronized void log(LogLevel level, String className, String methodName, String message, StackTraceElement[] trace) {
        // The text is the method name, a colon, then the message; string concatenation renders a
        // null message as "null".
        StringBuilder text = new StringBuilder(methodName + ": " + message);
        if (trace != null) {
            // Each trace element goes on its own tab-indented line starting "at", in the layout of
            // a Java stack trace.
            for (StackTraceElement element : trace) {
                text.append("\n\tat ").append(element);
            }
        }

        // String.valueOf turns a null class name into the tag "null".
        Log.println(getPriority(level), String.valueOf(className), text.toString());

        String folderPath = LoggerConfig.getInstance().getLogFolderPath();
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        File folder = new File(folderPath);
        // mkdirs runs on every write, so a log folder deleted in the meantime is created again
        // before the append.
        folder.mkdirs();
        // Locale.US keeps the timestamp digits and separators the same whatever the device locale
        // is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed after each line, so nothing stays buffered
        // between calls and the file keeps growing across calls.
        try (Writer writer = new FileWriter(new File(folder, LOG_FILE_NAME), true)) {
            writer.write(time + " " + level + " " + className + " " + text + "\n");
        } catch (IOException e) {
            // A failed write is reported only to logcat, not through log, which would fail in the
            // same way.
            Log.e("AppLogger", "log: " + e.getMessage());
        }
    }

    /**
     * Critical maps to ASSERT, logcat's highest priority; Error, and any level not listed, maps to
     * ERROR.
     */
    private static int getPriority(LogLevel level) {
        switch (level) {
            case Debug:
                return Log.DEBUG;
            case Info:
                return Log.INFO;
            case Warn:
                return Log.WARN;
            case Critical:
                return Log.ASSERT;
            default:
                return Log.ERROR;
        }
    }
}
