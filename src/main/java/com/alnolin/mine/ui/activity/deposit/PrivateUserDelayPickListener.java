/*
 * Handles a pick from the price popup on the private-user delay screen. The value packs a fixed
 * amount, an amount, a session count and an optional receipt floor price joined by "SPLIT". Every
 * part except the amount is stored on the activity, the parsed parts are logged, and the amount
 * inputs are set up from them.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.text.TextUtils;
import android.view.View;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.ui.StringPopup;

class PrivateUserDelayPickListener implements StringPopup.OnStringSelectedListener {
    final PrivateUserDelayActivity activity;

    PrivateUserDelayPickListener(PrivateUserDelayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String str, String id) {
        this.activity.priceLabelView.setText("" + str);
        String[] ids = id.split("SPLIT");
        String amount;
        // Four parts include a floor. Otherwise at least three parts are needed, or ids[2] throws
        // ArrayIndexOutOfBoundsException. The first part is stored as fixedAmount and is also the
        // value logged after priceId.
        if (ids.length == 4) {
            this.activity.fixedAmount = ids[0];
            amount = ids[1];
            this.activity.sessionCount = ids[2];
            this.activity.receiptFloorPrice = ids[3];
        } else {
            this.activity.fixedAmount = ids[0];
            amount = ids[1];
            this.activity.sessionCount = ids[2];
            this.activity.receiptFloorPrice = "";
        }
        IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("id:", id, " |priceId:").append(this.activity.fixedAmount).append(" |floorprice:"), this.activity.receiptFloorPrice, "PopStringList");
        // With no floor price the amount is locked to the option amount. With one, the field is
        // cleared for entry and the hint shows the floor, e.g. "9900" gives 99.0 before
        // formatDecimal.
        if (TextUtils.isEmpty(this.activity.receiptFloorPrice)) {
            this.activity.amountInput.setEnabled(false);
            this.activity.amountInput.setText("" + amount);
            this.activity.amountHintView.setVisibility(View.INVISIBLE);
            this.activity.amountHintView.setText("|||");

            // Both branches copy the option amount into receiveAmountInput, so it stays prefilled
            // even when amountInput is cleared for entry.
            this.activity.receiveAmountInput.setText("" + amount);
        } else {
            this.activity.amountInput.setEnabled(true);
            this.activity.amountInput.setText("");
            this.activity.amountInput.setHint("请输入收款金额");
            this.activity.amountHintView.setVisibility(View.VISIBLE);
            this.activity.amountHintView.setText(IntentTextHelper.newBuilder("底价").append(DensityUtil.formatDecimal(DensityUtil.parseFloat(this.activity.receiptFloorPrice) / 100f)).append("元").toString());

            this.activity.receiveAmountInput.setText("" + amount);
        }
    }
}
