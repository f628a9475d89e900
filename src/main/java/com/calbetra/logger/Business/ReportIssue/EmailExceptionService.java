/*
 * Emails a crash report from the IntentService worker thread. It installs the LoggerConfig carried
 * in the intent as the shared instance, zips the log folder to the configured zip path, and logs
 * the throwable. It then builds a LogReportSender whose body is the throwable's message plus its
 * stack trace, and sends it to the configured recipients. Errors from zipping or sending are
 * caught and logged, so the method still returns normally.
 */
package com.calbetra.logger.Business.ReportIssue;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import brisazo.config.LoggerConfig;
import brisazo.crash.CrashReporter;
import brisazo.logging.AppLogger;
import brisazo.util.LoggerUtils;

public class EmailExceptionService extends IntentService {
    public EmailExceptionService() {
        super("EmailTaskException");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        LoggerConfig subData = (LoggerConfig)workIntent.getSerializableExtra("Config");
        // Every later LoggerConfig.getInstance() call reads the instance set here, both in this
        // method and inside LogReportSender and MailSender.
        LoggerConfig.setInstance(subData);
        File fromWhere = new File(LoggerConfig.getInstance().getLogFolderPath());
        File zipFile = new File(LoggerConfig.getInstance().getZipFilePath());

        try {
            // A zip failure is only logged. If no zip file exists afterwards, LogReportSender.send
            // returns "zip not created." and no mail goes out.
            LoggerUtils.zipFolder(this, fromWhere.getPath(), zipFile.getPath());
        } catch (IOException e) {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"EmailExceptionService", "onHandleIntent", e.getMessage());
        }

        Throwable ex = (Throwable)workIntent.getSerializableExtra("Throwable");
        AppLogger.getInstance().log(AppLogger.LogLevel.Error, "uncaughtException", "ExceptionHandler", ex.getMessage(), ex.getStackTrace());

        try {
            // The three-argument constructor fixes the subject to the app name plus " :: Crash
            // Report" and appends device details to the body. The string returned by send() is not
            // checked here.
            LogReportSender sender = new LogReportSender(this, LoggerConfig.getInstance().getAppName() + " :: Crash Report", ex.getMessage() + " -- \n\n" + Arrays.toString(ex.getStackTrace()));
            sender.send(LoggerConfig.getInstance().getRecipients());
        } catch (Exception e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailExceptionService", "onHandleIntent()", e.getMessage(), e.getStackTrace());
        }
    }
}
