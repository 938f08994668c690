/*
 * Builds a reward dialog that shows a name and an amount taken from the fragment's arguments, and
 * calls RewardListener.onReward when the reward button is tapped for a positive amount. The
 * arguments must be set before the dialog is created.
 */
package com.alnolin.train.cast;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.train.R;
import com.ralrolor.projectframe.util.StringUtils;

public class RewardDialogFragment extends DialogFragment {
    private RewardListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_pay_integral);
        dialog.setCancelable(true);
        // Both values come from the arguments bundle under the keys name and money; money stays a
        // string until the tap, when it is parsed.
        String name = getArguments().getString("name");
        String money = getArguments().getString("money");
        TextView nameTv = (TextView) dialog.findViewById(R.id.gvName);
        TextView moneyTv = (TextView) dialog.findViewById(R.id.gvMoney);
        nameTv.setText(name);
        moneyTv.setText(money);
        ((ImageView) dialog.findViewById(R.id.closeIv)).setOnClickListener(v -> dismiss());
        // Tapping anywhere on the root layout also closes the dialog.
        dialog.findViewById(R.id.rootLayout).setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.rewardTv).setOnClickListener(v -> {
            // If the amount parses to zero or less, or no listener is set, the tap does nothing
            // and the dialog stays open. With an amount of 5, the dialog is dismissed first and
            // then onReward is called.
            if (listener != null && StringUtils.toFloat(money) > 0) {
                dismiss();
                listener.onReward();
            }
        });
        return dialog;
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    public interface RewardListener {
        void onReward();
    }
}
