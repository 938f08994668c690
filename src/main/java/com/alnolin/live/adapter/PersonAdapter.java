package com.alnolin.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The live tab's horizontal strip of recommended trainers: avatar and name. A tap opens the
 * trainer's public page (the mine module's, looked up by name).
 */
public class PersonAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private final Context context;
    private final List<Map<String, Object>> items = new ArrayList<>();

    public PersonAdapter(Context context) {
        this.context = context;
    }

    /** Appends a page of trainers. */
    public void addData(ArrayList data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CommonViewHolder.recycle(context, null, parent, R.layout.adapter_person_item, viewType);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        Map<String, Object> item = items.get(position);
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIv));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.getItemView().setOnClickListener(v -> {
            try {
                context.startActivity(new Intent(context, Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity"))
                        .putExtra("intent_string", JsonMapUtils.getString(item, "user_id")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });
    }
}
