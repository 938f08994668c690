/*
 * Shows group join requests and invitations as three-line rows and lets the user accept or refuse
 * those not yet handled. Accepting first calls addChatroomMember on the app server and accepts
 * through the SDK with an AcceptCallback only on a SUCCESS code; refusing goes straight to the SDK
 * with a RefuseCallback. Both callbacks update the item's status fields and call
 * notifyDataSetChanged, which runs convert again and switches the row to its handled layout.
 */
package app.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.chat.message.DraftCache;
import app.chat.message.PendencyInfo;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyOperationType;
import com.tencent.qcloud.presentation.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.util.ToastUtils;
import com.ralrolor.projectframe.widget.image.CircleImageView;

import java.util.Objects;

public class PendencyAdapter extends CommonAdapter{

    private Context context;

    public PendencyAdapter(Activity activity) {
        super(activity,R.layout.item_three_line);
        context = activity;
    }

    @Override
    protected void convert(CommonViewHolder holder, Object o, int position) {
        PendencyInfo info = (PendencyInfo) o;
        CircleImageView avatar = holder.findView(R.id.avatar);
        TextView text = holder.findView(R.id.name);
        TextView description = holder.findView(R.id.description);
        TextView message = holder.findView(R.id.remark);
        TextView status = holder.findView(R.id.status);
        TextView repulse = holder.findView(R.id.repulse);
        Resources res = context.getResources();
        // item is fetched by position and is the object the switch below reads; the callbacks are
        // keyed by the same position.
        PendencyInfo item = (PendencyInfo)getItem(position);
        String groupName = item.groupName;
        String toUser = item.toUser;

        // For requests the user made, a group name makes the group the title, with the request
        // text in the description; without a group name the request text is the title. The remark
        // always shows the request text from the wrapped SDK item.
        if (item.pendencyGetType == TIMGroupPendencyGetType.APPLY_BY_SELF){//申请者为自己
            // Throws NullPointerException if DraftCache has no instance, before any view is
            // filled.
            Objects.requireNonNull(DraftCache.getInstance());
            if (TextUtils.isEmpty(groupName)) {
                ImageLoader.loadDefaultHead(context,item.fromUser,avatar);
                text.setText(item.requestMsg);
                description.setText(String.format("", res.getString(R.string.summary_me), res.getString(R.string.summary_group_apply)));
            }
            else{
                ImageLoader.loadDefaultHead(context,item.fromUser,avatar);
                text.setText(groupName);
                description.setText(String.format("", res.getString(R.string.summary_group_apply), item.requestMsg));
            }
            message.setText(item.item.getRequestMsg());
        }else{//别人邀请我加入群
            Objects.requireNonNull(DraftCache.getInstance());
            // toUser must not be null here. When it is the logged-in user, the row shows the
            // default head and the request text; otherwise it shows head_other and the invited
            // user's id.
            if (toUser.equals(TIMManager.getInstance().getLoginUser())){
                avatar.setImageResource(R.drawable.icon_defaul_head);
                text.setText(item.requestMsg);
                description.setText(String.format("", res.getString(R.string.summary_group_invite), res.getString(R.string.summary_me), res.getString(R.string.summary_group_add)));
            }
            else{
                avatar.setImageResource(R.drawable.head_other);
                text.setText(toUser);
                description.setText(String.format("", res.getString(R.string.summary_group_invite), res.getString(R.string.summary_group_add), item.requestMsg));
            }
            message.setText(String.format("", res.getString(R.string.summary_invite_person), groupName));
        }

        // Rows are recycled, so each branch sets the refuse button, the status color and the
        // status click handler.
        switch (((PendencyInfo)getItem(position)).handledStatus){
            case NOT_HANDLED:
                repulse.setVisibility(View.VISIBLE);
                status.setText("");
                status.setTextColor(res.getColor(R.color.text_blue1));
                status.setOnClickListener(v -> {
                    // groupId and id go to the server first; the SDK accept runs only when
                    // handleResponse reports SUCCESS, and any other code is shown as a toast while
                    // the item stays unhandled.
                    ApiClient.getInstance().addChatroomMember("addChatroomMember", item.groupId, item.id, response -> {
                        ApiClient.getInstance().handleResponse(response, code -> {
                            if (code == NetCacheConfig.ResultCode.SUCCESS){
                                item.item.accept(null, new AcceptCallback(PendencyAdapter.this,position));
                            } else {
                                ToastUtils.showException(code);
                            }
                        });
                    });

                });
                repulse.setOnClickListener(v -> {
                    item.item.refuse(null, new RefuseCallback(PendencyAdapter.this, position));
                });
                break;
            case HANDLED_BY_OTHER:
            case HANDLED_BY_SELF:
                repulse.setVisibility(View.GONE);
                if (item.operationType == TIMGroupPendencyOperationType.REFUSE){
                    status.setText("");
                }else{
                    status.setText("");
                }
                status.setTextColor(res.getColor(R.color.text_gray1));
                // Clearing the handler stops a recycled row from keeping the accept action of an
                // earlier unhandled item.
                status.setOnClickListener(null);
        }

    }
}
