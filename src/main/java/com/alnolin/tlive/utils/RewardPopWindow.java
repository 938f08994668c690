package com.alnolin.tlive.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.tlive.R;
import com.alnolin.tlive.activity.RewardChargeActivity;
import com.alnolin.tlive.activity.RewardLogActivity;
import com.alnolin.tlive.adapter.PercentAdapter;
import com.alnolin.train.cast.RewardDialogFragment;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rewards a person (a post's author, a coach, a live host) with a gift bought with points: the
 * gift market (pet/getGiftsMarket) in a grid, the sender's points (pay/walletInfo), and links to
 * recharge points and to the person's reward log. Sending a gift is pet/rewardGift, one at a time,
 * once the points dialog (train.cast.RewardDialogFragment: gift name, points) is confirmed.
 * The second constructor argument is the live room's group when rewarding from a room (empty
 * elsewhere); the gift goes to the person either way.
 */
public class RewardPopWindow {
    private final Activity activity;
    private final String userId;
    private final String iconUrl;
    private final String username;
    private PopupWindow window;
    private CommonViewHolder holder;
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private PercentAdapter adapter;

    public RewardPopWindow(Activity activity, String userId, String groupId, String iconUrl, String username) {
        this.activity = activity;
        this.userId = userId;
        this.iconUrl = iconUrl;
        this.username = username;
    }

    /** Opens the sheet at the bottom of the anchor's window and loads gifts and points. */
    public void showShareDialog(View anchor) {
        holder = CommonViewHolder.create(activity, R.layout.pop_reward);
        ImageLoader.loadDefaultHead(activity, iconUrl, (ImageView) holder.findView(R.id.headIv));
        holder.setText2(R.id.nameTv, "打赏给 " + username);
        RecyclerView giftRv = holder.findView(R.id.giftRv);
        giftRv.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new PercentAdapter(activity, gifts);
        adapter.setAppTvListener(this::confirmGift);
        giftRv.setAdapter(adapter);
        holder.setOnClickListener2(R.id.closeIv, v -> window.dismiss());
        holder.setOnClickListener2(R.id.chargeTv, v -> {
            window.dismiss();
            activity.startActivity(new Intent(activity, RewardChargeActivity.class));
        });
        holder.setOnClickListener2(R.id.logTv, v -> {
            window.dismiss();
            activity.startActivity(new Intent(activity, RewardLogActivity.class).putExtra("user_id", userId));
        });

        window = new PopupWindow(holder.getItemView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        loadGifts();
        loadPoints();
    }

    private void loadGifts() {
        ApiClient.getInstance().fetchGiftsMarket("getGiftsMarket", response -> ApiClient.getInstance().handleResponse(response, result -> {
            if (result == NetCacheConfig.ResultCode.SUCCESS) {
                gifts.clear();
                gifts.addAll(JsonMapUtils.getList(response.getResultMap(), "rewardgifts"));
                adapter.setPosition(-1);
            } else {
                ToastUtils.showException(result);
            }
        }));
    }

    private void loadPoints() {
        ApiClient.getInstance().fetchWalletInfo("walletInfo", response -> ApiClient.getInstance().handleResponse(response, result -> {
            if (result == NetCacheConfig.ResultCode.SUCCESS) {
                holder.setText2(R.id.pointsTv, "我的积分：" + JsonMapUtils.getString(response.getResultMap(), "credits"));
            }
        }));
    }

    private void confirmGift(Map<String, Object> gift) {
        Bundle args = new Bundle();
        args.putString("name", JsonMapUtils.getString(gift, "gift_name"));
        args.putString("money", JsonMapUtils.getString(gift, "gift_credit"));
        RewardDialogFragment dialog = new RewardDialogFragment();
        dialog.setArguments(args);
        dialog.setListener(() -> sendGift(gift));
        dialog.show(activity.getFragmentManager(), "reward");
    }

    private void sendGift(Map<String, Object> gift) {
        ApiClient.getInstance().rewardGift("rewardGift", userId, JsonMapUtils.getString(gift, "rewardgift_id"), "1",
                response -> ApiClient.getInstance().handleResponse(response, result -> {
                    if (result == NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.show(ProjectContext.instance, "打赏成功");
                        window.dismiss();
                    } else {
                        ToastUtils.showException(result);
                    }
                }));
    }
}
