package com.alnolin.commonbase.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.alnolin.commonbase.R;
import com.alnolin.commonbase.auth.ApiClient;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.callback.ValueCallback2;
import com.ralrolor.projectframe.util.FileUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds and shows the app's dialogs: the loading dialog, confirm and notice prompts, list
 * pickers and a few special cards. One instance serves the whole app; it keeps the loading
 * dialog and the prompts now showing, so dismiss() can close them from anywhere.
 * The views are built in code over the BaseDialog style.
 */
public class DialogHelper {

    /**
     * The button a prompt was closed with. A prompt with a single button reports LEFT.
     */
    public enum ConfirmResult {
        LEFT, RIGHT
    }

    public interface DialogListener {
        void onResult(ConfirmResult result);
    }

    /**
     * The same callback under the name some screens use; it is a DialogListener, so one method
     * takes both.
     */
    public interface OnDialogResultListener extends DialogListener {
    }

    private static final String SIGNUP_DONE = "报名成功";
    private static final int MAX_UNSCROLLED_ITEMS = 8;

    private static DialogHelper instance;

    private Dialog loadingDialog;
    /** Prompts now showing, oldest first. */
    private final List<Dialog> prompts = new ArrayList<>();

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    // ---------------------------------------------------------------- loading

    public void showLoading(Activity activity) {
        showLoading(activity, false);
    }

