/*
 * Lists shop items with a picture, strength gain and credit price. The buy button opens a count
 * dialog through PetBuyClickListener, and the chosen count arrives in buyItem. buyItem wraps the
 * item id and count in a one-element JSON array and posts it with the shop id, and shows a loading
 * dialog until the response is handled.
 */
package com.alnolin.train.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 宠物店adapter
 */
public class PetShopAdapter extends LoadMoreAdapter {
	/**
	 * Package-visible so PetBuyClickListener can host its dialog on it; set by casting the
	 * constructor's context.
	 */
	Activity activity;
	/**
	 * Sent with every purchase to identify the shop.
	 */
	private String shopId;

	public PetShopAdapter(Context context, String shopId) {
		super(context, R.layout.adapter_pet_shop);
		activity = (Activity) context;
		this.shopId=shopId;
	}
	
	@Override
	protected void bindItem(CommonViewHolder holder, Object item, int position) {
		
		bindShop(holder, (Map) item);
		
	}
	
	protected void bindShop(CommonViewHolder holder, Map item) {
		ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(item, "pet_pic"), (ImageView) holder.findView(R.id.picIv));
		holder.setText2(R.id.numTv, "+" + JsonMapUtils.getString(item, "strength"));
		holder.setText2(R.id.goldTv, JsonMapUtils.getString(item, "consume_credit"));
		
		holder.setOnClickListener2(R.id.shopIv, new PetBuyClickListener(this, item));
		
	}

	public void buyItem(Map item, Integer value) {
		Log.e("Debug-E","value: "+value.intValue());
		// The count must not be null, since it is unboxed here.
		final int quantity=value;
		final JSONArray array;
		String petm_id=JsonMapUtils.getString(item, "petm_id");
			// The payload has the form [{"petm_id":"7","quantity":2}]. If a put throws, the array
			// stays empty and the request is still sent with it.
			array = new JSONArray();
			JSONObject object = null;
			try {
				object = new JSONObject();
				object.put("petm_id", petm_id);
				object.put("quantity", quantity);
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		DialogHelper.getInstance().showLoading(activity);
		ApiClient.getInstance().buyItems("buyItems",shopId, array.toString(), response -> ApiClient.getInstance().handleResponse(response, code -> {
			DialogHelper.getInstance().dismissLoading();
			if (ResultCode.SUCCESS == code) {
				// Success only shows a toast; the list itself is left unchanged.
				ToastUtils.show(ProjectContext.appContext, "购买成功");
			}else {
				ToastUtils.showException(code);
			}
		}));
	}
	
	
	
	
	
}
