/*
 * Handles a pick from the deposit option popup on the private-user delay screen. It shows the
 * label, stores an extra param and an optional deduct amount on the activity, then calls
 * refreshAmounts.
 */
package com.alnolin.mine.ui.activity.deposit;

import com.alnolin.commonbase.ui.StringPopup;

class PrivateUserDelayInfoListener implements StringPopup.OnStringSelectedListener {
    final PrivateUserDelayActivity activity;

    PrivateUserDelayInfoListener(PrivateUserDelayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String str, String id) {
        this.activity.depositLabelView.setText("" + str);
        // Trailing empty parts are dropped by split. Any count other than exactly two keeps only
        // the first part and leaves deductAmount empty.
        String[] ids = id.split("SPLIT");
        if (ids.length == 2) {
            this.activity.extraParam = ids[0];
            this.activity.deductAmount = ids[1];
        } else {
            this.activity.extraParam = ids[0];
            this.activity.deductAmount = "";
        }
        PrivateUserDelayActivity.refreshAmounts(this.activity);
    }
}
