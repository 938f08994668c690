/*
 * Shows one community post, passed in the intent as a map, with its server-paged comment list, a
 * row of upvoter avatars, a comment dialog, a like toggle, sharing and a reward popup. The
 * `article` map is the shared state: `bindArticle` renders it, and the like handler changes its
 * count and like flag, renders it again and sets result 1002 with the list position so the caller
 * can update that row. `initView` creates the header holder, list and adapters, and `initData`
 * uses them, so `initView` has to run first. The comment list reports its content height through
 * `onHeightChanged`, which resizes the list so that every row is laid out.
 */
package com.alnolin.live.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.ShareManager;
import com.alnolin.commonbase.bean.PicItem;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommentDialog;
import com.alnolin.commonbase.widget.IndicatorView;
import com.alnolin.commonbase.widget.NoScrollGridView;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.cricle.adapter.ArticleListAdapter;
import com.alnolin.cricle.adapter.HeaderAdapter;
import com.alnolin.cricle.activity.VotesActivity;
import com.alnolin.live.R;
import com.alnolin.live.adapter.VenuePagerAdapter;
import com.alnolin.tlive.utils.RewardPopWindow;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.ralrolor.projectframe.NetCacheConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleDetailActivity extends BaseActivity implements UniversalListView.HeightListener {
    /**
     * Used as the service name of the comment list request.
     */
    public static final String className = ArticleDetailActivity.class.getName();
    /**
     * Map taken from the intent extra. The like handler mutates it in place and returns it to the
     * caller as the result.
     */
    Map<String, Object> article;
    private CommonViewHolder holder;
    private String articleId;

    private RecyclerView headerRecycler;
    private HeaderAdapter headerAdapter;
    private UniversalListView listView;
    private ListRequest listAdapter;

    private Handler handler = new Handler();

    private CommentDialog commentDialog;

    /**
     * Position of the post in the caller's list, -1 when the extra is absent, and returned
     * unchanged in the result intent.
     */
    private int listPosition;
    /**
     * Copied from `isvote` on every `bindArticle`. "0" means not yet liked, and the like handler
     * reads it to choose the direction.
     */
    private String voteState;
    /**
     * Comment count kept as text from the intent. Each posted comment parses it with
     * `Integer.parseInt`, so it must hold a decimal integer.
     */
    private String commentCount;

    private boolean isUpvote = false;

    private TextView contentTv;
    private TextView expandTv;

    /**
     * Resizes the list to the total height its listener reports plus the header row, so every row
     * gets laid out at once and the header shows with any number of comments.
     */
    @Override
    public void onHeightChanged(int totalHeight) {
        // Measures the header at the list's exact width with unspecified height to get its natural
        // height, which is then added to the rows' total.
        holder.getItemView().measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight + holder.getItemView().getMeasuredHeight());
        listView.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        articleId = getIntent().getStringExtra("intent_string");
        commentCount = getIntent().getStringExtra("intent_int");
        // Missing extras give `null` for the strings and -1 for the position.
        listPosition = getIntent().getIntExtra("intent_int_else", -1);

        // Unchecked cast, so the extra must be a `Map<String, Object>` for the later reads and
        // writes.
        article = (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        bindArticle();

        viewUtils.setOnClickListener2(R.id.commentIv, this);
        viewUtils.setOnClickListener2(R.id.loveLayout, this);
        viewUtils.setOnClickListener2(R.id.back, this);
        viewUtils.setOnClickListener2(R.id.userInfo, v -> {
            // `istrainer` "1" opens the coach homepage, and any other value opens the regular
            // homepage. Both receive `user_id` and are resolved by class name.
            if ("1".equals(JsonMapUtils.getString(article, "istrainer"))) {
                try {
                    startActivity(new Intent(this, Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(article, "user_id")));//跳转到指定页面
                } catch (ClassNotFoundException e) {
                    // A missing target class is rethrown as an unchecked exception rather than
                    // ignored.
                    throw new NullPointerException("Can not find LoginActivity");
                }
            } else {
                try {
                    startActivity(new Intent(this, Class.forName("com.alnolin.mine.ui.activity.HomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(article, "user_id")));//跳转到指定页面
                } catch (ClassNotFoundException e) {
                    throw new NullPointerException("Can not find LoginActivity");
                }
            }
        });

        // Comment request: the page number goes under the key "page", rows come from "comments",
        // and the parameters are built from the article id and 10.
        listAdapter = new ListRequest();
        listAdapter.setServiceName(className);
        listAdapter.setShowFootView(true);
        listAdapter.setPageKey("page");
        listAdapter.setResultKeys(new CharSequence[]{"comments"});
        listAdapter.setParams(ApiClient.getInstance().buildArticleLimitQuery(articleId, 10));
        listAdapter.setMethodName("https://api.sample.example/app/group/getComments");
        listAdapter.setAutoLoad(false);
        listAdapter.setCacheOnly(false);

        // Row height estimate given to the list along with the height listener, which feeds
        // `onHeightChanged`.
        listView.setItemHeight((int) getResources().getDimension(R.dimen.dp_90));
        listView.setListViewHeightListener(this);
        listView.bindRequest(listAdapter, new ArticleListAdapter(this), true);

        // Closes the loading indicator that the comment-submit path opens before refreshing.
        listAdapter.setCallback((models) -> {
            closeLoding();
        });

        commentDialog = new CommentDialog(this, R.style.InputDialog);
        // After a comment is posted successfully, the count goes up by one (for example "5"
        // becomes "6"), the header label is redrawn and the list reloads from the server.
        commentDialog.setSubmitListener((text) -> {
            ApiClient.getInstance().addComment("addComment", articleId, text, (response) -> {
                ApiClient.getInstance().handleResponse(response, (result) -> {
                    if (result == NetCacheConfig.ResultCode.SUCCESS) {
                        showLoding();
                        commentCount = "" + (Integer.parseInt(commentCount) + 1);
                        holder.setText2(R.id.votesNum, commentCount + getString(R.string.StatusDetailActivity_text2));
                        listView.refreshData();
                    } else {
                        ToastUtils.showException(result);
                    }
                });
            });
        });

        // Loads the upvoters and replaces the header row's contents, clearing first so entries are
        // not appended twice.
        ApiClient.getInstance().fetchUpvotes("addComment", articleId, 1, 7, (response) -> {
            ApiClient.getInstance().handleResponse(response, (result) -> {
                if (result == NetCacheConfig.ResultCode.SUCCESS) {
                    headerAdapter.clear();

                    headerAdapter.setUpvotes(JsonMapUtils.getList(response.getResultMap(), "upvotes"));
                } else {
                    ToastUtils.showException(result);
                }
            });
        });
    }

    @Override
    protected void initView() {
        // The header is inflated on its own and added to the list, so it scrolls together with the
        // comments.
        holder = CommonViewHolder.create(this, R.layout.layout_status_detail_head);

        headerRecycler = (RecyclerView) holder.findView(R.id.rv);
        rewardTv = (TextView) holder.findView(R.id.issueRedpackTv);

        // A horizontal layout manager makes the upvoter avatars a single row.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headerRecycler.setLayoutManager(manager);

        listView = (UniversalListView) viewUtils.findView(R.id.recycleView);
        // A `ListView` header has to be added before its adapter is set. `bindRequest` runs later
        // in `initData`, which keeps that order.
        listView.getListView().addHeaderView(holder.getItemView());
        listView.getListView().setDividerHeight(0);

        headerAdapter = new HeaderAdapter(this);
        headerRecycler.setAdapter(headerAdapter);

        viewPagerContainer = (RelativeLayout) viewUtils.findView(R.id.viewPagerContainer);
        viewPager = (ViewPager) viewUtils.findView(R.id.viewpager);
        indicatorView = (IndicatorView) viewUtils.findView(R.id.indicatorView);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.inputTV || v.getId() == R.id.commentIv) {
            Display display = getWindowManager().getDefaultDisplay();
            Window dialogWindow = commentDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Widens the comment dialog to the full display width before showing it.
            lp.width = display.getWidth(); //设置宽度
            commentDialog.getWindow().setAttributes(lp);
            commentDialog.setCancelable(true);
            commentDialog.show();
            // `show` is called a second time after 100 ms on the main-thread handler.
            handler.postDelayed(() -> commentDialog.show(), 100);
        } else if (v.getId() == R.id.loveLayout) {
            // Once set, every successful like writes the result intent, so the caller sees the
            // latest state.
            isUpvote = true;
            ApiClient.getInstance().upvoteArticle("upvote",
                    JsonMapUtils.getString(article, "article_id"),
                    (response) -> {
                        ApiClient.getInstance().handleResponse(response, (result) -> {
                            if (result == NetCacheConfig.ResultCode.SUCCESS) {
                                // After a successful like, the upvoter row is fetched again and
                                // rebuilt.
                                ApiClient.getInstance().fetchUpvotes("addComment", articleId, 1, 7, (response1) -> {
                                    ApiClient.getInstance().handleResponse(response1, (result1) -> {
                                        if (result1 == NetCacheConfig.ResultCode.SUCCESS) {
                                            headerAdapter.clear();

                                            headerAdapter.setUpvotes(JsonMapUtils.getList(response1.getResultMap(), "upvotes"));
                                        } else {
                                            ToastUtils.showException(result1);
                                        }
                                    });
                                });
                                // Flips the local state using the `voteState` captured at the last
                                // bind. For example, count "12" not liked becomes "13" with
                                // `isvote` "1", and a second tap returns to "12" with `isvote`
                                // "0".
                                int count = Integer.parseInt(JsonMapUtils.getString(article, "upvote_count"));
                                if ("0".equals(voteState)) {
                                    article.put("isvote", "1");
                                    article.put("upvote_count", "" + (count + 1));
                                } else {
                                    article.put("upvote_count", "" + (count - 1));
                                    article.put("isvote", "0");
                                }

                                if (isUpvote) {
                                    Intent intent = new Intent();
                                    intent.putExtra("position", listPosition);
                                    intent.putExtra("data", (Serializable) article);
                                    // Result code 1002 carries the list position and the updated
                                    // map back to the caller.
                                    setResult(1002, intent);

                                }
                                // Re-binds the post so the count text and heart icon match the
                                // mutated map.
                                bindArticle();
                            } else {
                                ToastUtils.showException(result);
                            }
                        });
                    });
        } else if (v.getId() == R.id.votesNum) {
            startActivity(new Intent(this, VotesActivity.class).putExtra("intent_string", articleId));
        } else if (v.getId() == R.id.issueRedpackTv) {
            // Builds the reward popup with the author's id, icon and name, anchored under the
            // reward text view from the header.
            rewardWindow = new RewardPopWindow(this, JsonMapUtils.getString(article, "user_id"),
                    "",
                    JsonMapUtils.getString(article, "icon_url"),
                    JsonMapUtils.getString(article, "username"));
            rewardWindow.showShareDialog(rewardTv);
        }

    }

    @Override
    protected int setContentById() {

        return R.layout.activity_article_detail;
    }

    private RelativeLayout viewPagerContainer;
    private ViewPager viewPager;
    /**
     * Created and attached once in `bindArticle`, even though that method runs again after each
     * like.
     */
    private ViewPager.OnPageChangeListener pageListener;
    IndicatorView indicatorView;
    private RewardPopWindow rewardWindow;
    private TextView rewardTv;

    /**
     * Renders `article` into the page. It runs once from `initData` and again after each like, so
     * each step has to tolerate repeated calls.
     */
    public void bindArticle() {

        contentTv = (TextView) viewUtils.findView(R.id.item_text);
        expandTv = (TextView) viewUtils.findView(R.id.openTv);

         // The count comes from the launching intent and goes up by one with each comment sent.
         holder.setText2(R.id.votesNum, commentCount + getString(R.string.StatusDetailActivity_text2));
        holder.setOnClickListener2(R.id.votesNum, this);
        // The first picture goes into the single item image, and only when the list is non-null
        // and non-empty.
        ArrayList<String> pic = JsonMapUtils.getArrayList(article, "pics");
        if (pic != null && pic.size() != 0) {
            ImageLoader.load(this, (pic.get(0)), (ImageView) viewUtils.findView(R.id.item_image));
        }
        ImageLoader.loadDefaultHead(this, JsonMapUtils.getString(article, "icon_url"), (ImageView) viewUtils.findView(R.id.headerIv));
        viewUtils.setText2(R.id.nameTv, JsonMapUtils.getString(article, "username"));

        String contentStr = JsonMapUtils.getString(article, "content");
        viewUtils.setText2(R.id.item_text, contentStr);
        expandTv.setVisibility(View.VISIBLE);
        // Content of 45 or more characters gets the expand toggle. Its label decides between 100
        // and 3 max lines and flips with each tap.
        if (contentStr.length() >= 45) {
            expandTv.setVisibility(View.VISIBLE);
            expandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("展开".equals(expandTv.getText().toString())) {
                        contentTv.setMaxLines(100);
                        expandTv.setText("收起");
                    } else {
                        contentTv.setMaxLines(3);
                        expandTv.setText("展开");
                    }
                }
            });
        } else {
            expandTv.setVisibility(View.GONE);
        }
        // The secondary content view is always cleared and hidden here.
        viewUtils.setText2(R.id.item_content, "");
        viewUtils.setVisible(R.id.item_content, false);

        viewUtils.setText2(R.id.timeTv, JsonMapUtils.getString(article, "create_time"));

        viewUtils.setText2(R.id.loveTv, JsonMapUtils.getString(article, "upvote_count"));

        voteState = JsonMapUtils.getString(article, "isvote");
        viewUtils.setImageRes(R.id.loveIv, ("0".equals(voteState)) ? R.drawable.icon_love_n : R.drawable.icon_love_y);

        ImageView iv = (ImageView) viewUtils.findView(R.id.iv);
        NoScrollGridView gv = (NoScrollGridView) viewUtils.findView(R.id.gv);

        List<PicItem> picList = new ArrayList<>();
        String shareUrl = "";
        // Builds one `PicItem` per picture. `shareUrl` ends up as the last picture and becomes the
        // share image.
        for (int i = 0; i < JsonMapUtils.getArrayList(article, "pics").size(); i++) {
            shareUrl = (String) JsonMapUtils.getArrayList(article, "pics").get(i);
            PicItem picItem = new PicItem();
            picItem.setPic((String) (JsonMapUtils.getArrayList(article, "pics").get(i)));
            picList.add(picItem);
        }
        if (picList.size() <= 0) {
            viewUtils.setVisible(R.id.gv, false);
            viewUtils.setVisible(R.id.ivLayout, false);
        } else {
            // Only a single-picture post with `type` "1" shows the play icon.
            if (picList.size() == 1) {
                //视频标识判断
                if (JsonMapUtils.getString(article, "type").equals("1")) {
                    viewUtils.setVisible(R.id.playIv2, true);
                } else {
                    viewUtils.setVisible(R.id.playIv2, false);
                }
            }
            if (picList.size() == 0) {
                viewPagerContainer.setVisibility(View.GONE);
            } else {
                viewPagerContainer.setVisibility(View.VISIBLE);
                // Creates one `ImageView` per picture, and each opens a preview over the whole
                // picture list.
                final ArrayList<View> views = new ArrayList<>();
                //填充ImageView到这个数组中
                for (PicItem item : picList) {
                    ImageView iv2 = new ImageView(this);
                    ImageLoader.loadDefaultImage(this, item.getPic(), iv2);
                    iv2.setOnClickListener(new PreviewClickListener(this, (ArrayList<PicItem>) picList));
                    views.add(iv2);
                }
                //设置指示器
                indicatorView.setIndicatorCount(views.size());
                //设置ViewPager的适配器
                VenuePagerAdapter adapter = new VenuePagerAdapter(views);
                // A new adapter replaces the old one on every bind, while the page listener below
                // is added only the first time.
                viewPager.setAdapter(adapter);
                if (pageListener == null) {
                    pageListener = new IndicatorPageListener(this);
                    viewPager.addOnPageChangeListener(pageListener);
                }
            }
        }
        // Final copy of `shareUrl` so the lambda can capture it.
        String finalShareUrl = shareUrl;
        viewUtils.setOnClickListener2(R.id.userShare, v -> {
            // Shares a fixed title and text, the last picture and a link built from the article id
            // and the cached `user_id` of the current user.
            ShareManager.getInstance().share(this, false,
                    "运动社区",
                    "每日健身乐不停！健康生活在这里开启！",
                    finalShareUrl,
                    new StringBuilder("https://wx.sample.example/#/circle/comment/").append(JsonMapUtils.getString(article, "article_id")).append("?fuid=")
                            .append(AuthManager.getInstance().getCacheValue("user_id")).toString());
        });
    }

}
