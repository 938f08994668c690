/*
 * Popup listener for a price choice. It unpacks the chosen id into the activity's price fields and
 * sets up the amount input. When there is no floor price it locks the input to the listed price;
 * when there is one it opens the input for entry and shows the floor price beside it.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.ui.StringPopup;

class PrivateUserPriceCallback implements StringPopup.OnStringSelectedListener {
    final PrivateUserAddActivity userAddActivity;

    PrivateUserPriceCallback(PrivateUserAddActivity privateUserAddActivity) {
        userAddActivity = privateUserAddActivity;
    }

    @Override
    public void onSelected(String name, String id) {
        userAddActivity.priceView.setText(name + "");
        String[] tmpStrs = id.split("SPLIT");
        String price;
        // The id must hold at least three SPLIT-separated parts (priceId, price, quantity); a
        // fourth part, when present, is the floor price.
        if (tmpStrs.length == 4) {
            userAddActivity.selectedPriceId = tmpStrs[0];
            price = tmpStrs[1];
            userAddActivity.quantity = tmpStrs[2];
            userAddActivity.floorPrice = tmpStrs[3];
        } else {
            userAddActivity.selectedPriceId = tmpStrs[0];
            price = tmpStrs[1];
            userAddActivity.quantity = tmpStrs[2];
            userAddActivity.floorPrice = "";
        }
        Log.e("PopStringList", "id:" + id + " |priceId:" + userAddActivity.selectedPriceId
                + " |floorprice:" + userAddActivity.floorPrice);
        // Without a floor price the amount is fixed to the list price, the input is disabled and
        // the floor label is hidden.
        if (TextUtils.isEmpty(userAddActivity.floorPrice)) {
            userAddActivity.amountInput.setEnabled(false);
            userAddActivity.amountInput.setText(price + "");
            userAddActivity.amountLabel.setVisibility(View.INVISIBLE);
            userAddActivity.amountLabel.setText("|||");
            userAddActivity.totalInput.setText(price + "");
            return;
        }
        userAddActivity.amountInput.setEnabled(true);
        userAddActivity.amountInput.setText("");
        userAddActivity.amountInput.setHint("请输入收款金额");
        userAddActivity.amountLabel.setVisibility(View.VISIBLE);
        // The floor price is divided by 100 before formatting, so "12345" is passed to
        // formatDecimal as 123.45.
        userAddActivity.amountLabel.setText("底价" + DensityUtil.formatDecimal(DensityUtil.parseFloat(userAddActivity.floorPrice) / 100.0f) + "元");
        userAddActivity.totalInput.setText(price + "");
    }
}