    /**
     * Shows the loading dialog over activity. cancelable lets the back key close it. A loading
     * dialog already showing over the same activity is kept.
     */
    public void showLoading(Activity activity, boolean cancelable) {
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getOwnerActivity() == activity) {
            loadingDialog.setCancelable(cancelable);
            return;
        }
        dismissLoading();
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(activity, 20);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(dp(activity, 120));
        box.setBackground(rounded(0xCC000000, dp(activity, 8)));
        box.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(dp(activity, 40), dp(activity, 40)));
        TextView text = new TextView(activity);
        text.setText(R.string.loading);
        text.setTextColor(color(activity, R.color.white));
        text.setTextSize(14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(activity, 12);
        box.addView(text, textParams);

        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setOwnerActivity(activity);
        // Centred at its own size: the dialog theme stretches a wrap-content window to a minimum
        // width, and the window background is transparent.
        dialog.setContentView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(d -> {
            if (loadingDialog == d) {
                loadingDialog = null;
            }
        });
        loadingDialog = dialog;
        dialog.show();
    }

    public void dismissLoading() {
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        close(dialog);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void closeLoading() {
        dismissLoading();
    }

    /**
     * Closes the loading dialog and every prompt now showing.
     */
    public void dismiss() {
        dismissLoading();
        for (Dialog prompt : new ArrayList<>(prompts)) {
            close(prompt);
        }
        prompts.clear();
    }

    public void dismissDialog() {
        dismiss();
    }

    // ---------------------------------------------------------------- confirm prompts

    /**
     * Asks message with two buttons. An empty button text gets the default (Cancel / Confirm).
     * Either button closes the prompt, then reports LEFT or RIGHT.
     */
    public void showConfirm(Activity activity, String message, String leftText, String rightText, DialogListener listener) {
        confirm(activity, message, leftText, rightText, listener);
    }

    public void showConfirm(Activity activity, String message, DialogListener listener) {
        confirm(activity, message, null, null, listener);
    }

    /**
     * Tells that the sign-up went through; its one button reports LEFT.
     */
    public void showConfirm(Activity activity, DialogListener listener) {
        notice(activity, SIGNUP_DONE, listener);
    }

    /**
     * A notice with a title, a message and one Confirm button.
     */
    public void showConfirm(Activity activity, String title, String message, View.OnClickListener listener) {
        showPrompt(activity, title, message, activity.getString(R.string.Confirm), listener, null, null);
    }

    public void showConfirmDialog(Activity activity, String message, String leftText, String rightText, DialogListener listener) {
        confirm(activity, message, leftText, rightText, listener);
    }

    /**
     * A notice with one button labelled buttonText (Confirm when empty).
     */
    public void showConfirmDialog(Activity activity, String message, String buttonText, View.OnClickListener listener) {
        showPrompt(activity, null, message, textOr(activity, buttonText, R.string.Confirm), listener, null, null);
    }

    public void showConfirmWithButtons(Activity activity, String message, String leftText, String rightText, DialogListener listener) {
        confirm(activity, message, leftText, rightText, listener);
    }

    public void showDialog(Activity activity, String message, String leftText, String rightText, DialogListener listener) {
        confirm(activity, message, leftText, rightText, listener);
    }

    public void showDialog(Activity activity, String message, DialogListener listener) {
        confirm(activity, message, null, null, listener);
    }

    /**
     * Tells that the sign-up went through; its one button reports LEFT.
     */
    public void showDialog(Activity activity, DialogListener listener) {
        notice(activity, SIGNUP_DONE, listener);
    }

    public void showDialog(Activity activity, String title, String message, View.OnClickListener listener) {
        showPrompt(activity, title, message, activity.getString(R.string.Confirm), listener, null, null);
    }

    public void showMessage(Activity activity, String title, String message, View.OnClickListener listener) {
        showPrompt(activity, title, message, activity.getString(R.string.Confirm), listener, null, null);
    }

    /**
     * A notice with one Confirm button, which reports LEFT.
     */
    public void show(Activity activity, String message, DialogListener listener) {
        notice(activity, message, listener);
    }

    private void confirm(Activity activity, String message, String leftText, String rightText, DialogListener listener) {
        showPrompt(activity, null, message,
                textOr(activity, leftText, R.string.Cancel), v -> listener.onResult(ConfirmResult.LEFT),
                textOr(activity, rightText, R.string.Confirm), v -> listener.onResult(ConfirmResult.RIGHT));
    }

    private void notice(Activity activity, String message, DialogListener listener) {
        showPrompt(activity, null, message,
                activity.getString(R.string.Confirm), v -> listener.onResult(ConfirmResult.LEFT), null, null);
    }

    /**
     * Shows a prompt: an optional title, an optional message and a button bar. With no rightText
     * the bar holds the left button alone. A button closes the prompt before its click runs.
     * The back key closes it without a result.
     */
    private void showPrompt(Activity activity, String title, CharSequence message,
                            String leftText, View.OnClickListener leftClick,
                            String rightText, View.OnClickListener rightClick) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        LinearLayout panel = panel(activity);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(activity, title, 17, R.color.color_06);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(dp(activity, 20), dp(activity, 20), dp(activity, 20), 0);
            panel.addView(titleView, matchWrap());
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = text(activity, message, 15, R.color.color_06);
            messageView.setGravity(Gravity.CENTER);
            messageView.setLineSpacing(dp(activity, 4), 1f);
            messageView.setPadding(dp(activity, 20), dp(activity, 20), dp(activity, 20), dp(activity, 20));
            panel.addView(messageView, matchWrap());
        } else {
            panel.addView(new View(activity), new LinearLayout.LayoutParams(1, dp(activity, 20)));
        }
        panel.addView(divider(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView left = button(activity, leftText, rightText == null ? R.color.colorPrimary : R.color.text_gray1);
        left.setOnClickListener(v -> {
            dialog.dismiss();
            if (leftClick != null) {
                leftClick.onClick(v);
            }
        });
        bar.addView(left, new LinearLayout.LayoutParams(0, dp(activity, 48), 1f));
        if (rightText != null) {
            bar.addView(divider(activity), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView right = button(activity, rightText, R.color.colorPrimary);
            right.setOnClickListener(v -> {
                dialog.dismiss();
                if (rightClick != null) {
                    rightClick.onClick(v);
                }
            });
            bar.addView(right, new LinearLayout.LayoutParams(0, dp(activity, 48), 1f));
        }
        panel.addView(bar, matchWrap());

        showTracked(activity, dialog, panel);
    }

    /** Sets the content, 80% of the screen wide, and shows it as a tracked prompt. */
    private void showTracked(Activity activity, Dialog dialog, View content) {
        dialog.setOwnerActivity(activity);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(d -> prompts.remove(d));
        // A prompt whose activity was destroyed never reports its dismissal; drop it here.
        for (int i = prompts.size() - 1; i >= 0; i--) {
            Activity owner = prompts.get(i).getOwnerActivity();
            if (owner != null && owner.isDestroyed()) {
                prompts.remove(i);
            }
        }
        prompts.add(dialog);
        dialog.show();
    }

    // ---------------------------------------------------------------- lists

    /**
     * Lists items under each other with Cancel below. A tap closes the list and hands back the
     * item's index; Cancel hands back nothing.
     */
    public void showListDialog(Activity activity, String[] items, ValueCallback2<Integer> callback) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                list.addView(divider(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final int index = i;
            TextView item = button(activity, items[i], R.color.color_06);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onReceiveValue(index);
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 50)));
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);

        // A long list scrolls inside a window 70% of the screen high, Cancel staying below it.
        boolean longList = items.length > MAX_UNSCROLLED_ITEMS;
        LinearLayout panel = panel(activity);
        panel.addView(scroll, longList ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f) : matchWrap());
        View gap = new View(activity);
        gap.setBackgroundColor(color(activity, R.color.color_11));
        panel.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 6)));
        TextView cancel = button(activity, activity.getString(R.string.Cancel), R.color.text_gray1);
        cancel.setOnClickListener(v -> dialog.dismiss());
        panel.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 50)));

        showTracked(activity, dialog, panel);
        if (longList) {
            dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.7f));
        }
    }

    public void showSelectDialog(Activity activity, String[] items, ValueCallback2<Integer> callback) {
        showListDialog(activity, items, callback);
    }

    // ---------------------------------------------------------------- special cards

    /**
     * Asks how many of a shop item to buy: its strength gain, a count from 1 up and the credits
     * the count costs (consume_credit each). Confirm hands back the count.
     */
    public void showBuyCountDialog(Activity activity, Map item, ValueCallback2<Integer> callback) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        final int[] count = {1};
        final float unitCredit = parseFloat(JsonMapUtils.getString(item, "consume_credit"));

        LinearLayout panel = panel(activity);
        TextView title = text(activity, "购买数量", 17, R.color.color_06);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(activity, 20), 0, dp(activity, 8));
        panel.addView(title, matchWrap());
        TextView gain = text(activity, "体力 +" + JsonMapUtils.getString(item, "strength"), 14, R.color.text_gray1);
        gain.setGravity(Gravity.CENTER);
        panel.addView(gain, matchWrap());

        LinearLayout stepper = new LinearLayout(activity);
        stepper.setOrientation(LinearLayout.HORIZONTAL);
        stepper.setGravity(Gravity.CENTER);
        stepper.setPadding(0, dp(activity, 16), 0, dp(activity, 8));
        TextView minus = button(activity, "－", R.color.color_06);
        minus.setBackground(rounded(color(activity, R.color.color_11), dp(activity, 4)));
        TextView countView = text(activity, "1", 18, R.color.color_06);
        countView.setGravity(Gravity.CENTER);
        TextView plus = button(activity, "＋", R.color.color_06);
        plus.setBackground(rounded(color(activity, R.color.color_11), dp(activity, 4)));
        stepper.addView(minus, new LinearLayout.LayoutParams(dp(activity, 40), dp(activity, 40)));
        stepper.addView(countView, new LinearLayout.LayoutParams(dp(activity, 64), dp(activity, 40)));
        stepper.addView(plus, new LinearLayout.LayoutParams(dp(activity, 40), dp(activity, 40)));
        panel.addView(stepper, matchWrap());

        final TextView total = text(activity, "消耗积分：" + formatCredit(unitCredit), 14, R.color.color_01);
        total.setGravity(Gravity.CENTER);
        total.setPadding(0, 0, 0, dp(activity, 20));
        panel.addView(total, matchWrap());

        minus.setOnClickListener(v -> {
            if (count[0] > 1) {
                count[0]--;
                countView.setText(String.valueOf(count[0]));
                total.setText("消耗积分：" + formatCredit(unitCredit * count[0]));
            }
        });
        plus.setOnClickListener(v -> {
            count[0]++;
            countView.setText(String.valueOf(count[0]));
            total.setText("消耗积分：" + formatCredit(unitCredit * count[0]));
        });

        panel.addView(divider(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(activity, activity.getString(R.string.Cancel), R.color.text_gray1);
        cancel.setOnClickListener(v -> dialog.dismiss());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(activity, 48), 1f));
        bar.addView(divider(activity), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView confirm = button(activity, activity.getString(R.string.Confirm), R.color.colorPrimary);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onReceiveValue(count[0]);
        });
        bar.addView(confirm, new LinearLayout.LayoutParams(0, dp(activity, 48), 1f));
        panel.addView(bar, matchWrap());

        showTracked(activity, dialog, panel);
    }

    /**
     * Shows an image: bitmap, or the file at path when bitmap is null. Tapping the image or
     * Confirm closes the dialog and runs listener; Cancel only closes it. cancelable lets the
     * back key close it too.
     */
    public void showImageDialog(Activity activity, String path, boolean cancelable, Bitmap bitmap, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        LinearLayout panel = panel(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setMaxHeight((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f));
        imageView.setImageBitmap(bitmap != null ? bitmap : BitmapFactory.decodeFile(path));
        int padding = dp(activity, 12);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        panel.addView(imageView, matchWrap());
        panel.addView(divider(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(activity, activity.getString(R.string.Cancel), R.color.text_gray1);
        cancel.setOnClickListener(v -> dialog.dismiss());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(activity, 48), 1f));
        bar.addView(divider(activity), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView confirm = button(activity, activity.getString(R.string.Confirm), R.color.colorPrimary);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        bar.addView(confirm, new LinearLayout.LayoutParams(0, dp(activity, 48), 1f));
        panel.addView(bar, matchWrap());

        dialog.setCancelable(cancelable);
        showTracked(activity, dialog, panel);
    }

    /**
     * Shows an image that was downloaded into the cache under fileName (see showImageDialog).
     */
    public void downloadImage(Activity activity, String fileName, boolean cancelable, Bitmap bitmap, View.OnClickListener listener) {
        showImageDialog(activity, FileUtils.getCacheFilePath(fileName), cancelable, bitmap, listener);
    }

    /**
     * Shows a user's card from the trainer/checkTrainer answer: avatar, name and role, with a
     * button to the coach or user homepage. Closes the loading dialog the caller opened first.
     * friendOrCoach tells a chat partner (friend or coach) from a group member.
     */
    public void showUserDialog(Activity activity, String userId, boolean friendOrCoach, ResponseData result) {
        dismissLoading();
        ApiClient.getInstance().handleResponse(result, code -> {
            if (code != NetCacheConfig.ResultCode.SUCCESS) {
                ToastUtils.showException(code);
                return;
            }
            Map<?, ?> user = result.getResultMap();
            boolean trainer = "1".equals(JsonMapUtils.getString(user, "istrainer"));
            final Dialog dialog = new Dialog(activity, R.style.BaseDialog);

            LinearLayout panel = panel(activity);
            panel.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView avatar = new ImageView(activity);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadDefaultHead(activity, JsonMapUtils.getString(user, "icon_url"), avatar);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(activity, 64), dp(activity, 64));
            avatarParams.topMargin = dp(activity, 24);
            panel.addView(avatar, avatarParams);
            TextView name = text(activity, JsonMapUtils.getString(user, "username"), 17, R.color.color_06);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setGravity(Gravity.CENTER);
            name.setPadding(0, dp(activity, 12), 0, dp(activity, 4));
            panel.addView(name, matchWrap());
            TextView role = text(activity, trainer ? "教练" : friendOrCoach ? "好友" : "群成员", 14, R.color.text_gray1);
            role.setGravity(Gravity.CENTER);
            role.setPadding(0, 0, 0, dp(activity, 20));
            panel.addView(role, matchWrap());
            panel.addView(divider(activity), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            TextView homepage = button(activity, "查看主页", R.color.colorPrimary);
            homepage.setOnClickListener(v -> {
                dialog.dismiss();
                String page = trainer ? "com.alnolin.mine.ui.activity.CoachHomepageActivity"
                        : "com.alnolin.mine.ui.activity.HomepageActivity";
                try {
                    activity.startActivity(new Intent(activity, Class.forName(page)).putExtra("intent_string", userId));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            });
            panel.addView(homepage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 48)));

            showTracked(activity, dialog, panel);
            dialog.setCanceledOnTouchOutside(true);
        });
    }

    // ---------------------------------------------------------------- custom content

    /**
     * A sheet along the bottom of the screen, full width, holding contentView. Not shown yet.
     */
    public Dialog createDialog(Activity activity, View contentView) {
        Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * A centred dialog in style, widthRatio of the screen wide, holding contentView. Not shown
     * yet.
     */
    public Dialog createDialog(Activity activity, View contentView, int style, float widthRatio) {
        Dialog dialog = new Dialog(activity, style);
        dialog.setContentView(contentView);
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * widthRatio),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * The bottom sheet of createDialog(activity, contentView), shown.
     */
    public Dialog showCustomDialog(Activity activity, View contentView) {
        Dialog dialog = createDialog(activity, contentView);
        dialog.show();
        return dialog;
    }

    public void setDialogSize(Dialog dialog, int width, int height) {
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Closes the photo viewer of a dialog: the viewer fades out with fadeOut, then parentView
     * hides and the dialog closes. The tapped view takes no second tap meanwhile.
     */
    public void dismissPhotoDialog(View bgView, Animation fadeOut, Dialog dialog, PhotoView photoView, Info info,
                                  FrameLayout parentView, View clickedView) {
        clickedView.setEnabled(false);
        bgView.setVisibility(View.INVISIBLE);
        parentView.startAnimation(fadeOut);
        photoView.postDelayed(() -> {
            parentView.setVisibility(View.GONE);
            dialog.dismiss();
        }, fadeOut.getDuration());
    }

    // ---------------------------------------------------------------- view helpers

    private static void close(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            // The dialog of a destroyed activity went with its window; dismissing it would throw.
            Activity owner = dialog.getOwnerActivity();
            if (owner == null || !owner.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    private static LinearLayout panel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(rounded(color(context, R.color.white), dp(context, 10)));
        return panel;
    }

    private static TextView text(Context context, CharSequence text, float sizeSp, int colorRes) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color(context, colorRes));
        return view;
    }

    private static TextView button(Context context, CharSequence text, int colorRes) {
        TextView view = text(context, text, 16, colorRes);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setClickable(true);
        return view;
    }

    private static View divider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(color(context, R.color.color_11));
        return view;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static GradientDrawable rounded(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static int color(Context context, int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String textOr(Context context, String text, int defaultRes) {
        return TextUtils.isEmpty(text) ? context.getString(defaultRes) : text;
    }

    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** 12.0 reads "12", 12.5 reads "12.5". */
    private static String formatCredit(float credit) {
        return credit == (int) credit ? String.valueOf((int) credit) : String.valueOf(credit);
    }
}
