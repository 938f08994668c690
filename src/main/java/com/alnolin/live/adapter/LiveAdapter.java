package com.alnolin.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * The hot broadcasts: cover, title, host and viewer count. A tap opens the broadcast the way a
 * scanned live link does: status 1 the live player, 3 the replay player, 4 the replay page in the
 * browser, any other the foreshow page. The players live in other modules and are looked up by
 * name.
 */
public class LiveAdapter extends CommonAdapter<Map<String, Object>> {

    public LiveAdapter(Context context) {
        super(context, R.layout.adapter_live_item);
    }

    @Override
    protected void convert(CommonViewHolder holder, Map<String, Object> item, int position) {
        ImageLoader.loadLiveBg(context, JsonMapUtils.getString(item, "cover_pic"), (ImageView) holder.findView(R.id.coverIv));
        holder.setText2(R.id.titleTv, JsonMapUtils.getString(item, "title"));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.setText2(R.id.numTv, JsonMapUtils.getString(item, "view_count"));
        holder.getItemView().setOnClickListener(v -> openBroadcast(item));
    }

    private void openBroadcast(Map<String, Object> item) {
        Intent intent;
        try {
            switch (JsonMapUtils.getString(item, "status")) {
                case "1":
                    intent = new Intent(context, Class.forName("com.alnolin.tlive.play.TCLivePlayerActivity"));
                    intent.putExtra("play_url", JsonMapUtils.getString(item, "flv_url"));
                    intent.putExtra("intent_string", JsonMapUtils.getString(item, "user_id"));
                    break;
                case "3":
                    intent = new Intent(context, Class.forName("com.alnolin.app.ui.IJKPlayerActivity2"));
                    intent.putExtra("play_url", JsonMapUtils.getString(item, "playback_url"));
                    break;
                case "4":
                    intent = new Intent(context, BrowserActivity.class);
                    intent.putExtra("intent_string", JsonMapUtils.getString(item, "playback_url"));
                    break;
                default:
                    intent = new Intent(context, Class.forName("com.alnolin.tlive.activity.ForeshowLiveActivity"));
                    intent.putExtra("intent_string", JsonMapUtils.getString(item, "begin_time"));
                    break;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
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
