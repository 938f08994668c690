package com.alnolin.mine.ui.activity.deposit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the back-office tests share: a signed-in salesman, finding and tapping what is shown. */
public final class DepositTesting {
    private DepositTesting() {
    }

    /** Signs in with the stand-in's password and stores the profile as the login screen does. */
    public static void signIn(String phone) throws InterruptedException {
        Backend.signIn(phone);
    }

    /** Lays the view out (so lists make their rows) and returns it. */
    public static View laidOut(View root) {
        ShadowLooper.idleMainLooper();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }

    /** The shown view under root whose text is exactly text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return withText(laidOut(activity.getWindow().getDecorView()), text) != null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Taps the entry with this text in the pop-up in front (pickers, filters, calendars). */
    public static void pickInPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pop-up", popup);
        TextView entry = withText(laidOut(popup.getContentView()), text);
        assertNotNull("no \"" + text + "\" in the pop-up", entry);
        entry.performClick();
    }

    /** Taps the view with this text in the dialog in front. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView view = withText(laidOut(dialog.getWindow().getDecorView()), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        view.performClick();
    }

    /** Taps the index-th choice of the choice dialog in front (its labels may be blank). */
    public static void tapChoice(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        List<TextView> choices = new ArrayList<>();
        collectClickable(laidOut(dialog.getWindow().getDecorView()), choices);
        choices.get(index).performClick();
    }

    private static void collectClickable(View view, List<TextView> into) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            into.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectClickable(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Waits for the list to load and returns the view of its row at position, laid out. */
    public static View row(UniversalListView list, int position) throws InterruptedException {
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getAllData().size() > position);
        View row = list.getAdapter().getView(position, null, list.getListView());
        return laidOut(row);
    }

    /** Answers the screen's last request for a result with RESULT_OK and this data. */
    public static void answer(Activity activity, Intent data) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, data);
    }

    /** Asks the stand-in for a list and returns it (to check what a screen stored). */
    public static List<Map<String, Object>> fetch(Fetch fetch, String key) throws InterruptedException {
        AtomicReference<ResponseData> answer = new AtomicReference<>();
        fetch.run(answer);
        Backend.await(() -> answer.get() != null);
        return JsonMapUtils.getList(answer.get().getResultMap(), key);
    }

    public interface Fetch {
        void run(AtomicReference<ResponseData> answer);
    }
}
