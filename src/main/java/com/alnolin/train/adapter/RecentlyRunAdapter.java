/*
 * Binds recent outdoor activity rows, showing the avatar, name, activity kind, duration, calories
 * and distance. Tapping the avatar opens the coach homepage or the regular user homepage, both
 * looked up by class name at runtime and given the row's user id.
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.Map;

/**
 最近跑adapter
 */
public class RecentlyRunAdapter extends LoadMoreAdapter {

	/**
	 * The constructor's context, kept for image loading and for starting homepage activities from
	 * the click listener.
	 */
	private Context           context3;

	public RecentlyRunAdapter(Context context) {
		super(context, R.layout.adapter_recently_run);
		this.context3 = context;
	}
	
	@Override
	protected void bindItem(CommonViewHolder holder, Object item, int position) {
		final Map map = (Map) item;
		ImageLoader.loadDefaultImage(context3, JsonMapUtils.getString(map, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
		holder.setText2(R.id.nameTv, JsonMapUtils.getString(map, "username"));
		String str="";
		// Type "4" is cycling and "3" is walking; any other value, including a missing one, is
		// shown as running.
		if ("4".equals(JsonMapUtils.getString(map, "type"))) {//4户外骑行
			str="户外骑行";
		}else if ("3".equals(JsonMapUtils.getString(map, "type"))) {//3户外步行
			str="户外步行";
		}else {//户外跑步
			str="户外跑步";
		}
		holder.setText2(R.id.typeTv, str);
		// The raw integer duration is passed to formatDuration unchanged.
		holder.setText2(R.id.timeTv, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(map, "duration_time"))));
		holder.setText2(R.id.calorieTv, JsonMapUtils.getString(map, "calorie") + "kcal");
		// Distance arrives in metres and is shown in kilometres, e.g. "5230" / 1000f gives 5.23
		// before formatDecimal.
		holder.setText2(R.id.distanceTv, StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(map, "distance"))/1000f)+"km");
		
		holder.setOnClickListener2(com.alnolin.commonbase.R.id.headIcon, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "1" marks a trainer; a target class that cannot be found becomes an unchecked
				// exception thrown from this click.
				if("1".equals(JsonMapUtils.getString(map, "istrainer"))) {
					try {
						context3.startActivity(new Intent(context3, Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(map, "user_id")));
					} catch (ClassNotFoundException e) {
						throw new NullPointerException("Can not find LoginActivity");
					}
				}else {
					try {
						context3.startActivity(new Intent(context3, Class.forName("com.alnolin.mine.ui.activity.HomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(map, "user_id")));
					} catch (ClassNotFoundException e) {
						throw new NullPointerException("Can not find LoginActivity");
					}
				}
			}
		});

	}
	
}
