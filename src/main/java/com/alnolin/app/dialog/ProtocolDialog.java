/*
 * Modal dialog that asks the user to accept the user agreement and privacy policy. Reject reports
 * false to the listener. Submit reports true only when the checkbox is ticked and otherwise shows
 * a toast. Two links open the documents in WebProtocolActivity. The dialog never dismisses itself,
 * so the listener has to close it.
 */
package com.alnolin.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrolor.projectframe.util.DensityUtil;
import com.alnolin.app.R;
import com.alnolin.app.ui.WebProtocolActivity;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

public class ProtocolDialog extends Dialog {

    private TextView submitButton;
    private CheckBox agreeCheckBox;
    /**
     * Receives every agree or reject decision, once per tap, so repeated taps report repeatedly.
     */
    private ProtocolListener listener;

    public ProtocolDialog(final Context context, ProtocolListener listener) {
        super(context, R.style.BaseDialog);
        this.listener = listener;
        setContentView(R.layout.dialog_protocol);

        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside can close the dialog, so the buttons are the
        // only way to report a decision.
        setCancelable(false);

        // Screen width minus 40dp of margin. For example, a 1080 px screen with dp2px giving 120
        // yields 960 px.
        int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, 40f);
        getWindow().getAttributes().width = width;
        submitButton = (TextView) findViewById(R.id.submitTv);

        agreeCheckBox = (CheckBox) findViewById(R.id.check_pr);

        findViewById(R.id.rejectTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProtocolDialog.this.listener.onAgreementChanged(false);
            }
        });

        submitButton.setOnClickListener(view -> {
            // An unticked box blocks the true callback; the dialog stays open and only the toast
            // appears.
            if (agreeCheckBox.isChecked()) {
                this.listener.onAgreementChanged(true);
            } else {
                ToastUtils.show(ProjectContext.instance, "请勾选并同意用户协议与隐私政策！");
            }
        });

        // The document URL travels under intent_string and the page title, a String, under
        // intent_int.
        findViewById(R.id.dealTv).setOnClickListener(view -> {
            context.startActivity(new Intent(context, WebProtocolActivity.class)
                    .putExtra("intent_string", "http://agreements.example/useragreement.html")
                    .putExtra("intent_int", "用户协议"));
        });
        findViewById(R.id.privacyTv).setOnClickListener(view -> {
            context.startActivity(new Intent(context, WebProtocolActivity.class)
                    .putExtra("intent_string", "http://agreements.example/privacyagreement.html")
                    .putExtra("intent_int", "隐私政策"));
        });
    }

    public interface ProtocolListener {
        void onAgreementChanged(boolean isAgreed);
    }

}
