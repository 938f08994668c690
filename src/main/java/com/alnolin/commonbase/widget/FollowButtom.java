/*
 * Follow button with two faces, followed and not followed, inflated from layout_follow;
 * setFollowed picks which face is visible. Tapping either face sends the same follow request for
 * the target given to setTarget, after a login check, and reports success to the OnFollowListener.
 * The hosting context must be a BaseActivity, since followUser casts it.
 */
package com.alnolin.commonbase.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 关注按钮
 */

public class FollowButtom extends RelativeLayout {

    private Context context;
    private View attentionView, noAttentionView;
    private CommonViewHolder viewBinder;
    private String targetId,targetType;
    private OnFollowListener followListener;
    public FollowButtom(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FollowButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FollowButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        viewBinder = CommonViewHolder.createWithParent(context, R.layout.layout_follow, this);
        attentionView = viewBinder.findView(R.id.attentionTv);
        noAttentionView = viewBinder.findView(R.id.noAttentionTv);
        // Both faces call followUser, so the request does not depend on which face is showing.
        attentionView.setOnClickListener(v -> {
            followUser();
        });
        noAttentionView.setOnClickListener(v -> {
            followUser();
        });
    }


    /**
     * Does nothing if ensureLogin returns false. Otherwise it shows a loading dialog, sends
     * targetId and targetType, and hides the dialog once handleResponse reports a status.
     */
    public void followUser() {
        // The cast throws ClassCastException if the view was built with a context that is not a
        // BaseActivity.
        if (AuthManager.getInstance().ensureLogin((BaseActivity) context)) {
            DialogHelper.getInstance().showLoading((Activity)context );
            ApiClient.getInstance().followUser(targetId,  targetType, response ->
                    ApiClient.getInstance().handleResponse(response, status -> {
                        DialogHelper.getInstance().hideLoading();
                        // Status is matched by ordinal: 0 notifies the listener and toasts the
                        // info string from the result map, 1 toasts the status message, and any
                        // other value only closes the dialog.
                        int ordinal = status.ordinal();
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                String message = status.getMessage();
                                ToastUtils.show(ProjectContext.instance, message);
                            }
                        } else {
                            if (followListener != null){
                                followListener.onFollowed();
                            }
                            String info = JsonMapUtils.getString(response.getResultMap(), "info");
                            ToastUtils.show(ProjectContext.instance, info);
                        }
                    }));
        }
    }

    /**
     * Only swaps visibility; it sends nothing to the server.
     */
    public void setFollowed(boolean isFollowed){
        if (isFollowed){
            noAttentionView.setVisibility(GONE);
            attentionView.setVisibility(VISIBLE);
        }else {
            noAttentionView.setVisibility(VISIBLE);
            attentionView.setVisibility(GONE);
        }
    }

    /**
     * Must be called before the first tap, otherwise the request goes out with a null id and type.
     */
    public void setTarget(String targetId, String targetType, OnFollowListener followListener){
        this.targetId = targetId;
        this.targetType = targetType;
        this.followListener = followListener;
    }
    public interface OnFollowListener {
        void onFollowed();
    }
}
