package com.alnolin.mine.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.ralrolor.projectframe.base.ProjectContext;

import org.robolectric.shadows.ShadowDialog;

/** What the tests of the mine screens share: a signed-in user, typing, and the buttons of a prompt. */
final class MineScreens {
    private MineScreens() {
    }

    /** Signs in through the stand-in and stores the session as the login screen does. */
    static void signIn(String phone) throws InterruptedException {
        Backend.signIn(phone);
        Backend.await(() -> !ProjectContext.helper.getString("token").isEmpty());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the view showing this text in the latest dialog. */
    static void tap(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View view = find(dialog.getWindow().getDecorView(), label);
        assertNotNull("no \"" + label + "\" in the dialog", view);
        view.performClick();
    }

    static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the screen out (lists make their rows then) and tells whether a view shows this text. */
    static boolean shows(Activity activity, String label) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View view = find(root, label);
        return view != null && view.isShown();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
