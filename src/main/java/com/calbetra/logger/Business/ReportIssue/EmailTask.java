/*
 * An AsyncTask that mails a user-reported issue together with the zipped logs, and reports the
 * outcome through a ReportCallback. The zip is built synchronously in the constructor, on
 * whichever thread creates the task, before execute() is called. doInBackground delegates to
 * sendInBackground, which returns "" on success or an error message otherwise. onPostExecute hands
 * that string to handleResult, which calls onSuccess or onFailure and then tries to delete the zip
 * in both cases.
 */
package com.calbetra.logger.Business.ReportIssue;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import brisazo.config.LoggerConfig;
import brisazo.crash.CrashReporter;
import brisazo.logging.AppLogger;
import brisazo.util.LoggerUtils;

public class EmailTask extends AsyncTask<String, String, String> {
    Context context;
    ReportCallback callback;

    public EmailTask(Context context, ReportCallback listener) {
        this.context = context;
        this.callback = listener;

        File fromWhere = new File(LoggerConfig.getInstance().getLogFolderPath());
        File zipFile = new File(LoggerConfig.getInstance().getZipFilePath());
        try {
            // This runs on the constructing thread, not in the background. A failure is only
            // logged; if no zip results, the later send returns "zip not created." and onFailure
            // fires.
            LoggerUtils.zipFolder(context, fromWhere.getPath(), zipFile.getPath());
        } catch (IOException e) {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LoggerLibrary - EmailTask", "onPreExecute", e.getMessage());
        }
    }

    /**
     * Only issue[0] is used, as the user's issue text. An empty argument array throws inside the
     * try block, so that exception's message becomes the result.
     */
    protected String sendInBackground(String... issue) {
        String emailResult;
        try {
            LogReportSender sender = new LogReportSender(context, issue[0]);
            emailResult = sender.send(LoggerConfig.getInstance().getRecipients());
        } catch (Exception e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailTask", "doInBackground", e.getMessage(), e.getStackTrace());
            // A null exception message is replaced, so any exception gives a non-empty result and
            // handleResult picks onFailure, never onSuccess.
            emailResult = (e.getMessage() != null) ? e.getMessage() : "Unknown error";
        }
        return emailResult;
    }

    // A non-empty result carries a message, an empty one means the mail was sent
    protected void handleResult(String emailResult) {
        // Both branches try to delete the zip, so the archive is not kept for a retry after a
        // failure.
        if(!emailResult.isEmpty()) {
            this.callback.onFailure();
            if(LoggerUtils.deleteZip()){
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailTask", "onPostExecute", "Zip deleted ");
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailTask", "onPostExecute", "Zip not deleted ");
            }
        } else {
            // This branch is reached only for an empty result, so onSuccess always receives "".
            this.callback.onSuccess(emailResult);
            if(LoggerUtils.deleteZip()){
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailTask", "onPostExecute", "Zip deleted ");
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailTask", "onPostExecute", "Zip not deleted ");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

    @Override
    protected String doInBackground(String... issue) {
        return sendInBackground(issue);
    }
}
