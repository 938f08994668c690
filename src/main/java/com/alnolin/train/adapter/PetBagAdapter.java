/*
 * Shows the pet backpack, with each row showing the item's picture, count, name and strength; a
 * row tap is handled by ItemClickListener2. Feeding runs in two steps: feedPet shows a loading
 * dialog and sends a use-item request. onItemUsed then handles the reply by decrementing the count
 * or removing the row, and broadcasting the response.
 */
package com.alnolin.train.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

/**
 宠物背包adapter
 */
public class PetBagAdapter extends LoadMoreAdapter {

	/**
	 * Cast from the constructor's context and used as the host for the loading dialog, so the
	 * context must be an Activity.
	 */
	Activity activity;
	private String                         petId;
	
	public PetBagAdapter(Context context, String petId) {
		super(context, R.layout.adapter_pet_bag);
		activity = (Activity) context;
		this.petId=petId;
	}
	
	@Override
	protected void bindItem(CommonViewHolder holder, Object item, int position) {
		
		bindPetBag(holder, (Map) item);
		
	}
	
	protected void bindPetBag(final CommonViewHolder holder, final Map item) {
		ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item, "pet_pic"), (ImageView) holder.findView(R.id.picIv));
		holder.setText2(R.id.numTv, "x" + JsonMapUtils.getString(item, "quantity"));
		holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "pet_name"));
		holder.setText2(R.id.powerTv, "体力值" + JsonMapUtils.getString(item, "strength"));
		
		// A tap anywhere on the row goes to ItemClickListener2, which gets this adapter and the
		// row's map.
		holder.setOnClickListener2(R.id.rootLayout, new ItemClickListener2(this, item));
	}

	// Feeds the pet with one item from the backpack
	void feedPet(final Map item) {
		DialogHelper.getInstance().showLoading(activity);
		// Sends "PET_EAT" with the row's petb_id, and routes the reply to onItemUsed together with
		// the same map.
		ApiClient.getInstance().useItem("PET_EAT", JsonMapUtils.getString(item, "petb_id"), response -> onItemUsed(item, response));
	}
	
	public void onItemUsed(final Map item, ResponseData response) {
		
		ApiClient.getInstance().handleResponse(response, code -> {
			// The loading dialog is dismissed whatever the result code.
			DialogHelper.getInstance().dismissLoading();
			if (ResultCode.SUCCESS == code) {
				ToastUtils.show(ProjectContext.appContext, "喂食成功");
				// On success the count is lowered in place on the same map, e.g. "3" becomes the
				// Integer 2, and replaceItem swaps the row with itself to refresh it. A count of 1
				// or less removes the row.
				int quantity = StringUtils.toInt(JsonMapUtils.getString(item, "quantity"));
				if (quantity > 1) {
					item.put("quantity", quantity - 1);
					replaceItem(item, item);
				} else {
					removeItem(item);
				}
				// Broadcasts the successful response app-wide so other screens can react.
				BaseContext.instance.broadcast(response);
			} else {
				ToastUtils.showException(code);
			}
		});
		
	}
	
	
	
}
