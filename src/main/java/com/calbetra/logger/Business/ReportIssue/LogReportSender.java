/*
 * Builds the subject and body of a report and sends them through MailSender, with the zipped log
 * folder attached. The SMTP account and recipients come from LoggerConfig. The two-argument
 * constructor serves user-reported issues: it uses a timestamped subject and frames the issue text
 * with device details from ReportInfo. The three-argument constructor takes the caller's subject
 * and body and appends the device details. send returns MailSender's result, or "zip not created."
 * without sending when no zip file exists.
 */
package com.calbetra.logger.Business.ReportIssue;

import android.content.Context;

import java.io.File;

import javax.mail.MessagingException;

import brisazo.config.LoggerConfig;
import brisazo.logging.AppLogger;
import brisazo.util.LoggerUtils;

class LogReportSender {
    String subject = "";
    String body = "";
    Context context;

    public LogReportSender(Context context, String issue) {
        this.context = context;
        this.subject = ReportInfo.getInstance().getSubject();
        this.body = ReportInfo.getInstance().getIssueBody(context, issue);
    }

    public LogReportSender(Context context, String subject, String emailBody) {
        this.context = context;
        this.subject = subject;
        // If getDeviceInfo fails it returns null, and string concatenation then appends the
        // literal text "null" after the body.
        this.body = emailBody + "\n\n\n" + ReportInfo.getInstance().getDeviceInfo(context);
    }

    public String send(String[] recipients) throws MessagingException {
        String emailResult;
        MailSender mailSender = new MailSender(LoggerConfig.getInstance().getUsername(),LoggerConfig.getInstance().getPassword());
        mailSender.setRecipients(recipients);
        mailSender.setFrom(LoggerConfig.getInstance().getUsername());
        mailSender.setSubject(subject);
        mailSender.setText(body);
        File fileLoc = new File(LoggerConfig.getInstance().getZipFilePath());

        // The attachment is required: without a file at the configured zip path, no mail is sent
        // at all.
        if(fileLoc.exists()) {
            mailSender.attachFile(fileLoc.getAbsolutePath());
            emailResult = mailSender.send();

            // The zip is deleted only once send() has sent it. If send() throws or returns a
            // message, the file stays in place.
            if(emailResult.isEmpty() && LoggerUtils.deleteZip()) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailSenderActivation", "sendLogs", "Zip deleted ");
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailSenderActivation", "sendLogs", "Zip not deleted ");
            }

        } else {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "EmailSenderActivation", "sendLogs", "No Zip File ");
            emailResult = "zip not created.";
        }
        return emailResult;
    }
}
