/*
 * Handles a pick from the price popup on the delay-card screen. The value packs a card id, an
 * amount, a count and an optional floor price joined by "SPLIT". The listener stores the id and
 * the floor on the activity and locks or opens the amount input depending on the floor. It then
 * copies the amount into actualAmountInput and shows the balance after adding the count to the
 * activity's remainValue.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.text.TextUtils;
import android.view.View;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.ui.StringPopup;

class DepositCardDelayPickListener implements StringPopup.OnStringSelectedListener {
    final DepositCardDelayActivity activity;

    DepositCardDelayPickListener(DepositCardDelayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String str, String id) {
        this.activity.anchorView.setText("" + str);
        String[] ids = id.split("SPLIT");
        String amount;
        String count;
        // Four parts include a floor price. Otherwise at least three parts are required, or ids[2]
        // throws ArrayIndexOutOfBoundsException.
        if (ids.length == 4) {
            this.activity.selectedCardId = ids[0];
            amount = ids[1];
            count = ids[2];
            this.activity.minPrice = ids[3];
        } else {
            this.activity.selectedCardId = ids[0];
            amount = ids[1];
            count = ids[2];
            this.activity.minPrice = "";
        }
        IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("id:", id, " |priceId:").append(this.activity.selectedCardId).append(" |floorprice:"), this.activity.minPrice, "PopStringList");
        // An empty floor locks the input to the option amount. A floor such as "8000" opens the
        // input and shows 80.0 through formatDecimal in the hint.
        if (TextUtils.isEmpty(this.activity.minPrice)) {
            this.activity.amountInput.setEnabled(false);
            this.activity.amountInput.setText("" + amount);
            this.activity.hintView.setVisibility(View.INVISIBLE);
            this.activity.hintView.setText("|||");
        } else {
            this.activity.amountInput.setEnabled(true);
            this.activity.amountInput.setText("");
            this.activity.amountInput.setHint("请输入收款金额");
            this.activity.hintView.setVisibility(View.VISIBLE);
            this.activity.hintView.setText(IntentTextHelper.newBuilder("底价").append(DensityUtil.formatDecimal(DensityUtil.parseFloat(this.activity.minPrice) / 100f)).append("元").toString());
        }
        this.activity.actualAmountInput.setText("" + amount);
        // remainValue and count must both be integer strings, or parseInt throws. With remainValue
        // "500" and count "300", total is 800: card type "1" shows 8.0 yuan via formatDecimal in
        // extraInput, "2" shows 剩余800次, "3" shows 剩余800天, and any other type updates nothing.
        int remainValue = Integer.parseInt(this.activity.remainValue);
        int total = remainValue + Integer.parseInt(count);
        if ("1".equals(this.activity.cardType)) {
            this.activity.extraInput.setText(IntentTextHelper.newBuilder("").append(DensityUtil.formatDecimal(total / 100f)).append("元").toString());
        } else if ("2".equals(this.activity.cardType)) {
            this.activity.remainValueView.setText("剩余" + total + "次");
        } else if ("3".equals(this.activity.cardType)) {
            this.activity.remainValueView.setText("剩余" + total + "天");
        }
    }
}
