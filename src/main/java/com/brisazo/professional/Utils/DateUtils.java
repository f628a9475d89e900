/*
 * Static helpers that read, build, format and parse dates with Calendar and SimpleDateFormat. Each
 * call creates its own Calendar and formatter from the current moment in the default time zone.
 * Builders overwrite only the fields they are given, so the fields they leave alone carry over
 * from now. Parsers pass a ParseException to the crash reporter and logger, then fall back to the
 * current moment instead of throwing. Month arguments and results are zero-based Calendar.MONTH
 * values, and weekday values follow Calendar.DAY_OF_WEEK, where Sunday is 1.
 */
package com.brisazo.professional.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import brisazo.logging.AppLogger;
import brisazo.crash.CrashReporter;

public class DateUtils {


    /**
     * Returns the length of the given zero-based month in the current year, so month 1 gives 29 in
     * a leap year and 28 otherwise.
     */
    public static int getDaysInMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        // Avoid rolling into the next month when today's day does not exist in the target month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);

        Locale locale = new Locale("en", "IN");

        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        // Zero-based, so January is 0 and December is 11.
        return calendar.get(Calendar.MONTH);
    }

    public static int getCurrentDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        // Runs from 1 for Sunday to 7 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static long getCurrentTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Current local time on a 24-hour clock, so 2:05:09 in the afternoon prints its time part as
     * 14:05:09.
     */
    public static String getCurrentTimestamp() {
        Locale locale = new Locale("en", "IN");
        Calendar cal = Calendar.getInstance(Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        return sdf.format(cal.getTime());
    }

    /**
     * Three-letter month name for a zero-based month, such as Jan for 0. The current year is kept
     * but does not change the name.
     */
    public static String getMonthShortName(int month) {
        Locale locale = new Locale("en", "IN");
        Calendar cal = Calendar.getInstance();

        // Avoid rolling into the next month when today's day does not exist in the target month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);

        SimpleDateFormat sdf = new SimpleDateFormat("MMM", locale);
        return sdf.format(cal.getTime());
    }

    /**
     * Setting DAY_OF_WEEK moves the calendar to that weekday within the current week, and only the
     * weekday is printed, so 1 gives Sun and 7 gives Sat.
     */
    public static String getDayShortName(int day) {
        Locale locale = new Locale("en", "IN");
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.DAY_OF_WEEK, day);

        SimpleDateFormat sdf = new SimpleDateFormat("EEE", locale);
        return sdf.format(cal.getTime());
    }

    public static String getDayOfWeekName(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Locale locale = new Locale("en", "IN");
        // Prints the full weekday name, such as Monday.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", locale); // E-short, EEEE - long
        return sdf.format(cal.getTime());
    }

    /**
     * Returns yesterday at 00:00:00 when start is true, otherwise at 23:59:00. add(DATE, -1) rolls
     * over month and year, so on the first of a month the result falls on the last day of the
     * previous month.
     */
    public static Date getYesterdayBoundary(boolean start) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.HOUR_OF_DAY, start ? 0 : 23);
        cal.set(Calendar.SECOND, 0);

        if (start) {
            cal.set(Calendar.MINUTE, 0);
        } else {
            cal.set(Calendar.MINUTE, 59);
        }

        return cal.getTime();
    }

    /**
     * Same as getYesterdayBoundary but for tomorrow. On the last day of a month it moves into the
     * next month.
     */
    public static Date getTomorrowBoundary(boolean start) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, start ? 0 : 23);
        cal.set(Calendar.SECOND, 0);

        if (start) {
            cal.set(Calendar.MINUTE, 0);
        } else {
            cal.set(Calendar.MINUTE, 59);
        }

        return cal.getTime();
    }

    /**
     * Same boundary times, but for today.
     */
    public static Date getDayBoundary(boolean start) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, start ? 0 : 23);
        cal.set(Calendar.SECOND, 0);

        if (start) {
            cal.set(Calendar.MINUTE, 0);
        } else {
            cal.set(Calendar.MINUTE, 59);
        }

        return cal.getTime();
    }

    public static String formatDayMonth(Date date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        cal.setTime(date);

        // Keeps the spaces around the hyphen, so the fifth of March prints as "05 - Mar".
        SimpleDateFormat sdf = new SimpleDateFormat("dd - MMM", locale);
        return sdf.format(cal.getTime());
    }

    public static String formatTimeOfDay(Date date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        cal.setTime(date);
        // 12-hour clock with the locale's AM/PM marker, so 14:30 prints as 02:30 followed by the
        // PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", locale);

        return sdf.format(cal.getTime());
    }

    public static String formatShortDate(Date date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        cal.setTime(date);

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy", locale);
        return sdf.format(cal.getTime());
    }

    /**
     * Builds 24-hour text from an hour and a minute, so (9, 5) gives 09:05:00. Calendar is
     * lenient, so an hour above 23 rolls into the next day, and 25 prints as 01.
     */
    public static String formatTime(int h, int m) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");

        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);
        cal.set(Calendar.SECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", locale);
        return sdf.format(cal.getTime());
    }

    public static String formatTime12Hour(Date date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        cal.setTime(date);

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", locale);
        return sdf.format(cal.getTime());
    }

    /**
     * Turns stored 24-hour text such as 14:30:00 into 12-hour text such as 02:30 with a PM marker.
     * If parsing fails, the current time is formatted instead.
     */
    public static String formatTime12HourFromString(String time) {
        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        SimpleDateFormat getTimeFormat = new SimpleDateFormat("HH:mm:ss", locale);

        try {
            Date date = getTimeFormat.parse(time);
            cal.setTime(date);
        } catch (ParseException e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DateUtils", "getTime12HrFomrat", e.getMessage(), e.getStackTrace());
        }

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", locale);
        return sdf.format(cal.getTime());
    }

    public static String formatClockTime(Date date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        cal.setTime(date);

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", locale);
        return sdf.format(cal.getTime());
    }

    public static String formatDateTime12Hour(Date date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        cal.setTime(date);

        // Day, short month name and four-digit year, followed by 12-hour time with its marker.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", locale);
        return sdf.format(cal.getTime());
    }

    public static String formatDateTime(Date date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        cal.setTime(date);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        return sdf.format(cal.getTime());
    }

    public static String formatDateDisplay(Date date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        cal.setTime(date);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", locale);
        return sdf.format(cal.getTime());
    }

    /**
     * Parses a date-time string and returns only its date part as dd-MMM-yyyy. If parsing fails,
     * today's date is returned after the error is reported.
     */
    public static String reformatToDisplayDate(String date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        SimpleDateFormat getDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", locale);

        try {
            Date getDate = getDateFormat.parse(date);
            cal.setTime(getDate);
        } catch (ParseException e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DateUtils", "getDateStringWithYear", e.getMessage(), e.getStackTrace());
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", locale);
        return sdf.format(cal.getTime());
    }

    /**
     * If parsing fails, it returns the current moment, which callers cannot tell apart from a real
     * value. Hours are read with HH (0-23).
     */
    public static Date parseDateFromDatabase(String date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        SimpleDateFormat getDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);

        try {
            Date getDate = getDateFormat.parse(date);
            cal.setTime(getDate);
        } catch (ParseException e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DateUtils", "getCalendarFromDatabase", e.getMessage(), e.getStackTrace());
        }

        return cal.getTime();
    }

    /**
     * Reads hours with HH (0-23), as parseDateFromDatabase does.
     */
    public static Date parseDateTimeFromDatabase(String date) {

        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");
        SimpleDateFormat getDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);

        try {
            Date getDate = getDateFormat.parse(date);
            cal.setTime(getDate);
        } catch (ParseException e) {
            CrashReporter.report(e);
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "DateUtils", "getCalendarFromDatabase", e.getMessage(), e.getStackTrace());
        }

        return cal.getTime();
    }

    public static long getMillis(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    /**
     * Epoch milliseconds for a day, zero-based month and year. The time of day comes from the
     * current clock through createDate.
     */
    public static long getMillisForDate(int day, int month, int year) {

        Date date = createDate(day, month, year);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getTimeInMillis();
    }

    /**
     * This getter and the ones below read a single Calendar field of the date in the default time
     * zone.
     */
    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }

    public static int getDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MINUTE);
    }

    /**
     * Calendar resolves the fields only when getTime is called, so setting the day first does not
     * roll it over against the current month. An out-of-range day is still resolved leniently, so
     * day 31 with month 1 moves into March. Hour, minute, second and millisecond stay as they are
     * now.
     */
    public static Date createDate(int day, int month, int year) {
        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");

        cal.set(Calendar.DATE, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);

        return cal.getTime();
    }

    /**
     * A whole minute: seconds and milliseconds are zero.
     */
    public static Date createDateTime(int day, int month, int year, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");

        cal.set(Calendar.DATE, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        // HOUR_OF_DAY takes 0-23, so 18 means six in the evening.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Unlike createDateTime, the milliseconds stay as read from the current clock.
     */
    public static Date createDateTimeWithSeconds(int day, int month, int year, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        Locale locale = new Locale("en", "IN");

        cal.set(Calendar.DATE, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);

        return cal.getTime();
    }

    /**
     * Moves to weekday daySelected in the current week, then daysToAdd days further, and sets the
     * time to h:m:00. For example, daySelected 2 (Monday) with daysToAdd 7 gives Monday of next
     * week. Which week counts as current follows the default locale's first day of the week.
     */
    public static Date createDateFromWeekday(int daySelected, int daysToAdd, int h, int m) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, daySelected);
        cal.add(Calendar.DAY_OF_WEEK, daysToAdd);

        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);
        cal.set(Calendar.SECOND, 0);

        return cal.getTime();
    }


}
