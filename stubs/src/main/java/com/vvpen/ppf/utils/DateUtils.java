// Stand-in for com.vvpen.ppf.utils.DateUtils (part of an outside library no registry serves).
package com.vvpen.ppf.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** The time of day of a millisecond time, e.g. "09:05". */
    public static String getHHmm(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** Date and time of a millisecond time, e.g. "2016-03-01 09:05:30". */
    public static String getYYMMddHHmmss(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
