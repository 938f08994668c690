package com.alnolin.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.live.R;
import com.alnolin.tlive.play.TCLivePlayerActivity;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * Broadcast cards: cover, title, host and viewers. live marks the current broadcasts (the live
 * tab's head and the live list), which a tap opens in the live player; the others are replays,
 * which open in the replay player (another module, looked up by name).
 */
public class LiveListAdapter extends CommonAdapter<Map<String, Object>> {

    private final boolean live;

    public LiveListAdapter(Context context, boolean live) {
        super(context, R.layout.adapter_live_list_item);
        this.live = live;
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        ImageLoader.loadLiveBg(context, JsonMapUtils.getString(item, "cover_pic"), (ImageView) holder.findView(R.id.coverIv));
        holder.setText2(R.id.stateTv, live ? "直播中" : "回放");
        holder.setText2(R.id.titleTv, JsonMapUtils.getString(item, "title"));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.setText2(R.id.numTv, JsonMapUtils.getString(item, "view_count") + "人观看");
        holder.getItemView().setOnClickListener(v -> open(item));
    }

    private void open(Map<String, Object> item) {
        Intent intent;
        if (live) {
            intent = new Intent(context, TCLivePlayerActivity.class);
            intent.putExtra("play_url", JsonMapUtils.getString(item, "flv_url"));
            intent.putExtra("intent_string", JsonMapUtils.getString(item, "user_id"));
        } else {
            try {
                intent = new Intent(context, Class.forName("com.alnolin.app.ui.IJKPlayerActivity2"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
            intent.putExtra("play_url", JsonMapUtils.getString(item, "playback_url"));
        }
        intent.putExtra("play_type", "1".equals(JsonMapUtils.getString(item, "orientation")));
        intent.putExtra("pusher_id", JsonMapUtils.getString(item, "broadcast_id"));
        intent.putExtra("pusher_name", JsonMapUtils.getString(item, "username"));
        intent.putExtra("pusher_avatar", JsonMapUtils.getString(item, "icon_url"));
        intent.putExtra("member_count", JsonMapUtils.getString(item, "view_count"));
        intent.putExtra("group_id", JsonMapUtils.getString(item, "group_id"));
        intent.putExtra("cover_pic", JsonMapUtils.getString(item, "cover_pic"));
        intent.putExtra("timestamp", JsonMapUtils.getString(item, "begin_time"));
        intent.putExtra("room_title", JsonMapUtils.getString(item, "title"));
        intent.putExtra("file_id", JsonMapUtils.getString(item, "stream_id"));
        context.startActivity(intent);
    }
}
