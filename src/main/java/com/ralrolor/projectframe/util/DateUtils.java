package com.ralrolor.projectframe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Year, month and day go around as unpadded number strings ("2024", "3", "5"),
 * the same form the date pickers give.
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK_KEYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    private static final String[] WEEK_SHORT = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_LONG = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getCurrentMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getCurrentDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The weekday of a date: the English key ("monday") when asKey is true, else "周一".
     */
    public static String getWeekday(String year, String month, String day, boolean asKey) {
        int index = weekdayIndex(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        return asKey ? WEEK_KEYS[index] : WEEK_SHORT[index];
    }

    /**
     * The weekday of a date as "星期一".
     */
    public static String getChineseWeekday(int year, int month, int day) {
        return WEEK_LONG[weekdayIndex(year, month, day)];
    }

    private static int weekdayIndex(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * The date the given number of days before a "yyyy-MM-dd" date, in the same form.
     */
    public static String subtractDays(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDate(date, "yyyy-MM-dd"));
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return formatTimestamp(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    /**
     * Milliseconds of a date text in the given pattern, or 0 when it does not parse.
     */
    public static long parseDate(String text, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.US).parse(text);
            return date.getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text, as the server writes create_time.
     */
    public static long parseDateTime(String text) {
        return parseDate(text, DATE_TIME);
    }

    public static String formatTimestamp(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Like formatTimestamp, for milliseconds written as decimal text.
     */
    public static String formatTimestampString(String millis, String pattern) {
        return formatTimestamp(Long.parseLong(millis), pattern);
    }
}
