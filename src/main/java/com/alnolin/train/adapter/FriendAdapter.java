/*
 * Lays out each friend as a square avatar cell, with six cells fitting across the screen. Tapping
 * a friend's avatar opens the coach homepage or the regular user homepage, with the friend's user
 * id. Tapping the signed-in user's own avatar does nothing.
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 我的好友adapter
 */
public class FriendAdapter extends CommonAdapter {
	
	/**
	 * Built once and set on every item view, so all cells share one size.
	 */
	RelativeLayout.LayoutParams itemParams;
	
	public FriendAdapter(Context context) {
		super(context, R.layout.adapter_train_friend);
		// Each side is (screen width − 20dp) / 6; e.g. a 1080px screen at density 3 gives (1080 −
		// 60) / 6 = 170px.
		itemParams = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(20)) / 6, (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(20)) / 6);
	}
	
	@Override
	protected void convert(CommonViewHolder holder, Object item, int position) {
		// Only casts and delegates; bindFriend is protected, so subclasses can override the
		// binding.
		bindFriend(holder, (Map) item);
	}
	
	protected void bindFriend(CommonViewHolder holder, final Map item) {
		
		holder.getItemView().setLayoutParams(itemParams);
		ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIv));
		
		holder.setOnClickListener2(R.id.headIv, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares the cached signed-in user id with the row's user_id, and returns early
				// on a match.
				if (AuthManager.getInstance().getCacheValue("user_id").equals(JsonMapUtils.getString(item,"user_id")))return;
				// "1" marks a trainer; both homepages are found by class name at runtime and
				// receive the user id as "intent_string".
				if("1".equals(JsonMapUtils.getString(item, "istrainer"))) {
					try {
						context.startActivity(new Intent(context, Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(item, "user_id")));
					} catch (ClassNotFoundException e) {
						throw new NullPointerException("Can not find LoginActivity");
					}
				}else {
					try {
						context.startActivity(new Intent(context, Class.forName("com.alnolin.mine.ui.activity.HomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(item, "user_id")));
					} catch (ClassNotFoundException e) {
						throw new NullPointerException("Can not find LoginActivity");
					}
				}
			}
		});
		
	}
	
	
	
}
