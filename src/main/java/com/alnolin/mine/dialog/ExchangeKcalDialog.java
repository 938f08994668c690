package com.alnolin.mine.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.util.StringUtils;

/**
 * Exchanges burnt calories not yet exchanged for points (pay/convertCredit, type 1). The argument
 * "kcal" is what there is to exchange; more than that is refused. After the exchange the listener
 * gets the points gained.
 */
public class ExchangeKcalDialog extends CreditExchangeDialog {

    /** The type convertCredit and its forecast use for calories. */
    private static final int TYPE_CALORIE = 1;

    public interface OnExchangeListener {
        void onExchange(int credit);
    }

    private OnExchangeListener listener;
    private int kcal;

    public ExchangeKcalDialog() {
        super(TYPE_CALORIE, "请输入兑换的卡路里", "请输入正确的卡路里", "卡路里不足");
    }

    public void setOnExchangeListener(OnExchangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        kcal = getArguments().getInt("kcal");

        ((TextView) dialog.findViewById(R.id.titleTv)).setText("卡路里兑换积分");
        ((TextView) dialog.findViewById(R.id.balanceTv)).setText("可兑换卡路里 " + kcal + " kcal");
        EditText inputEt = (EditText) dialog.findViewById(R.id.inputEt);
        inputEt.setHint("请输入兑换的卡路里");
        inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        return dialog;
    }

    @Override
    long amount(String text) {
        return StringUtils.toInt(text);
    }

    @Override
    long available() {
        return kcal;
    }

    @Override
    void onExchanged(long value, int credit) {
        if (listener != null) {
            listener.onExchange(credit);
        }
    }
}
