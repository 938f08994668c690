package com.ralrolor.projectframe.util;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Small text helpers the screens share: building strings, filling a view with a value from a
 * map, a response or the stored user data, checking such values, debug logs with the tag last,
 * and the events that are broadcast to other screens.
 */
public class IntentTextHelper {

    // ---- builders ----

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start, Object value, String end) {
        return new StringBuilder(start).append(value).append(end);
    }

    public static StringBuilder startBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder joinToBuilder(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    // ---- strings ----

    public static String concatStrings(String a, Object b) {
        return a + b;
    }

    public static String concatPair(String a, String b) {
        return a + b;
    }

    public static String concat(String a, int b) {
        return a + b;
    }

    public static String concat(int a, String b) {
        return a + b;
    }

    public static String concatParts(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String concat(String a, Object b, String c, Object d, String e) {
        return joinToBuilder(a, b, c, d, e).toString();
    }

    public static String appendToString(StringBuilder sb, Object value, String end) {
        return sb.append(value).append(end).toString();
    }

    /**
     * Appends the label's text and then end to sb.
     */
    public static void appendLabel(TextView label, StringBuilder sb, String end) {
        sb.append(label.getText()).append(end);
    }

    /**
     * String.format of format and args, appended to sb; returns the whole text.
     */
    public static String appendFormatted(String format, Object[] args, StringBuilder sb) {
        return sb.append(String.format(format, args)).toString();
    }

    /**
     * The current time in the given format.
     */
    public static String formatNow(SimpleDateFormat format) {
        return format.format(new Date());
    }

    // ---- filling views ----

    /**
     * Shows sb followed by value in the view.
     */
    public static void appendAndSet(StringBuilder sb, String value, TextView view) {
        view.setText(sb.append(value).toString());
    }

    /**
     * Shows sb followed by the map's value for key in the view.
     */
    public static void appendMapValueAndSet(Map<?, ?> map, String key, StringBuilder sb, TextView view) {
        appendAndSet(sb, JsonMapUtils.getString(map, key), view);
    }

    /**
     * Shows sb followed by the map's value for key in the holder's view id.
     */
    public static void appendMapValueToHolder(Map<?, ?> map, String key, StringBuilder sb, CommonViewHolder holder, int id) {
        holder.setText2(id, sb.append(JsonMapUtils.getString(map, key)).toString());
    }

    /**
     * Like appendMapValueToHolder, with suffix after the value.
     */
    public static void setSuffixedText(Map<?, ?> map, String key, StringBuilder sb, String suffix,
                                       CommonViewHolder holder, int id) {
        holder.setText2(id, sb.append(JsonMapUtils.getString(map, key)).append(suffix).toString());
    }

    /**
     * Shows the response's value for key in the holder's view id.
     */
    public static void setResultText(ResponseData data, String key, CommonViewHolder holder, int id) {
        holder.setText2(id, JsonMapUtils.getString(data.getResultMap(), key));
    }

    /**
     * Shows the stored user value for key (as saved at login) in the holder's view id.
     */
    public static void setCachedText(String key, CommonViewHolder holder, int id) {
        holder.setText2(id, ProjectContext.helper.getString(key));
    }

    // ---- checks ----

    /**
     * True when the view with this id shows no text (a form field left empty).
     */
    public static boolean isTextEmpty(CommonViewHolder holder, int id) {
        return TextUtils.isEmpty(holder.getText2(id));
    }

    /**
     * True when the response holds no value for key.
     */
    public static boolean isValueEmpty(ResponseData data, String key) {
        return TextUtils.isEmpty(JsonMapUtils.getString(data.getResultMap(), key));
    }

    /**
     * True when the stored user value for key (as saved at login) equals value.
     */
    public static boolean isCachedValue(String key, String value) {
        return value.equals(ProjectContext.helper.getString(key));
    }

    public static boolean isValueEqual(ResponseData data, String key, String value) {
        return value.equals(JsonMapUtils.getString(data.getResultMap(), key));
    }

    // ---- debug logs: prefix and value make the message, the last argument is the tag ----

    public static void logInfo(String prefix, Object value, String tag) {
        Log.i(tag, prefix + value);
    }

    public static void logDebug(String prefix, Object value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    // ---- events for other screens ----

    /**
     * An event whose task id names what happened (e.g. "updata_my_wallet",
     * "locationResult"); the caller broadcasts it and the listening screens react to the id.
     */
    public static ResponseData createResponse(String taskId) {
        ResponseData data = new ResponseData();
        data.setTaskId(taskId);
        return data;
    }

    /**
     * An intent with the given action.
     */
    public static Intent newIntent(String action) {
        return new Intent(action);
    }
}
