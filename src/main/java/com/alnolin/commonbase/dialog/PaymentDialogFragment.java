/*
 * A payment confirmation dialog built from the "name" and "money" arguments, where money is an int
 * shown divided by 100. payType starts at 0 with the balance icon and label. Tapping the pay-type
 * row opens a bottom sheet whose three rows set payType to 0, 1 or 2 and update the icon and
 * label. The pay button dismisses the dialog and passes payType and the undivided money to the
 * listener.
 */
package com.alnolin.commonbase.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.ui.DialogHelper;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;

public class PaymentDialogFragment extends DialogFragment {

    /**
     * Set through setListener before showing. When it is null, tapping pay only dismisses the
     * dialog.
     */
    private PayConfirmListener listener;

    /**
     * 0, 1 and 2 match the balance, WeChat and Alipay rows of dialog_pay_type.
     */
    private int payType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.pay_dialog);
        dialog.setContentView(R.layout.dialog_pay);
        dialog.setCancelable(true);
        // Arguments must be set before showing. An absent "money" reads as 0.
        String name = getArguments().getString("name");
        int money = getArguments().getInt("money");
        TextView nameTv = (TextView) dialog.findViewById(R.id.nameTv);
        TextView moneyTv = (TextView) dialog.findViewById(R.id.moneyEt);
        final ImageView payIv = (ImageView) dialog.findViewById(R.id.payTypeIv);
        final TextView payTv = (TextView) dialog.findViewById(R.id.payTypeTv);
        nameTv.setText(name);
        // For example, a money value of 1999 is shown as "19.99".
        moneyTv.setText(money / 100f + "");
        View layout = dialog.findViewById(R.id.payType);
        ImageView exit = (ImageView) dialog.findViewById(R.id.closeIv);
        // Reset every time the dialog is created, matching the balance icon and label set just
        // below.
        payType = 0;
        payIv.setImageResource(R.drawable.icon_balance);
        payTv.setText("余额");
        exit.setOnClickListener(v -> PaymentDialogFragment.this.dismiss());
        // Tapping the root view dismisses the dialog, just as the close icon does.
        dialog.findViewById(R.id.rootLayout).setOnClickListener(v -> PaymentDialogFragment.this.dismiss());
        layout.setOnClickListener(v -> {
            // A new bottom sheet is built on each tap. Because it is not cancelable, only the
            // close icon or a choice closes it.
            final CommonViewHolder commonViewHolder = com.ralrolor.projectframe.adapter2.CommonViewHolder.create(getActivity(), R.layout.dialog_pay_type);
            final Dialog bottomDialog = DialogHelper.getInstance().createDialog(getActivity(), commonViewHolder.getItemView());
            bottomDialog.setCancelable(false);
            commonViewHolder.setOnClickListener2(R.id.closeIv, view -> bottomDialog.dismiss());

            /**余额*/
            commonViewHolder.setOnClickListener2(R.id.balanceLayout, view -> {
                payType = 0;
                payIv.setImageResource(R.drawable.icon_balance);
                payTv.setText("余额");
                bottomDialog.dismiss();
            });
            /**微信*/
            commonViewHolder.setOnClickListener2(R.id.wechatLayout, v2 -> {
                payType = 1;
                payIv.setImageResource(R.drawable.icon_wechar_recharge);
                payTv.setText("微信");
                bottomDialog.dismiss();
            });
            /**支付宝*/
            commonViewHolder.setOnClickListener2(R.id.aliLayout, view -> {
                // 支付宝支付
                payType = 2;
                payIv.setImageResource(R.drawable.icon_ali_recharge);
                payTv.setText("支付宝");
                bottomDialog.dismiss();
            });
            bottomDialog.show();
        });
        // Dismisses the dialog before notifying the listener. The listener gets the money argument
        // as stored, not the divided value shown on screen.
        dialog.findViewById(R.id.payTv).setOnClickListener(v -> {
            PaymentDialogFragment.this.dismiss();
            if (listener != null) {
                listener.onConfirm(payType, money);
            }
        });
        return dialog;
    }

    public void setListener(PayConfirmListener listener) {
        this.listener = listener;
    }

    public interface PayConfirmListener {
        void onConfirm(int payType, int money);
    }
}
