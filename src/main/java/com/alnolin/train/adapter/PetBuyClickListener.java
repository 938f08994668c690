/*
 * Opens a buy-count dialog for one shop item, then passes the chosen count and the item map to the
 * adapter's buyItem.
 */
package com.alnolin.train.adapter;

import android.view.View;

import com.alnolin.commonbase.ui.DialogHelper;

import java.util.Map;

class PetBuyClickListener implements View.OnClickListener {

	final PetShopAdapter adapter;
	final Map item;

	PetBuyClickListener(PetShopAdapter adapter, Map map) {
		this.adapter=adapter;
		this.item = map;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.getInstance().showBuyCountDialog(adapter.activity, item, result -> adapter.buyItem(item, result));
	}


}
