package com.renviza.fhfy.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EXDateHelper {
    /** Pattern codes: 3 = "yyyy-MM-dd", 18 = "yyyy.MM.dd", others "yyyy-MM-dd HH:mm:ss". */
    private static String getPattern(int pattern) {
        switch (pattern) {
            case 3:
                return "yyyy-MM-dd";
            case 18:
                return "yyyy.MM.dd";
            default:
                return "yyyy-MM-dd HH:mm:ss";
        }
    }

    /** True when updateTime (ms) lies within the last 7 days. */
    public static boolean getSignUpdateData(long updateTime) {
        return updateTime > 0 && System.currentTimeMillis() - updateTime < 7L * 24 * 3600 * 1000;
    }

    /** Milliseconds of a date text in the pattern, 0 when it does not parse. */
    public static long getTimeToLongFromStr(String time, int pattern) {
        try {
            return new SimpleDateFormat(getPattern(pattern), Locale.CHINA).parse(time.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The date text of a time (ms) in the pattern, "" for no time. */
    public static String getTimeToStrFromLong(long time, int pattern) {
        return time > 0 ? new SimpleDateFormat(getPattern(pattern), Locale.CHINA).format(new Date(time)) : "";
    }

    /** Seconds as "mm:ss". */
    public static String showTime(int seconds) {
        seconds = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
