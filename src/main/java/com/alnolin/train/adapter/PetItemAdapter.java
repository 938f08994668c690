/*
 * Shows pets as cards. A pet not yet adopted shows its credit price ("free" at 0) with a buy
 * button, and an owned pet shows an owned state with a change button. The button either adopts the
 * pet and then notifies the AdoptCallback, or sets the pet as default and then finishes the host
 * activity with RESULT_OK. Both requests show a loading dialog, which is dismissed when the
 * response is handled.
 */
package com.alnolin.train.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

public class PetItemAdapter extends LoadMoreAdapter {
	
	/**
	 * May be null; the adopt success path checks for null before calling it.
	 */
	private AdoptCallback callback;

	public PetItemAdapter(Context context,AdoptCallback callback) {
		super(context, R.layout.adapter_pet_pet_bag);
		this.callback = callback;
		// The context must be an Activity, used to host the loading dialog and to finish with a
		// result.
		activity = (Activity) context;
	}
	
	private Activity activity;
	
	
	@Override
	protected void bindItem(CommonViewHolder holder, Object item, int position) {
		final Map map = (Map) item;
		
		ImageLoader.loadDefaultImage(context, JsonMapUtils.getString(map, "pet_pic"), (ImageView) holder.findView(R.id.picIv));
		
		// isadopt "0" means not owned; any other value, including a missing one, is treated as
		// owned.
		if ("0".equals(JsonMapUtils.getString(map, "isadopt"))) {
			if ("0".equals(JsonMapUtils.getString(map, "consume_credit"))) {
				holder.setText2(R.id.stateTv, "免费");
			}else {				
				holder.setText2(R.id.stateTv, JsonMapUtils.getString(map, "consume_credit"));
			}
			holder.setVisible(R.id.goldIv, true);
			holder.setImageRes(R.id.bgIv, R.drawable.icon_pet_pet_bag_other);
			holder.setImageRes(R.id.nameBgIv, R.drawable.icon_pet_pet_bag_other_bg);
			holder.setImageRes(R.id.buyIv, R.drawable.icon_pet_pet_bag_buy);
		}else {
			holder.setText2(R.id.stateTv, "已拥有");
			holder.setVisible(R.id.goldIv, false);
			holder.setImageRes(R.id.bgIv, R.drawable.icon_pet_pet_bag_my);
			holder.setImageRes(R.id.nameBgIv, R.drawable.icon_pet_pet_bag_my_bg);
			holder.setImageRes(R.id.buyIv, R.drawable.icon_pet_pet_bag_chage);
		}
		
		holder.setOnClickListener2(R.id.buyIv, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The owned state is read again at click time from the same map, so it reflects
				// any change made to the map after binding.
				if ("0".equals(JsonMapUtils.getString(map, "isadopt"))) {
					// Not owned: the adopt request is sent with the pet's petm_id.
					String petId = JsonMapUtils.getString(map, "petm_id");
					DialogHelper.getInstance().showLoading(activity);
					ApiClient.getInstance().adoptPet("adoptPet", petId, response -> ApiClient.getInstance().handleResponse(response, code -> {
						DialogHelper.getInstance().dismissLoading();
						if (ResultCode.SUCCESS == code) {
							if (null != callback) {
								callback.onComplete();
							}
						}else {
							ToastUtils.showException(code);
						}
					}));
				}else {
					// Owned: peta_id identifies the owned pet to set as default.
					String petaId = JsonMapUtils.getString(map, "peta_id");
					DialogHelper.getInstance().showLoading(activity);
					ApiClient.getInstance().setDefaultPet("getDefaultPet", petaId, response -> ApiClient.getInstance().handleResponse(response, code -> {
						DialogHelper.getInstance().dismissLoading();
						if (ResultCode.SUCCESS == code) {
							// Closes the host activity with RESULT_OK so its caller can react to
							// the new default pet.
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}else {
							ToastUtils.showException(code);
						}
					}));
				}
			}
		});
		

	}
	
	/**
	 * Called only after a successful adopt request.
	 */
	public interface AdoptCallback{
		void onComplete();
	}
	

}
