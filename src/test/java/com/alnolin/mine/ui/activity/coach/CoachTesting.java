package com.alnolin.mine.ui.activity.coach;

import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.mine.ui.activity.deposit.DepositTesting;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the coach tests share: signing in against the stand-in, and finding what the screen shows. */
public final class CoachTesting {
    private CoachTesting() {
    }

    /** Signs in with the stand-in's password and stores the profile as the login screen does. */
    public static void signIn(String phone) throws InterruptedException {
        Backend.signIn(phone);
    }

    /** Lays the activity's window out (so lists make their rows) and returns it. */
    public static View shown(Activity activity) {
        return DepositTesting.laidOut(activity.getWindow().getDecorView());
    }

    /** The shown view whose text is exactly text, or null. */
    public static TextView withText(View root, String text) {
        return DepositTesting.withText(root, text);
    }

    /** The nearest view around view (itself included) with the id, e.g. a list row. */
    public static View around(View view, int id) {
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static boolean shows(Activity activity, String text) {
        return DepositTesting.shows(activity, text);
    }

    /** The class of the screen the activity started last, or null. */
    public static String lastStarted(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the button of the prompt in front (DialogHelper's confirm prompts). */
    public static void answerPrompt(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no prompt", dialog);
        View content = dialog.getWindow().getDecorView();
        TextView view = withText(content, button);
        assertNotNull("no button " + button, view);
        view.performClick();
    }

    /**
     * Answers the gallery pick the screen started, and the crop that follows, with a small
     * picture; the screen then uploads the crop.
     */
    public static void answerPhotoPick(Activity activity) throws IOException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }
}
