package com.alnolin.train.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.train.R;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Follows or fans to pick as training friends: avatar, name and a tick. The selected users are the
 * list given at construction (users picked before stay picked); a tap adds or removes the row's
 * user, matched by user_id, and the listener gets the list after each change.
 */
public class TrainFriendAdapter extends LoadMoreAdapter<Map<String, Object>> {

    public interface OnUsersSelectedListener {
        void onUsersSelected(ArrayList<Map<String, Object>> users);
    }

    private final ArrayList<Map<String, Object>> selectedUsers;
    private OnUsersSelectedListener listener;

    public TrainFriendAdapter(Context context, ArrayList<Map<String, Object>> selectedUsers) {
        super(context, R.layout.adapter_add_train_friend);
        this.selectedUsers = selectedUsers;
    }

    public void setOnUsersSelectedListener(OnUsersSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, final Map<String, Object> item, int position) {
        ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIcon));
        holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
        holder.setImageRes(R.id.checkIv, indexOf(item) >= 0 ? R.drawable.icon_deal_y : R.drawable.icon_deal_no);
        holder.setOnClickListener2(R.id.itemView, v -> {
            int index = indexOf(item);
            if (index >= 0) {
                selectedUsers.remove(index);
            } else {
                selectedUsers.add(item);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onUsersSelected(selectedUsers);
            }
        });
    }

    private int indexOf(Map<String, Object> item) {
        String userId = JsonMapUtils.getString(item, "user_id");
        for (int i = 0; i < selectedUsers.size(); i++) {
            if (userId.equals(JsonMapUtils.getString(selectedUsers.get(i), "user_id"))) {
                return i;
            }
        }
        return -1;
    }
}
