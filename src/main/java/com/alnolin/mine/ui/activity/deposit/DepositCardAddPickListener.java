/*
 * Handles a pick from the price popup on the add-card screen. The option value holds a spec id, an
 * amount and an optional floor price joined by "SPLIT". The listener stores the id and the floor
 * on the activity, logs the parsed parts, and switches the amount field between locked and
 * editable.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.text.TextUtils;
import android.view.View;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.ui.StringPopup;

class DepositCardAddPickListener implements StringPopup.OnStringSelectedListener {
    final DepositCardAddActivity activity;

    DepositCardAddPickListener(DepositCardAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String text, String value) {
        this.activity.priceView.setText("" + text);
        String[] parts = value.split("SPLIT");
        String amount;
        // Three parts include a floor price. Otherwise at least two parts are needed, because a
        // single part makes parts[1] throw ArrayIndexOutOfBoundsException.
        if (parts.length == 3) {
            this.activity.selectedSpec = parts[0];
            amount = parts[1];
            this.activity.minPrice = parts[2];
        } else {
            this.activity.selectedSpec = parts[0];
            amount = parts[1];
            this.activity.minPrice = "";
        }
        IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("id:", value, " |priceId:").append(this.activity.selectedSpec).append(" |floorprice:"), this.activity.minPrice, "PopStringList");
        // With no floor, the amount is fixed to the option amount. With a floor, the field is
        // cleared for entry and the hint shows the floor in yuan, e.g. "5000" gives 50.0 before
        // formatDecimal. In both cases receiveEdit gets the option amount.
        if (TextUtils.isEmpty(this.activity.minPrice)) {
            this.activity.amountEdit.setEnabled(false);
            this.activity.amountEdit.setText("" + amount);
            this.activity.amountHintView.setVisibility(View.INVISIBLE);
            this.activity.amountHintView.setText("|||");

            this.activity.receiveEdit.setText("" + amount);
        } else {
            this.activity.amountEdit.setEnabled(true);
            this.activity.amountEdit.setText("");
            this.activity.amountEdit.setHint("请输入收款金额");
            this.activity.amountHintView.setVisibility(View.VISIBLE);
            this.activity.amountHintView.setText(IntentTextHelper.newBuilder("底价").append(DensityUtil.formatDecimal(DensityUtil.parseFloat(this.activity.minPrice) / 100f)).append("元").toString());

            this.activity.receiveEdit.setText("" + amount);
        }
    }
}
