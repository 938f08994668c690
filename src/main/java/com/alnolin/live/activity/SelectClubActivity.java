/*
 * Lets the user pick one store from a list that the caller passes in the "intent_bean" extra.
 * ClubAdapter renders each map as a row with image, name, city and district, and distance. A tap
 * on a row calls back into the activity through DataCallback. onData returns the row's position
 * and map under result code 1003 and closes the screen. The activity loads nothing over the
 * network; every row comes from the intent.
 */
package com.alnolin.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.live.R;
import com.alnolin.live.callback.DataCallback;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import com.ralrolor.projectframe.util.IntentTextHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SelectClubActivity extends BaseActivity implements DataCallback {

    protected CommonNavBar navBar;

    protected ListView listView;

    private List<Map<String, Object>> clubs;
    private ClubAdapter clubAdapter;

    @Override
    protected int setContentById() {
        return R.layout.activity_banner_list;
    }


    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("选择门店");

        listView = (ListView) viewUtils.findView(R.id.listview);
        clubAdapter = new ClubAdapter(this);
        // The listener must be set before rows are bound, because each row's click handler calls
        // listener.onData.
        clubAdapter.setListener(this);
        listView.setAdapter(clubAdapter);
    }

    @Override
    protected void initData() {
        // The extra must hold a serialized List of maps; each map supplies venue_frontpic,
        // venue_name, city, district and distance.
        clubs = (List<Map<String, Object>>) getIntent().getSerializableExtra("intent_bean");
        // An empty list leaves the adapter without rows.
        if (clubs.size() > 0) {
            clubAdapter.addAll(clubs);
        }
    }

    @Override
    public void onData(int position, Map<String, Object> data) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("data", (Serializable) data);
        // The caller must check for result code 1003; the chosen store travels back under
        // "position" and "data".
        setResult(1003, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    public class ClubAdapter extends CommonAdapter {
        private DataCallback listener;

        public ClubAdapter(Context context) {
            super(context, R.layout.item_list_club);
        }

        public void setListener(DataCallback listener) {
            this.listener=listener;
        }

        @Override
        protected void convert(CommonViewHolder holder, Object item, final int position) {
            final Map<String, Object> data = (Map<String, Object>) item;

            // A bundled placeholder image replaces an empty venue_frontpic instead of attempting a
            // load.
            if (TextUtils.isEmpty(JsonMapUtils.getString(data, "venue_frontpic"))) {
                holder.setImageRes(R.id.item_image, R.drawable.icon_home_club_bg);
            } else {
                ImageLoader.load(context, JsonMapUtils.getString(data, "venue_frontpic"), (ImageView) holder.findView(R.id.item_image));
            }
            holder.setText2(R.id.item_text, JsonMapUtils.getString(data, "venue_name"));
            // City and district are joined with no separator, so "A" and "B" show as "AB".
            holder.setText2(R.id.timeTv, JsonMapUtils.getString(data, "city") + JsonMapUtils.getString(data, "district"));
            // The helper writes the distance with a "km" suffix into distanceTv.
            IntentTextHelper.setSuffixedText(data, "distance", new StringBuilder(), "km", holder, R.id.distanceTv);
            // position and data are captured per row, so each row reports its own index and map.
            holder.setOnClickListener2(R.id.rl_item,(v)->{
                    listener.onData(position,data);
            });
        }
    }
}
