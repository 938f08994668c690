package com.alnolin.commonbase.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;

import com.alnolin.commonbase.R;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * Bottom input bar for a comment: the text and a send button. Send refuses empty text; otherwise
 * it closes the bar, clears it and hands the text to the submit listener.
 */
public class CommentDialog extends Dialog {

    public interface SubmitListener {
        void onSubmit(String text);
    }

    private SubmitListener submitListener;
    private EditText commentEt;

    public CommentDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        getWindow().setGravity(Gravity.BOTTOM);
        commentEt = (EditText) findViewById(R.id.commentEt);
        findViewById(R.id.sendTv).setOnClickListener(v -> {
            String text = commentEt.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtils.show(getContext(), "请输入评论内容");
                return;
            }
            dismiss();
            commentEt.setText("");
            if (submitListener != null) {
                submitListener.onSubmit(text);
            }
        });
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }
}
