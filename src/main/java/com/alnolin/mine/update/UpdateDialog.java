/*
 * A dialog that shows a version name and an HTML description from a server map, then switches to a
 * download progress view when the user confirms. The confirm button hides the operation buttons,
 * shows the progress row and calls the listener given to setListener, which has to be set before
 * that tap. When force_update is "1" the dialog cannot be cancelled, and both the cancel button
 * and exitIfForced exit the app. updateProgress fills the progress bar only while the progress row
 * is visible.
 */
package com.alnolin.mine.update;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Map;

/**
 * 更新
 *
 */
public class UpdateDialog extends Dialog {
    private LinearLayout operationLayout;

    private LinearLayout progressLayout;

    private TextView progressText;

    private ProgressBar progressBar;

    private OnConfirmListener listener;

    //是否强制更新 "1" 为强制更新
    private String forceUpdate;

    private Button cancelButton;

    /**
     * @param context
     * @param map version_name:版本号,version_desc:版本描述,force_update:是否强制更新
     */
    public UpdateDialog(Context context,Map<String, Object> map) {

        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_update);

        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        this.setCanceledOnTouchOutside(false);
        // 设置宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is the screen width minus 77.4dp. For example, a 1080 px wide screen at density 3
        // loses about 232 px, leaving roughly 848 px.
        lp.width = context.getResources().getDisplayMetrics().widthPixels- DensityUtil.dp2px(context, 77.4f);// 屏幕宽度减去两侧间距
        operationLayout = (LinearLayout) findViewById(R.id.ll_operation);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);

        TextView versionName = (TextView) findViewById(R.id.tv_version_name);
        TextView versionContent = (TextView) findViewById(R.id.tv_update_content);

        versionName.setText(JsonMapUtils.getString(map,"version_name"));
        // version_desc is rendered as HTML, so tags in it format the description.
        versionContent.setText(Html.fromHtml(JsonMapUtils.getString(map,"version_desc")));

        progressBar = (ProgressBar) findViewById(R.id.progressBar_download);
        progressText = (TextView) findViewById(R.id.tv_progress);

        forceUpdate = JsonMapUtils.getString(map, "force_update");
        cancelButton = (Button) findViewById(R.id.tv_update_cancel);

        View confirmButton = findViewById(R.id.tv_update_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                operationLayout.setVisibility(View.GONE);
                // listener is read at tap time, so setListener has to run before the user
                // confirms.
                listener.onConfirm();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first in both cases; only a force_update of exactly "1"
                // also exits the app.
                if (!StringUtils.isEmpty(forceUpdate) && "1".equals(forceUpdate)) {// 退出程序
                    ActivityStack.getInstance().exitApp();
                }
            }
        });

        if (!StringUtils.isEmpty(forceUpdate)
                && "1".equals(forceUpdate)) {
            cancelButton.setText("退出程序");
            // A forced update also ignores the back key, because setCancelable(false) is added to
            // the earlier outside-touch setting.
            setCancelable(false);
        }
    }

    /**
     * 设置按钮监听
     *
     * @param listener
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 取消升级
     */
    public void exitIfForced() {
        dismiss();
        if (!StringUtils.isEmpty(forceUpdate)
                && "1".equals(forceUpdate)) {// 退出程序
            ActivityStack.getInstance().exitApp();
        }
    }

    /**
     * 更新进度
     *
     * @param progress
     */
    public void updateProgress(int progress) {
        // Values that arrive before confirm or after dismiss are dropped. A progress of 42 sets
        // the bar and shows "42%".
        if (progressLayout.getVisibility() == View.VISIBLE && isShowing()) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }

    /**
     * 自定义对话框监听，点击确定按钮时回调onConfirm。
     */
    public interface OnConfirmListener {
        public void onConfirm();
    }

}
