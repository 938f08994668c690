/*
 * Confirms a reward payment. It shows the recipient name and amount from the arguments, lets the
 * user choose balance (0), WeChat (1) or Alipay (2), and reports the chosen code to a
 * PayTypeListener when the reward button is tapped. The choice lives in payType, which
 * onSaveInstanceState stores and onCreateDialog restores together with its icon and label. The
 * listener is not saved, so setPayListener must be called again after the dialog is recreated, or
 * the button does nothing.
 */
package app.redpacket.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.commonbase.ui.DialogHelper;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

public class RewardPayDialog extends DialogFragment {

    /**
     * 0 means balance, 1 WeChat, 2 Alipay; these same codes are what the listener receives.
     */
    private int payType = 0;
    private PayTypeListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_reward_pay);
        dialog.setCancelable(true);

        final String name = getArguments().getString("name");
        final String money = getArguments().getString("money");
        final boolean isAnchor = getArguments().getBoolean("isAnchor");

        final TextView nameTv = (TextView) dialog.findViewById(R.id.gvName);
        final TextView moneyTv = (TextView) dialog.findViewById(R.id.gvMoney);
        final ImageView payTypeIv = (ImageView) dialog.findViewById(R.id.payTypeIv);
        final TextView payTypeTv = (TextView) dialog.findViewById(R.id.payTypeTv);
        // Only codes 1 and 2 change the icon and label on restore; code 0 keeps the layout's own
        // display.
        if (savedInstanceState != null) {
            payType = savedInstanceState.getInt("payType", payType);
            if (payType == 1) {
                payTypeIv.setImageResource(R.drawable.icon_wechar_recharge);
                payTypeTv.setText("微信");
            } else if (payType == 2) {
                payTypeIv.setImageResource(R.drawable.icon_ali_recharge);
                payTypeTv.setText("支付宝");
            }
        }
        nameTv.setText(name);
        moneyTv.setText(money);
        final View payTypeRootLayout = dialog.findViewById(R.id.payType);

        ImageView closeIv = (ImageView) dialog.findViewById(R.id.closeIv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardPayDialog.this.dismiss();
            }
        });

        View rootView = dialog.findViewById(R.id.rootLayout);
        // Tapping the root layout dismisses the dialog, just as the close icon does.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardPayDialog.this.dismiss();
            }
        });

        //选择支付类型
        payTypeRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh chooser dialog is built on each tap. It is not cancelable, so only its
                // close icon or a choice closes it.
                final CommonViewHolder holder = CommonViewHolder.create(getActivity(), R.layout.dialog_reward_type);
                final Dialog payTypeDialog = DialogHelper.getInstance().showCustomDialog(getActivity(), holder.getItemView());
                payTypeDialog.setCancelable(false);

                holder.setOnClickListener(R.id.closeIv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payTypeDialog.dismiss();
                    }
                });

                holder.setOnClickListener(R.id.balanceLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payType = 0;
                        payTypeIv.setImageResource(R.drawable.icon_balance);
                        payTypeTv.setText("余额");
                        payTypeDialog.dismiss();
                    }
                });

                holder.setOnClickListener(R.id.wechatLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In anchor mode, WeChat and Alipay only show a toast, and the chooser
                        // stays open with the previous choice unchanged.
                        if (isAnchor) {
                            ToastUtils.show(ProjectContext.instance, "主播端仅支持余额支付");
                            return;
                        }
                        payType = 1;
                        payTypeIv.setImageResource(R.drawable.icon_wechar_recharge);
                        payTypeTv.setText("微信");
                        payTypeDialog.dismiss();
                    }
                });

                holder.setOnClickListener(R.id.aliLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAnchor) {
                            ToastUtils.show(ProjectContext.instance, "主播端仅支持余额支付");
                            return;
                        }
                        payType = 2;
                        payTypeIv.setImageResource(R.drawable.icon_ali_recharge);
                        payTypeTv.setText("支付宝");
                        payTypeDialog.dismiss();
                    }
                });

                payTypeDialog.show();
            }
        });

        //确认打赏
        View payBtn = dialog.findViewById(R.id.rewardTv);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment proceeds only when a listener is set and the amount parses above zero,
                // so a money of "0" does nothing; the dialog closes before the listener runs.
                if (listener != null && StringUtils.toFloat(money) > 0) {
                    dismiss();
                    listener.onClick(payType);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the code lets a recreated dialog, for example after rotation, keep the user's
        // payment choice.
        outState.putInt("payType", payType);
    }

    public void setPayListener(PayTypeListener listener) {
        this.listener = listener;
    }

    public interface PayTypeListener {
        void onClick(int payType);
    }
}
