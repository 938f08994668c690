package c.c.a.a;

import android.widget.TextView;

import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.IntentTextHelper;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * The app's own string helpers kept under this short name (not part of any library); most are
 * the IntentTextHelper helpers named beside them.
 */
public class a_2 {

    /** newBuilder */
    public static StringBuilder c(String start) {
        return IntentTextHelper.newBuilder(start);
    }

    /** concatenation */
    public static String b(String a, String b) {
        return a + b;
    }

    /** concatenation */
    public static String a(String a, int b, String c, int d, String e) {
        return IntentTextHelper.concat(a, b, c, d, e);
    }

    /** formatNow */
    public static String a(SimpleDateFormat format) {
        return IntentTextHelper.formatNow(format);
    }

    /**
     * True when a file exists at path.
     */
    public static boolean e(String path) {
        return new File(path).exists();
    }

    /**
     * True when the stored user value for key (as saved at login) equals value.
     */
    public static boolean e(String key, String value) {
        return value.equals(ProjectContext.helper.getString(key));
    }

    /** Shows sb followed by value in the view (IntentTextHelper.appendText). */
    public static void a(StringBuilder sb, String value, TextView view) {
        IntentTextHelper.appendText(sb, value, view);
    }

    /** Shows the stored user value for key in the holder's view id (IntentTextHelper.setCachedText). */
    public static void a(String key, CommonViewHolder holder, int id) {
        IntentTextHelper.setCachedText(key, holder, id);
    }

    /**
     * Appends the label's text and then end to sb.
     */
    public static void a(TextView label, StringBuilder sb, String end) {
        sb.append(label.getText()).append(end);
    }

    /** Appends value and end to sb and returns the whole text. */
    public static String a(StringBuilder sb, int value, String end) {
        return IntentTextHelper.appendDate(sb, value, end);
    }

    /** Debug log of sb and value under tag (IntentTextHelper.logBuilder). */
    public static void b(StringBuilder sb, Object value, String tag) {
        IntentTextHelper.logBuilder(sb, value, tag);
    }

    /** Debug log of prefix and value under tag. */
    public static void b(String prefix, int value, String tag) {
        IntentTextHelper.logInfo(prefix, value, tag);
    }

    /** Debug log of prefix and value under tag. */
    public static void d(String prefix, String value, String tag) {
        IntentTextHelper.logDebug(prefix, value, tag);
    }
}
