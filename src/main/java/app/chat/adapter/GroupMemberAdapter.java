/*
 * Shows a grid of group-member tiles, filled from map rows, for the group identified by groupId.
 * The constructor casts the context to an Activity and builds one LayoutParams that every tile
 * reuses, and bindItem passes each row to bindMember. A row with an empty "add" value is a real
 * member: its tile shows the avatar and username, and tapping the avatar opens that user's
 * homepage. Any other row is an action tile: "add" equal to "1" shows an add icon, and any other
 * value shows a delete icon. Action tiles start screens with startActivityForResult on the hosting
 * activity, using request code 200 for add and 300 for delete.
 */
package app.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrolor.projectframe.util.DensityUtil;

import com.jw.im.ui.DelGroupMemberActivity;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

public class GroupMemberAdapter extends LoadMoreAdapter {
    /**
     * The constructor's context cast to Activity, so that startActivityForResult sends results
     * back to the screen hosting this grid.
     */
    private Activity activity;
    /**
     * Passed as "intent_string" to the delete-member screen, so that screen knows which group to
     * edit.
     */
    private String groupId;
    /**
     * Built once in the constructor and shared by all tiles, so every tile has the same width.
     */
    RelativeLayout.LayoutParams itemLayoutParams;

    protected void bindMember(final CommonViewHolder holder, Map map) {
        // Every tile shares one LayoutParams, a fifth of the usable width. For example, on a 1080
        // px screen where dp2px(20) returns 60, each tile is (1080 − 60) / 5 = 204 px.
        holder.getItemView().setLayoutParams(itemLayoutParams);
        // An empty or missing "add" marks a real member; any non-empty value marks an action tile.
        if(TextUtils.isEmpty(JsonMapUtils.getString(map,"add"))){
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(map,"icon_url"), (ImageView) holder.findView(R.id.headIv));
            holder.setText2(R.id.nameTv, JsonMapUtils.getString(map,"username"));
            // Tapping your own avatar does nothing, because the cached "user_id" is compared with
            // the row's "user_id" first. For anyone else, "istrainer" equal to "1" picks the coach
            // homepage and any other value picks the plain homepage. Both screens receive the
            // user_id as "intent_string".
            holder.setOnClickListener2(R.id.headIv,v->{
                // 查看个人信息
                if(!AuthManager.getInstance().getCacheValue("user_id").equals(JsonMapUtils.getString(map,"user_id"))){
                    if ("1".equals(JsonMapUtils.getString(map,"istrainer"))) {
                        try {
                            // The target activity is looked up by class name at runtime. If the
                            // class cannot be loaded, the ClassNotFoundException is rethrown as an
                            // unchecked exception, so the click crashes rather than failing
                            // silently.
                            context.startActivity(
                                    new Intent(context, (Class<?>) Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity"))
                                            .putExtra("intent_string", JsonMapUtils.getString(map,"user_id"))
                            );
                        }catch (ClassNotFoundException e){
                            throw new NullPointerException("Can not find LoginActivity");
                        }
                    }else {
                        try {
                            context.startActivity(
                                    new Intent(context, (Class<?>) Class.forName("com.alnolin.mine.ui.activity.HomepageActivity"))
                                            .putExtra("intent_string", JsonMapUtils.getString(map,"user_id"))
                            );
                        }catch (ClassNotFoundException e){
                            throw new NullPointerException("Can not find LoginActivity");
                        }
                    }
                }
            });
        }else {
            holder.setImageRes(R.id.headIv,("1".equals(JsonMapUtils.getString(map,"add"))?R.drawable.icon_group_member_add:R.drawable.icon_group_member_del));
            holder.setOnClickListener2(R.id.headIv,v->{
                // The value of "add" is read again on each click, so the tile's action always
                // matches the icon chosen above.
                if("1".equals(JsonMapUtils.getString(map,"add"))){
                    try {
                        Intent intent = new Intent(activity, Class.forName("com.alnolin.train.activity.AddTrainFriendActivity"));
                        intent.putExtra("intent_boolean", true);
                        // Both extras are set to the boolean true; the screen that receives them
                        // reads their meaning.
                        intent.putExtra("intent_int",true);
                        // Request code 200 lets the hosting activity's onActivityResult tell an
                        // add result apart from the delete screen's 300.
                        activity.startActivityForResult(intent, 200);
                    }catch (ClassNotFoundException e){
                        throw new NullPointerException("Can not find LoginActivity");
                    }
                }else {
                    activity.startActivityForResult(new Intent(context, DelGroupMemberActivity.class).putExtra("intent_string",groupId),300);
                }
            });
        }
    }


    public GroupMemberAdapter(Context context,String groupId) {
        super(context, R.layout.adapter_group_member);
        // Requires an Activity context; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
        this.groupId = groupId;

        // 每行5个成员，平分屏幕宽度减去边距后的空间
        itemLayoutParams = new RelativeLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels-DensityUtil.dp2px(20.0F))/5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void bindItem(CommonViewHolder viewHolder, Object item, int position) {
        // Every item in the list must be a Map, or this cast throws.
        bindMember(viewHolder,(Map) item);
    }
}
