/*
 * Popup listener that stores a chosen plan on the add-user activity, shows its name and then tells
 * the activity through onPlanSelected.
 */
package com.alnolin.mine.ui.activity.deposit;

import com.alnolin.commonbase.ui.StringPopup;

class PrivateUserPlanCallback implements StringPopup.OnStringSelectedListener {
    final PrivateUserAddActivity userAddActivity;

    PrivateUserPlanCallback(PrivateUserAddActivity privateUserAddActivity) {
        userAddActivity = privateUserAddActivity;
    }

    @Override
    public void onSelected(String name, String id) {
        userAddActivity.depositView.setText(name + "");
        // The id is split on "SPLIT"; e.g. "A1SPLIT500" gives extraCode "A1" and deductAmount
        // "500", while any other part count keeps only the first part and clears the amount.
        String[] tmpStrs = id.split("SPLIT");
        if (tmpStrs.length == 2) {
            userAddActivity.extraCode = tmpStrs[0];
            userAddActivity.deductAmount = tmpStrs[1];
        } else {
            userAddActivity.extraCode = tmpStrs[0];
            userAddActivity.deductAmount = "";
        }
        PrivateUserAddActivity.onPlanSelected(userAddActivity);
    }
}
