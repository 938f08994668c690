package com.alnolin.mine.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.alnolin.mine.R;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.StringUtils;

/**
 * Exchanges wallet balance for points (pay/convertCredit, type 2, amount in cents). The argument
 * "money" is the balance in cents; the amount is typed in yuan and may not be more than the
 * balance. After the exchange the listener gets the cents spent and the points gained.
 */
public class ExchangeBalanceDialog extends CreditExchangeDialog {

    /** The type convertCredit and its forecast use for balance. */
    private static final int TYPE_BALANCE = 2;

    public interface OnExchangeListener {
        void onExchange(int money, int credit);
    }

    private OnExchangeListener listener;
    /** The balance in cents. */
    private int balance;

    public ExchangeBalanceDialog() {
        super(TYPE_BALANCE, "请输入兑换金额", "请输入正确的金额", "余额不足");
    }

    public void setOnExchangeListener(OnExchangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        balance = getArguments().getInt("money");

        ((TextView) dialog.findViewById(R.id.titleTv)).setText("余额兑换积分");
        ((TextView) dialog.findViewById(R.id.balanceTv)).setText("可用余额 ¥" + DensityUtil.formatDecimal(balance / 100.0));
        EditText inputEt = (EditText) dialog.findViewById(R.id.inputEt);
        inputEt.setHint("请输入兑换金额（元）");
        inputEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return dialog;
    }

    @Override
    long amount(String text) {
        return StringUtils.yuanToCents(text);
    }

    @Override
    long available() {
        return balance;
    }

    @Override
    void onExchanged(long cents, int credit) {
        if (listener != null) {
            listener.onExchange((int) cents, credit);
        }
    }
}
