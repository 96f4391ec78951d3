/*
 * Static helpers for the current time in milliseconds and for converting milliseconds to and from
 * text, with one shared default pattern of year, month, day, hour and minute.
 */
package com.telnodor.shuke.help.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {
    /**
     * One instance is shared by every formatDefaultDate call, and SimpleDateFormat keeps internal
     * state between uses.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());

    /** The current time in milliseconds, as the upload file names use it. */
    public static long timestamp() {
        return now();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatDefaultDate(long millis) {
        return formatDate(millis, DATE_FORMAT);
    }

    public static String formatDate(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static long parseDate(String dateString, SimpleDateFormat format) {
        try {
            return format.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 tells callers the text did not match the format.
            return -1;
        }
    }
}
