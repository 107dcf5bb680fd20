package com.miretor.wingdriver.utility;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date formatting. formatDate gives the ISO-8601 UTC form the API takes ("2024-05-01T09:30:00.000Z");
 * the other formatters give short local texts for the screen. A null date formats to null.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public static String formatDateTime(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(date);
    }

    public static String formatTime(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Time left until the deadline, e.g. "1d 4h", "3h 20m" or "45m"; a passed deadline gets a
     * leading "-".
     */
    public static String formatTimeLeft(Date deadline) {
        if (deadline == null) {
            return null;
        }
        long millis = deadline.getTime() - System.currentTimeMillis();
        String sign = millis < 0 ? "-" : "";
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.abs(millis));
        long days = minutes / (24 * 60);
        long hours = (minutes / 60) % 24;
        long mins = minutes % 60;
        if (days > 0) {
            return String.format(Locale.US, "%s%dd %dh", sign, days, hours);
        }
        if (hours > 0) {
            return String.format(Locale.US, "%s%dh %dm", sign, hours, mins);
        }
        return String.format(Locale.US, "%s%dm", sign, mins);
    }

    public static String formatDeadline(Date deadline) {
        return formatTimeLeft(deadline);
    }

    /**
     * Hours from start to end as a fraction, e.g. 09:00 to 10:30 the same day gives 1.5.
     */
    public static double hoursBetween(Date start, Date end) {
        return (end.getTime() - start.getTime()) / 3_600_000d;
    }

    public static double getHoursBetween(Date start, Date end) {
        return hoursBetween(start, end);
    }

    public static boolean isSameDay(Date first, Date second) {
        return org.apache.commons.lang3.time.DateUtils.isSameDay(first, second);
    }

    /**
     * Hours as "5h 30m"; 5.5 gives "5h 30m".
     */
    public static String formatHours(Context context, double hours) {
        long minutes = Math.round(hours * 60);
        return String.format(Locale.US, "%dh %dm", minutes / 60, minutes % 60);
    }
}
