/*
 * Presents group join requests and invitations as a single conversation entry. The constructor and
 * setPendency each store a pendency item and start two asynchronous lookups, one for the sender's
 * nickname and one for the group name. Until those callbacks arrive, getSummary uses the empty
 * defaults. Opening the entry marks group management messages as read up to the current time and
 * starts GroupManageMessageActivity.
 */
package app.chat.message;

import android.content.Context;
import android.content.Intent;

import com.jw.im.ui.GroupManageMessageActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.qcloud.presentation.R;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.ralrolor.projectframe.base.ProjectContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * 对话的方式展示加入群的申请和邀请
 */
public class GroupPendencyMessage extends Conversation {

    private TIMGroupPendencyItem pendency;
    /**
     * Set from outside through setReadTime and returned as the sort time, so entries are ordered
     * by when they were last read, not by the pendency's add time.
     */
    private long readTime;

    @Override
    public String getId() {
        return "";
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    /**
     * Both start empty and are filled by the lookup callbacks, so a summary built before they
     * arrive lacks the names.
     */
    private String fromNickname = "";
    private String groupName = "";
    public GroupPendencyMessage(TIMGroupPendencyItem pendency) {
        this.pendency = pendency;
        //获取昵称
        List<String> user = new ArrayList<>();
        user.add(this.pendency.getFromUser());
        // One user id is requested, so the first profile in the result is the sender's; errors are
        // ignored and the nickname stays as it was.
        TIMFriendshipManager.getInstance().getUsersProfile(user, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onSuccess(Object o) {
                List<TIMUserProfile> result = (List<TIMUserProfile>) o;
                fromNickname = result.get(0).getNickName();
            }
        });
        List<String> groups = new ArrayList<>();
        groups.add(this.pendency.getGroupId());
        // Same pattern for the group: the first detail's name is kept, and failures leave
        // groupName unchanged.
        TIMGroupManagerExt.getInstance().getGroupPublicInfo(groups, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(Object o) {
                List<TIMGroupDetailInfo> groups = (List<TIMGroupDetailInfo>) o;
                groupName = groups.get(0).getGroupName();
            }
        });
    }
    @Override
    public int getUnreadCount() {
        return R.drawable.ic_news;
    }

    @Override
    public long getTimestamp2() {
        // The pendency's add time is reported as this entry's timestamp.
        return pendency.getAddTime();
    }

    @Override
    public long getSortTime() {
        return readTime;
    }

    @Override
    public String getSummary() {
        if(pendency == null) return "";
        String from = fromNickname;
        Objects.requireNonNull(DraftCache.getInstance());
        // self is true when the logged-in user sent the pendency, which decides whether the
        // summary opens with the summary_me text or the sender's nickname.
        boolean self = pendency.getFromUser().equals(TIMManager.getInstance().getLoginUser());
        // 0: 申请加入, 1: 邀请加入
        switch (pendency.getPendencyType().ordinal()){
            case 0:
                 // Both apply branches return, so this case never falls through. Example: another
                 // user applying gives nickname + apply text + group name.
                 if(self){
                        return ProjectContext.instance.getResources().getString(R.string.summary_me) + ProjectContext.instance.getResources().getString(R.string.summary_group_apply)+groupName;
                 }else{
                        return new StringBuilder().append(from).append(ProjectContext.instance.getResources().getString(R.string.summary_group_apply)).append(groupName).toString();

                }

            case 1:
                if(self){
                    StringBuilder sb = new StringBuilder();
                    sb.append(ProjectContext.instance.getResources().getString(R.string.summary_me));
                    sb.append(ProjectContext.instance.getResources().getString(R.string.summary_group_invite));
                    // The invitee is added as a raw user id, not a nickname.
                    sb.append(pendency.getToUser());
                    sb.append(ProjectContext.instance.getResources().getString(R.string.summary_group_add));
                    return sb.toString();
                }else{
                    Objects.requireNonNull(DraftCache.getInstance());
                     // When the logged-in user is the invitee, the summary_me text replaces the
                     // id, giving nickname + invite text + me text + add text.
                     if(pendency.getToUser().equals(TIMManager.getInstance().getLoginUser())){
                            return new StringBuilder().append(from).append(ProjectContext.instance.getResources().getString(R.string.summary_group_invite))
                                    .append(ProjectContext.instance.getResources().getString(R.string.summary_me))
                                    .append(ProjectContext.instance.getResources().getString(R.string.summary_group_add))
                                    .toString();
                    }else{
                        StringBuilder sb = new StringBuilder().append(from);
                        sb.append(ProjectContext.instance.getResources().getString(R.string.summary_group_invite));
                        sb.append(pendency.getToUser());
                        sb.append(ProjectContext.instance.getResources().getString(R.string.summary_group_add));
                        return sb.toString();
                    }
                }
            default:
                return "";
        }
    }

    @Override
    public void open(Context context) {
        // The current time in milliseconds is passed as the read mark; ReadAllCallback only logs
        // the result, so the activity opens whether or not the call succeeds.
        long now = Calendar.getInstance().getTimeInMillis();
        GroupManagerPresenter.readGroupManageMessage(now, new ReadAllCallback(this));
        Intent intent = new Intent(context, GroupManageMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getTitle() {
        return "群系统消息";
    }

    /**
     * Repeats the constructor's work for a new item: both names are looked up again and replaced
     * when their callbacks arrive.
     */
    public void setPendency(TIMGroupPendencyItem pendency) {
        this.pendency = pendency;
        //获取昵称
        List<String> user = new ArrayList<>();
        user.add(this.pendency.getFromUser());
        TIMFriendshipManager.getInstance().getUsersProfile(user, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(Object o) {
                List<TIMUserProfile> result = (List<TIMUserProfile>) o;
                fromNickname = result.get(0).getNickName();
            }
        });
        List<String> groups = new ArrayList<>();
        groups.add(this.pendency.getGroupId());
        TIMGroupManagerExt.getInstance().getGroupPublicInfo(groups, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(Object o) {
                List<TIMGroupDetailInfo> groups = (List<TIMGroupDetailInfo>) o;
                groupName = groups.get(0).getGroupName();
            }
        });
    }
}
