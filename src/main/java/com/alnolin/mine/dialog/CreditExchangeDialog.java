package com.alnolin.mine.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * The exchange for points both exchange dialogs share (pay/convertCredit of one type). The amount
 * typed may not be more than there is; while typing, the server's forecast shows the points it
 * gives. Subclasses fill in the texts of dialog_exchange, read the amount and take the result.
 */
abstract class CreditExchangeDialog extends DialogFragment {

    /** The type convertCredit and its forecast use. */
    private final int type;
    private final String emptyMessage;
    private final String wrongMessage;
    private final String shortMessage;
    private EditText inputEt;
    private TextView predictTv;
    /** True while a convertCredit request is waiting for its answer. */
    private boolean exchanging;

    /**
     * @param emptyMessage toast for nothing typed
     * @param wrongMessage toast for an amount that is no number or not above 0
     * @param shortMessage toast for more than there is
     */
    CreditExchangeDialog(int type, String emptyMessage, String wrongMessage, String shortMessage) {
        this.type = type;
        this.emptyMessage = emptyMessage;
        this.wrongMessage = wrongMessage;
        this.shortMessage = shortMessage;
    }

    /** The amount typed, as convertCredit takes it; 0 for text that is not a number. */
    abstract long amount(String text);

    /** What there is to exchange, in the unit of {@link #amount}. */
    abstract long available();

    /** After an exchange, with the amount spent and the points gained. */
    abstract void onExchanged(long amount, int credit);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_exchange);
        predictTv = (TextView) dialog.findViewById(R.id.predictTv);
        inputEt = (EditText) dialog.findViewById(R.id.inputEt);
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                forecast(s.toString().trim());
            }
        });
        dialog.findViewById(R.id.cancelTv).setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.sureTv).setOnClickListener(v -> exchange());
        return dialog;
    }

    /**
     * Shows the points an amount within what there is would give; nothing for any other text.
     */
    private void forecast(final String text) {
        long value = amount(text);
        predictTv.setText("");
        if (value <= 0 || value > available()) {
            return;
        }
        ApiClient.getInstance().predictCreditConversion("convertCreditPredict", type, String.valueOf(value),
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    // An answer for text that has changed since is dropped.
                    if (code == NetCacheConfig.ResultCode.SUCCESS && text.equals(inputEt.getText().toString().trim())) {
                        predictTv.setText("可获得 " + JsonMapUtils.getString(response.getResultMap(), "credits") + " 积分");
                    }
                }));
    }

    private void exchange() {
        if (exchanging) {
            return;
        }
        String text = inputEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(ProjectContext.instance, emptyMessage);
            return;
        }
        final long value = amount(text);
        if (value <= 0) {
            ToastUtils.show(ProjectContext.instance, wrongMessage);
            return;
        }
        if (value > available()) {
            ToastUtils.show(ProjectContext.instance, shortMessage);
            return;
        }
        exchanging = true;
        ApiClient.getInstance().convertCredit("convertCredit", type, String.valueOf(value),
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        int credit = StringUtils.toInt(JsonMapUtils.getString(response.getResultMap(), "credits"));
                        dismiss();
                        onExchanged(value, credit);
                    } else {
                        exchanging = false;
                        ToastUtils.showException(code);
                    }
                }));
    }
}
