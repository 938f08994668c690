package com.ralrolor.projectframe.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

/**
 * Text helpers: emptiness and format checks, lenient number parsing, number formatting and the
 * URLs HttpClient builds from a form map.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True only when the whole text is a web address.
     */
    public static boolean isUrl(String text) {
        return !isEmpty(text) && Patterns.WEB_URL.matcher(text).matches();
    }

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNumber(CharSequence text) {
        return !isEmpty(text) && text.toString().matches("1[3-9]\\d{9}");
    }

    /**
     * True when every value is non-empty; an empty one is logged, not thrown: a list request
     * without a page key is a single unpaged list (SignupPeoplesActivity, CourseDetailActivity),
     * and the list views leave the page out then.
     */
    public static boolean checkNotEmpty(String... values) {
        for (String value : values) {
            if (isEmpty(value)) {
                Log.w("StringUtils", "a required value is empty");
                return false;
            }
        }
        return true;
    }

    // ---- parsing: blank or malformed text gives 0 ----

    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /**
     * Whole part of the number, so "12.5" gives 12.
     */
    public static int toInt(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int toInt(Float value) {
        return value.intValue();
    }

    /**
     * An amount typed in yuan, in whole cents; 0 for text that is not a number.
     */
    public static long yuanToCents(String yuan) {
        try {
            return Math.round(Double.parseDouble(yuan) * 100);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- formatting (always with a dot, so the text parses back) ----

    /**
     * Two decimal places: 2.5 gives "2.50".
     */
    public static String formatDecimal(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * At most two decimal places, trailing zeros dropped: 2.5 gives "2.5", 5.0 gives "5".
     */
    public static String formatFloat(float value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * One decimal place: 87.5 gives "87.5", 8 gives "8.0".
     */
    public static String formatRate(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * Bolds the parts of text given as start/end pairs in indexes (end exclusive).
     */
    public static CharSequence highlight(String text, int[] indexes, boolean bold) {
        SpannableString span = new SpannableString(text);
        for (int i = 0; bold && i + 1 < indexes.length; i += 2) {
            span.setSpan(new StyleSpan(Typeface.BOLD), indexes[i], indexes[i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    // ---- URLs ----

    /**
     * The url with the forms as an encoded query ("?a=1&b=2"); also the cache key of a request.
     */
    public static String buildUrl(String url, Map<?, ?> forms) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<?, ?> entry : forms.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Like buildUrl but with the values unencoded, for reading in the log.
     */
    public static String buildLogUrl(String url, Map<?, ?> forms) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<?, ?> entry : forms.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
