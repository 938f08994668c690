/*
 * Handles a pick from the deposit option popup on the delay-card screen. It shows the label,
 * stores extra info and an optional deduct amount on the activity, then calls refreshAmounts.
 */
package com.alnolin.mine.ui.activity.deposit;

import com.alnolin.commonbase.ui.StringPopup;

class DepositCardDelayInfoListener implements StringPopup.OnStringSelectedListener {
    final DepositCardDelayActivity activity;

    DepositCardDelayInfoListener(DepositCardDelayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String str, String id) {
        this.activity.depositAnchorView.setText("" + str);
        // Exactly two parts set the deduct amount. One part, or three or more, keep only the first
        // part and leave deductAmount empty.
        String[] ids = id.split("SPLIT");
        if (ids.length == 2) {
            this.activity.extraInfo = ids[0];
            this.activity.deductAmount = ids[1];
        } else {
            this.activity.extraInfo = ids[0];
            this.activity.deductAmount = "";
        }
        DepositCardDelayActivity.refreshAmounts(this.activity);
    }
}
