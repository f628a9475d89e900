/*
 * Forwards a caught throwable to AppLogger at Error level under the tag "CrashReporter". The
 * message is the throwable's toString and the trace is its stack, so the entry reaches logcat and,
 * once configured, the log file.
 */
package brisazo.crash;

import brisazo.logging.AppLogger;

/**
 * Records a caught, non-fatal exception in the app log at Error level, with its stack trace.
 */
public final class CrashReporter {

    private CrashReporter() {
    }

    /**
     * A null throwable is recorded as such.
     */
    public static void report(Throwable throwable) {
        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CrashReporter", "report",
                String.valueOf(throwable), (throwable != null) ? throwable.getStackTrace() : null);
    }
}
