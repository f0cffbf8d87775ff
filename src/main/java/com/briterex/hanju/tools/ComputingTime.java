package com.briterex.hanju.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times in seconds since the epoch and their display.
 */
public class ComputingTime {

    public static int getCurDateTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * seconds formatted with pattern, e.g. ("yyyy-MM-dd", 0) gives "1970-01-01" in UTC.
     */
    public static String getInitTime(String pattern, int seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * Seconds of a "yyyy-MM-dd HH:mm:ss" time, 0 when it can't be read.
     */
    public static int getTime(String time) {
        try {
            return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * How long ago seconds was: 刚刚, N分钟前, N小时前, N天前, then the date.
     */
    public static String tribeTime(int seconds) {
        int ago = getCurDateTime() - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 86400 * 7) {
            return ago / 86400 + "天前";
        }
        return getInitTime("yyyy-MM-dd", seconds);
    }
}
