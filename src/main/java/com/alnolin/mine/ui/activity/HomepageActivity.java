package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.cricle.adapter.StateAdapter;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.BadgeIconAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The homepage of a user who is not a coach; "intent_string" is the user's id. The head shows the
 * profile (user/getUserinfo) and the badges won (user/getBadges); below come the user's posts,
 * page by page, and a tap opens a post.
 */
public class HomepageActivity extends BaseActivity {

    private CommonNavBar navBar;
    private CommonViewHolder headHolder;
    private UniversalListView listView;
    private BadgeIconAdapter badgeAdapter;
    private StateAdapter postAdapter;
    private String userId;

    @Override
    protected int setContentById() {
        return R.layout.activity_homepage;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("个人主页");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);

        headHolder = CommonViewHolder.create(this, R.layout.layout_homepage_head);
        badgeAdapter = new BadgeIconAdapter(this);
        ((GridView) headHolder.findView(R.id.badgeGv)).setAdapter(badgeAdapter);
        listView = (UniversalListView) viewUtils.findView(R.id.listView);
        // The head scrolls with the posts.
        listView.getListView().addHeaderView(headHolder.getItemView());
        listView.getListView().setOnItemClickListener(this::openPost);
    }

    @Override
    protected void initData() {
        userId = getIntent().getStringExtra("intent_string");
        ApiClient.getInstance().fetchUserInfo("Userinfo", AuthManager.getInstance().getToken2(), userId, "", false,
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        Map<?, ?> user = JsonMapUtils.getMap(response.getResultMap(), "user");
                        navBar.setTitle(JsonMapUtils.getString(user, "username"));
                        headHolder.setText2(R.id.nameTv, JsonMapUtils.getString(user, "username"));
                        headHolder.setText2(R.id.sportTimeTv, JsonMapUtils.getString(user, "sporttime_count"));
                        headHolder.setText2(R.id.trainNumTv, JsonMapUtils.getString(user, "training_count"));
                        ImageLoader.loadDefaultHead(this, JsonMapUtils.getString(user, "icon_url"),
                                (ImageView) headHolder.findView(R.id.headIcon));
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
        ApiClient.getInstance().fetchBadges("getBadges", userId, "1",
                response -> ApiClient.getInstance().handleResponse(response, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        ArrayList badges = JsonMapUtils.getList(JsonMapUtils.getMap(response.getResultMap(), "getbadge"), "badges");
                        // The badge row shows only when the user has won one.
                        headHolder.setVisible(R.id.badgeLayout, !badges.isEmpty());
                        badgeAdapter.replaceAll(badges);
                    }
                }));

        ListRequest request = new ListRequest();
        // UniversalListView shows "no posts" for an empty answer to this service name.
        request.setServiceName("HomepageActivity");
        request.setShowFootView(true);
        request.setPageKey("page");
        request.setResultKeys("articles");
        request.setParams(ApiClient.getInstance().buildUserTokenQuery(userId));
        request.setMethodName("https://api.service.example/service/group/getArticles");
        request.setCacheOnly(false);
        postAdapter = new StateAdapter(this);
        listView.bindRequest(request, postAdapter, true);
    }

    /**
     * Opens the post with the extras its detail page reads, as the community feed does.
     */
    private void openPost(AdapterView<?> parent, View view, int position, long id) {
        // The head, the footer row and the "no posts" row are not posts.
        int index = position - listView.getListView().getHeaderViewsCount();
        ListAdapter shown = listView.getListView().getAdapter();
        if (shown instanceof HeaderViewListAdapter) {
            shown = ((HeaderViewListAdapter) shown).getWrappedAdapter();
        }
        if (shown != postAdapter || index < 0 || index >= postAdapter.getAllData().size()) {
            return;
        }
        Map<String, Object> article = (Map<String, Object>) postAdapter.getAllData().get(index);
        Intent intent = new Intent();
        intent.setClassName(this, "com.alnolin.live.activity.ArticleDetailActivity");
        intent.putExtra("intent_string", JsonMapUtils.getString(article, "article_id"));
        intent.putExtra("intent_int", JsonMapUtils.getString(article, "comment_count"));
        intent.putExtra("intent_bean", new HashMap<>(article));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }
}
