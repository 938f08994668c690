/*
 * Feeds a list widget with point-of-interest results, one row per item. Each row shows only the
 * item's title, centred, with the icon hidden. Row views are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.alnolin.train.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.amap.api.services.core.PoiItem;
import com.alnolin.commonbase.R;

import java.util.List;

public class PoiMenuAdapter extends BaseAdapter {

	/**
	 * Public and read directly by getCount and getView, so changes made to it appear after
	 * notifyDataSetChanged.
	 */
	public List<PoiItem> items;
	private LayoutInflater inflater;

	public class ViewHolder {
		public TextView textView;
		public ImageView icon;
		public LinearLayout layout;
	}

	public PoiMenuAdapter(Context context, List<PoiItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		DensityUtil.dp2px(context, 10);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is given; otherwise the holder saved in its
		// tag is reused, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.pop_menu_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.menuIv);
			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}
		holder.textView.setText(items.get(position).getTitle());
		// Set on every bind, because a recycled view keeps its earlier settings.
		holder.icon.setVisibility(View.GONE);
		holder.textView.setGravity(Gravity.CENTER);
		return convertView;
	}
}
