/*
 * Binds each participant row of a challenge: avatar, name, a completion progress bar with a
 * percentage label, and a failure overlay. Tapping the avatar opens either the coach homepage or
 * the regular user homepage. Both screens are looked up by class name at runtime and receive the
 * row's user id as "intent_string".
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.widget.image.CircleImageView;

import java.util.Map;

/**
 挑战赛参赛人员adapter
 */
public class ChallengeMemberAdapter extends CommonAdapter {
	/**
	 * Kept for loading the avatar and for starting homepage activities from the click listener.
	 */
	private Context ctx;

	public ChallengeMemberAdapter(Context context) {
		super(context, R.layout.adapter_challenge_perpeo);
		this.ctx = context;
	}
	
	@Override
	protected void convert(CommonViewHolder holder, Object item, int position) {
		Map map = (Map) item;
		CircleImageView headIv = (CircleImageView) holder.findView(R.id.headIcon);
		ImageLoader.loadDefaultHead(ctx, JsonMapUtils.getString(map, "icon_url"), headIv);
		holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "username"));
		ProgressBar seekBarPb =(ProgressBar)holder.findView(R.id.seekBar);
		// An empty completion rate sets the bar to 0; otherwise the raw integer goes straight to
		// setProgress.
		if (TextUtils.isEmpty(JsonMapUtils.getString(map, "complete_rate"))) {
			seekBarPb.setProgress(0);
		}else {
			seekBarPb.setProgress(StringUtils.toInt(JsonMapUtils.getString(map, "complete_rate")));
		}
		// The label divides the same integer by 10, so it is read in tenths of a percent, e.g.
		// "875" gives 87.5%.
		holder.setText2(R.id.seekBarTv, StringUtils.formatRate(StringUtils.toInt(JsonMapUtils.getString(map, "complete_rate"))/10f)+"%");
		// Only "0" hides the failure overlay and marker; any other value, including a missing one,
		// shows them.
		if ("0".equals(JsonMapUtils.getString(map, "challenge_fail"))) {//0未失败
			holder.setVisible(R.id.headIconTm, false);
			holder.setVisible(R.id.tvNo, false);
		}else {
			holder.setVisible(R.id.headIconTm, true);
			holder.setVisible(R.id.tvNo, true);
		}

		holder.setOnClickListener2(R.id.headIcon, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "1" marks a trainer. The target classes are resolved by name at runtime, so no
				// compile-time reference to them is needed; a class that cannot be found becomes
				// an unchecked exception thrown from this click.
				if("1".equals(JsonMapUtils.getString(map, "istrainer"))) {
					try {
						ctx.startActivity(new Intent(ctx, Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(map, "user_id")));
					} catch (ClassNotFoundException e) {
						throw new NullPointerException("Can not find LoginActivity");
					}
				}else {
					try {
						ctx.startActivity(new Intent(ctx, Class.forName("com.alnolin.mine.ui.activity.HomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(map, "user_id")));
					} catch (ClassNotFoundException e) {
						throw new NullPointerException("Can not find LoginActivity");
					}
				}
			}
		});

	}

}
