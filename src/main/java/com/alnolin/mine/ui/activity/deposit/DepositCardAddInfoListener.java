/*
 * Handles a pick from the deposit option popup on the add-card screen. It shows the chosen label,
 * stores a remark and an optional floor price on the activity, then calls refreshAmounts.
 */
package com.alnolin.mine.ui.activity.deposit;

import com.alnolin.commonbase.ui.StringPopup;

class DepositCardAddInfoListener implements StringPopup.OnStringSelectedListener {
    final DepositCardAddActivity activity;

    DepositCardAddInfoListener(DepositCardAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String text, String value) {
        this.activity.depositView.setText("" + text);
        // String.split drops trailing empty parts, so "aSPLIT" yields one part. Any count other
        // than two keeps only the first part and leaves floorPrice empty.
        String[] parts = value.split("SPLIT");
        if (parts.length == 2) {
            this.activity.remark = parts[0];
            this.activity.floorPrice = parts[1];
        } else {
            this.activity.remark = parts[0];
            this.activity.floorPrice = "";
        }
        DepositCardAddActivity.refreshAmounts(this.activity);
    }
}
