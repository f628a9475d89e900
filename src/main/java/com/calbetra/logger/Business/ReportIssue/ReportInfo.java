/*
 * Produces the text pieces of a report. These are a timestamped subject, a device details block
 * (app version name and code, SDK level, model, time zone), and an issue body that places the
 * user's text above that block. All methods are static; getInstance returns a lazily created
 * single object through which callers reach them.
 */
package com.calbetra.logger.Business.ReportIssue;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import brisazo.config.LoggerConfig;
import brisazo.logging.AppLogger;
import brisazo.util.LoggerUtils;

class ReportInfo {
    private static ReportInfo instance = null;

    public static ReportInfo getInstance() {
        if (instance == null) {
            instance = new ReportInfo();
        }

        return instance;
    }

    public static String getDeviceInfo(Context context) {
        // Stays null if building the text throws. The exception is logged under the context's
        // class name and null is returned.
        String messageInfo = null;
        try {
            messageInfo = "\nDEVICE DETAILS:\n" +
                    LoggerConfig.getInstance().getAppName() + " Version Name: " + LoggerUtils.getVersionName(context) + "\n" +
                    LoggerConfig.getInstance().getAppName() + " Version Code: " + LoggerUtils.getVersionCode(context) + "\n" +
                    "Android SDK Version : " + Build.VERSION.SDK_INT + "\n" +
                    "Model No : " + LoggerUtils.getModelNumber() + "\n" +
                    "TimeZone : " + TimeZone.getDefault().getDisplayName();
        } catch (Exception e) {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, context.getClass().getName(), "getMessageBody", e.getMessage());
        }

        return messageInfo;
    }

    public static String getIssueBody(Context context, String issue) {
        String messageInfo = null;
        try {
            // The issue text sits between the prompt line and the DEVICE DETAILS block. As in
            // getDeviceInfo, the method returns null if any lookup throws.
            messageInfo = "\nPlease Explain Your Issue Here:\n" +
                    "\n" + issue + "\n\n" +
                    "DEVICE DETAILS:\n" +
                    LoggerConfig.getInstance().getAppName() + " Version Name: " + LoggerUtils.getVersionName(context) + "\n" +
                    LoggerConfig.getInstance().getAppName() + " Version Code: " + LoggerUtils.getVersionCode(context) + "\n" +
                    "Android SDK Version : " + Build.VERSION.SDK_INT + "\n" +
                    "Model No : " + LoggerUtils.getModelNumber() + "\n" +
                    "TimeZone : " + TimeZone.getDefault().getDisplayName();
        } catch (Exception e) {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, context.getClass().getName(), "getMessageBody", e.getMessage());
        }

        return messageInfo;
    }

    public static String getSubject() {
        // The subject is the app name followed by the current local time in the
        // day/month/year_hour:minute form from getTimestamp.
        return LoggerConfig.getInstance().getAppName() + " :: Issue reported on " + getTimestamp();
    }

    public static String getTimestamp() {
        // Uses the device's default locale and time zone. HH is the 24-hour clock, so 2:07 in the
        // afternoon formats as 14:07.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy_HH:mm");
        Date date = new Date();
        return sdf.format(date);
    }
}
