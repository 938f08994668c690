/*
 * A reward dialog that shows "name" and a "money" string as given, and lets the user pick how to
 * pay through the same three-row bottom sheet used for payment. payType holds the choice. The
 * reward button only acts when a listener is set and the amount parses above zero. It then
 * dismisses and passes just payType, since the listener does not receive the amount.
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
import com.ralrolor.projectframe.util.StringUtils;

public class RewardDialogFragment extends DialogFragment {
    private PayTypeListener listener;

    /**
     * Starts at 0, the balance option, as an int field default. The bottom sheet rows set it to 0,
     * 1 or 2.
     */
    private int payType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_pay_centre);
        dialog.setCancelable(true);
        String name = getArguments().getString("name");
        // Kept as a string. It is displayed unparsed and parsed only when the reward button is
        // checked.
        String money = getArguments().getString("money");
        TextView nameTv = (TextView) dialog.findViewById(R.id.gvName);
        TextView moneyTv = (TextView) dialog.findViewById(R.id.gvMoney);
        final ImageView payIv = (ImageView) dialog.findViewById(R.id.payTypeIv);
        final TextView payTv = (TextView) dialog.findViewById(R.id.payTypeTv);
        nameTv.setText(name);
        moneyTv.setText(money);


        View layout = dialog.findViewById(R.id.payType);
        ImageView exit = (ImageView) dialog.findViewById(R.id.closeIv);
        // Tapping the root view or the close icon dismisses without notifying the listener.
        View root = dialog.findViewById(R.id.rootLayout);
        /**取消*/
        exit.setOnClickListener(v -> RewardDialogFragment.this.dismiss());
        root.setOnClickListener(v -> RewardDialogFragment.this.dismiss());
        /**选择支付方式*/
        layout.setOnClickListener(v -> {
            // The bottom sheet is rebuilt on every tap and is not cancelable, so only its close
            // icon or a row choice closes it.
            final CommonViewHolder commonViewHolder = com.ralrolor.projectframe.adapter2.CommonViewHolder.create(getActivity(), R.layout.dialog_pay_type);
            final Dialog bottomDialog = DialogHelper.getInstance().createDialog(getActivity(), commonViewHolder.getItemView());
            bottomDialog.setCancelable(false);
            /**取消*/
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
        /**确认支付*/
        dialog.findViewById(R.id.rewardTv).setOnClickListener(view -> {
            // For example, "12.5" parses to 12.5 and proceeds. An amount that parses to 0 or less
            // leaves the dialog open, and the tap does nothing.
            if (listener != null && StringUtils.toFloat(money) > 0.0f) {
                RewardDialogFragment.this.dismiss();
                listener.onClick(payType);
            }
        });
        return dialog;
    }

    public void setListener(PayTypeListener listener) {
        this.listener = listener;
    }

    public interface PayTypeListener {
        void onClick(int type);
    }
}
