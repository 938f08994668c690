/*
 * Lists the user's live broadcasts in one of two modes fixed at construction by playback. Each row
 * shows the view count, host name, cover and title; rows with status "2" also get a top banner
 * with the start time and a group marker. The delete icon asks for confirmation, calls
 * cancelBroadcast with the stream id and removes the row on success. Tapping a row opens an
 * activity resolved by class name at runtime. In playback mode it is a player fed from the item's
 * fields; otherwise it is a live-start screen given the whole item map.
 */
package com.alnolin.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class MyLiveAdapter extends LoadMoreAdapter {
    /**
     * Fixed for the adapter's lifetime; it selects which activity a row tap opens.
     */
    private boolean playback;

    public MyLiveAdapter(Context context, boolean playback) {
        super(context, R.layout.adapter_my_live_item);
        this.playback = playback;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, Object obj, int position) {
        final Map<String, Object> item = (Map<String, Object>) obj;
        holder.setText2(R.id.numTv,JsonMapUtils.getString(item,"view_count"));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item,"username"));
        ImageLoader.loadLiveBg(context, JsonMapUtils.getString(item,"cover_pic"), (ImageView) holder.findView(R.id.coverIv));
        holder.setText2(R.id.titleTv,JsonMapUtils.getString(item,"title"));
        // Every other status hides the top view. Rows are recycled, so the else branch is needed
        // to clear a banner left from a previous item.
        if("2".equals(JsonMapUtils.getString(item,"status"))){
            holder.setVisible(R.id.topView,true);
            holder.setText2(R.id.startTime,JsonMapUtils.getString(item,"begin_time"));
            // The group marker shows only when chat_group_id is non-empty.
            holder.setVisible(R.id.groupTv,!TextUtils.isEmpty(JsonMapUtils.getString(item,"chat_group_id")));
        }else {
            holder.setVisible(R.id.topView,false);
        }
        holder.setOnClickListener2(R.id.delIv, view -> {
            // The context given to the constructor must be an Activity, because it is cast here
            // for the dialog. The request is sent only when the right-hand button is chosen.
            DialogHelper.getInstance().showConfirm((Activity) context, "确定删除该直播？", "取消", "删除", result -> {
                if (result == DialogHelper.ConfirmResult.RIGHT) {
                    ApiClient.getInstance().cancelBroadcast("cancelBroadcast", JsonMapUtils.getString(item,"stream_id"),
                            rtnEntry -> ApiClient.getInstance().handleResponse(rtnEntry, resultCode -> {
                                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                   // The row is removed only after the server reports SUCCESS.
                                   // Other codes show an error toast and keep the row.
                                   removeItem(item);
                                }else {
                                    ToastUtils.showException(resultCode);
                                }
                            }));
                }
            });
        });
        holder.setOnClickListener2(R.id.rootView, view -> {
            if(playback){
                Intent intent = null;
                try {
                    intent = new Intent(context, Class.forName("com.alnolin.app.ui.IJKPlayerActivity2"));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                intent.putExtra("play_url",JsonMapUtils.getString(item,"playback_url"));
                intent.putExtra("pusher_id", JsonMapUtils.getString(item,"broadcast_id"));
                intent.putExtra("pusher_name",JsonMapUtils.getString(item,"username"));
                intent.putExtra("pusher_avatar", JsonMapUtils.getString(item,"icon_url"));
                intent.putExtra("member_count", JsonMapUtils.getString(item,"view_count"));
                intent.putExtra("group_id", JsonMapUtils.getString(item,"group_id"));
                intent.putExtra("cover_pic", JsonMapUtils.getString(item,"cover_pic"));
                intent.putExtra("timestamp", JsonMapUtils.getString(item,"begin_time"));
                intent.putExtra("room_title", JsonMapUtils.getString(item,"title"));
                intent.putExtra("file_id", JsonMapUtils.getString(item,"stream_id"));
                // play_type is a boolean: true exactly when orientation is "1".
                intent.putExtra("play_type", "1".equals(JsonMapUtils.getString(item,"orientation")));
                context.startActivity(intent);
            }else {
                try {
                    Intent intent = new Intent(context, Class.forName("com.alnolin.live.activity.StartLiveActivity"));
                    // The whole item travels as a Serializable HashMap extra, so the map must
                    // really be a HashMap for this cast to succeed.
                    intent.putExtra("intent_bean", (HashMap<String, Object>) item);
                    intent.putExtra("intent_string", JsonMapUtils.getString(item,"chat_group_id"));
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
