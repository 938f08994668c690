/*
 * Builds a scrolling home screen with a top banner and its title, a grid of live broadcasts, a
 * second banner and a two-column staggered article list under pull-to-refresh. initView wires
 * views, clicks, the toolbar fade and the refresh delegate. initData runs the first load with a
 * loading dialog, and a pull refresh repeats it without the dialog. The live-list callback runs
 * only after the top banner request answers, and it ends the refresh and dismisses the dialog.
 * Article paging state is shared: refresh resets page and hasMore, load-more advances page, and
 * loadArticles clears hasMore when a page fails or comes back empty.
 */
package com.alnolin.live.fragment;

import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.CommonBannerLayout;
import com.alnolin.commonbase.widget.NoScrollGridView;
import com.alnolin.commonbase.widget.SlideDistanceScrollView;
import com.alnolin.cricle.activity.PublishChangeActivity;
import com.alnolin.live.R;
import com.alnolin.live.adapter.ArticleAdapter;
import com.alnolin.live.adapter.LiveAdapter;
import com.alnolin.live.activity.BannerListActivity;
import com.alnolin.live.activity.CourseActivity;
import com.alnolin.live.activity.LiveActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.ralrolor.projectframe.widget.MyRecycleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HomeFragment.class.getName();

    private CommonBannerLayout banner, banner2;
    private LiveAdapter liveAdapter;

    private ImageView groupIv, image1, image2, image3;
    private NoScrollGridView videoGridView;
    private View titleBanner1;

    private View bgView, barView;
    private SlideDistanceScrollView scrollView;
    private MyRecycleView recycleView;
    private ArticleAdapter articleAdapter;
    private BGARefreshLayout refreshLayout;
    /**
     * page is 1-based and is the page loadArticles asks for next. It is incremented before each
     * load-more request and set back to 1 on refresh. pageSize stays at 30 for every request.
     */
    private int page = 1, pageSize = 30;
    /**
     * Once false, load-more only shows a toast until a pull refresh sets this back to true.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView() {
        bgView = viewHolder.findView(R.id.bg_view);
        // Gives bgView a height equal to the status bar, so the content placed after it in the
        // same LinearLayout begins below that height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(getActivity()));
        bgView.setLayoutParams(layoutParams);

        barView = viewHolder.findView(R.id.barView);
        groupIv = (ImageView) viewHolder.findView(R.id.groupIv);
        videoGridView = (NoScrollGridView) viewHolder.findView(R.id.videoGV);
        liveAdapter = new LiveAdapter(getActivity());
        videoGridView.setAdapter(liveAdapter);

        banner = (CommonBannerLayout) viewHolder.findView(R.id.banner);
        banner2 = (CommonBannerLayout) viewHolder.findView(R.id.banner2);
        titleBanner1 = viewHolder.findView(R.id.title_banner1);
        image1 = (ImageView) viewHolder.findView(R.id.image_1);
        image2 = (ImageView) viewHolder.findView(R.id.image_2);
        image3 = (ImageView) viewHolder.findView(R.id.image_3);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);

        scrollView = (SlideDistanceScrollView) viewHolder.findView(R.id.scrollView);
        scrollView.setOnScrollListener((scrollY, oldScrollY) -> {
            if (scrollY > DensityUtil.dp2px(getContext(), 250f)) {
                //取消透明度渐变
                barView.setAlpha(1);
            } else if (scrollY > DensityUtil.dp2px(getActivity(), 250f)) {
                barView.setAlpha(0);
            } else {
                // This reduces to scrollY / T, with T being 250dp in pixels. For example, at
                // density 3, T = 750, so scrollY 375 gives alpha 0.5 and scrollY 0 gives a fully
                // transparent bar.
                float scale = 1 - (DensityUtil.dp2px(getActivity(), 250f) - scrollY) * 1f /
                        DensityUtil.dp2px(getActivity(), 250f);
                barView.setAlpha(scale);
            }
        });

        viewHolder.setOnClickListener(R.id.liveMoreTv, this);
        // bannerMoreTv has its own lambda, while the other clickable ids here all go through
        // onClick.
        viewHolder.setOnClickListener(R.id.bannerMoreTv, v -> startActivity(new Intent(getActivity(), BannerListActivity.class)));
        viewHolder.setOnClickListener(R.id.groupIv, this);
        viewHolder.setOnClickListener(R.id.RightSecond, this);
        viewHolder.setOnClickListener(R.id.home_publish, this);

        recycleView = (MyRecycleView) viewHolder.findView(R.id.myRecycleView);
        // The article list lays out in two vertical staggered columns. Nested scrolling is turned
        // off so the list moves with the surrounding scroll view instead of scrolling on its own.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(staggeredGridLayoutManager);
        recycleView.setHasFixedSize(true);
        recycleView.setNestedScrollingEnabled(false);
        articleAdapter = new ArticleAdapter<>(getActivity());
        recycleView.setAdapter(articleAdapter);

        refreshLayout = (BGARefreshLayout) viewHolder.findView(R.id.PullToRefresh);
        refreshLayout.setPullDownRefreshEnable(true);
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
                // 在这里加载最新数据
                loadBannersAndLive(true);
                loadSecondBanners(true);
                // The list is cleared before page resets to 1, because loadArticles only appends.
                // Without the clear, page 1 would be added after the old items.
                articleAdapter.clearData();
                page = 1;
                hasMore = true;
                loadArticles();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
                // 在这里加载更多数据
                if (!hasMore) {
                    refreshLayout.endLoadingMore();
                    ToastUtils.show(ProjectContext.appContext, "没有更多数据了");
                    return false;
                }
                page++;
                loadArticles();
                return true;
            }
        });


        // The second argument enables the load-more footer, which the delegate's load-more
        // callback depends on.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        //设置下拉刷新和上拉加载更多的风格
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    protected void initData() {
        // Both banner calls pass false, so each opens the loading dialog.
        loadBannersAndLive(false);
        loadSecondBanners(false);
        page = 1;
        loadArticles();
        // Gives groupIv the full screen width and a height of width × 0.53333, truncated to an
        // int. For example, a width of 1080 gives a height of 575.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtil.getScreenWidth(getActivity()),
                (int) (DensityUtil.getScreenWidth(getActivity()) * 0.53333f));
        groupIv.setLayoutParams(layoutParams);
    }

    /**
     * The live-list request is issued inside the banner callback, whatever the banner result, so
     * it goes out only after the banner answers. When refresh is false the dialog shown here is
     * dismissed in the live callback, or earlier on banner failure.
     */
    public void loadBannersAndLive(boolean refresh) {
        if (!refresh)
            DialogHelper.getInstance().showLoading(getActivity());
        ApiClient.getInstance().fetchBanners("getTrainbanners", 1, response -> {
            ApiClient.getInstance().handleResponse(response, resultCode -> {
                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                    // An empty banner list hides both the banner and its title view, as a failed
                    // request does.
                    ArrayList banners = JsonMapUtils.getList(response.getResultMap(), "banners");
                    if (banners.size() > 0) {
                        titleBanner1.setVisibility(View.VISIBLE);
                        banner.setVisibility(View.VISIBLE);
                        banner.setBannerData(banners);
                        banner.measure(0, 0);
                    } else {
                        titleBanner1.setVisibility(View.GONE);
                        banner.setVisibility(View.GONE);
                    }
                } else {
                    // A banner failure closes the dialog right away, but the live-list request
                    // below still runs.
                    DialogHelper.getInstance().dismissLoading();
                    titleBanner1.setVisibility(View.GONE);
                    banner.setVisibility(View.GONE);
                }

                ApiClient.getInstance().fetchHotBroadcasts("liveList", response1 -> {
                    ApiClient.getInstance().handleResponse(response1, resultCode1 -> {
                        refreshLayout.endRefreshing();
                        DialogHelper.getInstance().dismissLoading();
                        if (resultCode1 == NetCacheConfig.ResultCode.SUCCESS) {
                            // Clearing first makes a successful reload replace the grid contents.
                            // On failure the previous items stay and an error toast is shown.
                            liveAdapter.clear();
                            List<Map<String, Object>> list = JsonMapUtils.getList(response1.getResultMap(), "broadcastList");
                            if (list.size() > 0) {
                                liveAdapter.addAll(list);
                            }
                        } else {
                            //弹出提示
                            ToastUtils.showException(resultCode1);
                        }
                    });
                });
            });
        });
    }

    /**
     * Requests banners with position argument 0 for banner2, which is shown or hidden together
     * with bannerView2. This callback neither ends the refresh nor, on success, dismisses the
     * dialog, and leaves both to loadBannersAndLive.
     */
    public void loadSecondBanners(boolean refresh) {
        if (!refresh)
            DialogHelper.getInstance().showLoading(getActivity());
        ApiClient.getInstance().fetchBanners("getTrainbanners", 0, response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                ArrayList banners = JsonMapUtils.getList(response.getResultMap(), "banners");
                if (banners.size() > 0) {
                    banner2.setVisibility(View.VISIBLE);
                    banner2.setBannerData(banners);
                    banner2.measure(0, 0);
                    viewHolder.setVisible(R.id.bannerView2, true);
                } else {
                    banner2.setVisibility(View.GONE);
                    viewHolder.setVisible(R.id.bannerView2, false);
                }
            } else {
                DialogHelper.getInstance().dismissLoading();
                banner2.setVisibility(View.GONE);
                viewHolder.setVisible(R.id.bannerView2, false);
            }
        }));
    }


    @Override
    public void onClick(View v) {
        // liveMoreTv and image_3 both open LiveActivity. image_2 is registered as a listener but
        // does nothing when tapped.
        if (v.getId() == R.id.liveMoreTv || v.getId() == R.id.image_3) {
            startActivity(new Intent(getActivity(), LiveActivity.class));
        } else if (v.getId() == R.id.image_2) {
            // 暂无跳转
        } else if (v.getId() == R.id.image_1) {
            startActivity(new Intent(getActivity(), CourseActivity.class));
        } else if (v.getId() == R.id.groupIv) {
            try {
                // The group screen is resolved by class name at runtime. Any exception, such as
                // the class not being found, is swallowed, and the tap then does nothing. The
                // intent carries intent_int = 1.
                Intent intent = new Intent(getActivity(), Class.forName("com.alnolin.cricle.activity.MyGroupsActivity")).putExtra("intent_int", 1);
                startActivity(intent);
            } catch (Exception e) {

            }
        } else if (v.getId() == R.id.home_publish || v.getId() == R.id.RightSecond) {
            // Both publish entry points open the same screen with request code 200.
            startActivityForResult(new Intent(getActivity(), PublishChangeActivity.class), 200);
        }
    }

    @Override
    public void onDateReceiver(ResponseData response) {

    }

    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume()", "onResume()");
    }

    /**
     * Requests the article page given by the current page and pageSize, with the token from
     * AuthManager and an empty string argument. On success the rows are appended. An empty page or
     * a failure sets hasMore to false, and load-more is ended in every case. Ending a pull refresh
     * is left to the live-list callback.
     */
    public void loadArticles(){
        ApiClient.getInstance().fetchArticles("getArticles", AuthManager.getInstance().getToken2() , "", pageSize, page, response -> {
            ApiClient.getInstance().handleResponse(response, resultCode -> {
                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                    refreshLayout.endLoadingMore();
                    List<Map<String, Object>> data = JsonMapUtils.getList(response.getResultMap(), "articles");
                    if (data.size() > 0)
                        articleAdapter.addData(data);
                    else hasMore = false;
                } else {
                    refreshLayout.endLoadingMore();
                    hasMore = false;
                }
            });
        });
    }


    /**
     * Takes the same (type, data) pair as DataCallback.onData and passes it to the article
     * adapter's updateItem.
     */
    public void forwardData(int type, Map<String, Object> data) {
        articleAdapter.updateItem(type, data);
    }
}
