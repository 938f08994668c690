package com.alnolin.cricle.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.live.R;
import com.ralrolor.projectframe.adapter.LoadMoreAdapter;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * Everyone who upvoted one article ("intent_string" article id), paged from group/getUpvotes.
 */
public class VotesActivity extends CommonListActivity {

    public static final String TAG = VotesActivity.class.getName();

    private String articleId;

    @Override
    protected void initView() {
        articleId = getIntent().getStringExtra("intent_string");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("点赞的人");
    }

    @Override
    protected void initData() {
        ListRequest request = new ListRequest();
        request.setServiceName(TAG);
        request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        request.setShowFootView(true);
        request.setPageKey("page");
        request.setResultKeys(new CharSequence[]{"upvotes"});
        request.setParams(ApiClient.getInstance().buildArticleNumQuery(articleId, 20));
        request.setMethodName("https://api.service.example/service/group/getUpvotes");
        request.setCacheOnly(false);
        listView.bind(request, new VoteAdapter(this));
    }

    @Override
    public void onClick(View v) {

    }

    /** One upvoter: avatar, name and when they upvoted. */
    static class VoteAdapter extends LoadMoreAdapter<Map<String, Object>> {

        VoteAdapter(Activity activity) {
            super(activity, R.layout.adapter_signup_people);
        }

        @Override
        protected void bindItem(CommonViewHolder holder, Map<String, Object> item, int position) {
            ImageLoader.loadDefaultHead(context, JsonMapUtils.getString(item, "icon_url"), (ImageView) holder.findView(R.id.headIv));
            holder.setText2(R.id.nameTv, JsonMapUtils.getString(item, "username"));
            holder.setText2(R.id.timeTv, JsonMapUtils.getString(item, "create_time"));
        }
    }
}
