/*
 * Shows one club venue and its offers: it loads a list of venues near the device location, picks
 * one to display, and then fetches that venue's free-entrance offers and recommended trainers.
 * loadData starts the venue request and, two seconds later, asks for fine location permission if
 * it is not yet granted; pull-to-refresh runs the same venue request again. loadClubVenues chooses
 * a venue using the name and id saved in preferences, and showVenue fills the header views, saves
 * that choice back to preferences, and starts two parallel requests whose callbacks fill the
 * self-buy pager and the coach grid. currentVenue and venueId are set only in showVenue and are
 * read by the click handlers that open other screens.
 */
package com.alnolin.app.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.alnolin.app.AppContext;
import com.alnolin.app.R;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.IndicatorView;
import com.alnolin.commonbase.widget.NoScrollGridView;
import com.alnolin.commonbase.widget.SlideDistanceScrollView;
import com.alnolin.live.adapter.ClubCoachAdapter;
import com.alnolin.live.adapter.VenuePagerAdapter;
import com.alnolin.live.activity.ClubCardActivity;
import com.alnolin.live.activity.ClubPaySelfActivity;
import com.alnolin.live.activity.SelectClubActivity;
import com.alnolin.tlive.utils.RewardPopWindow;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.PreferenceStore;
import com.ralrolor.projectframe.util.ToastUtils;
import com.ralrolor.projectframe.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaFragment extends BaseFragment implements View.OnClickListener, ClubCoachAdapter.OnCoachActionListener {
    public static final String TAG = AreaFragment.class.getName();


    /**
     * Shows one dot per self-buy page; its count is reset each time the pager gets a new adapter.
     */
    IndicatorView indicator;
    /**
     * Venue map now on screen, or null until showVenue first runs. onClick passes it to other
     * screens, and loadSelfBuyInfo reads its id.
     */
    private Map<String, Object> currentVenue;
    private ImageView shopImage;

    private ImageView selfBuyButton;

    private SlideDistanceScrollView scrollView;
    private View bgView, barView;
    /**
     * Id of the shown venue, copied from currentVenue in showVenue and appended to the lesson-list
     * page addresses in onClick.
     */
    private String venueId;

    private NoScrollGridView videoGridView;
    private ClubCoachAdapter coachAdapter;
    private RelativeLayout layout01, layout02, layout03;
    private ImageView image1, image2, image3;
    private RewardPopWindow rewardPopWindow;
    private BGARefreshLayout refreshLayout;

    /**
     * Venue list from the last successful venue search. onClick checks it before opening the venue
     * picker.
     */
    private List<Map<String, Object>> clubVenues;
    /**
     * Names and ids of clubVenues, kept in the same order as that list; both are rebuilt on each
     * successful search.
     */
    private ArrayList<String> venueNames, venueIds;

    private LinearLayout selfBuyContainer, iconLayout;

    private ViewPager viewPager;
    /**
     * The listener now on viewPager, kept so it can be removed before a new one is added on the
     * next load.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Free-entrance offers from the last successful response; each entry becomes one page in
     * viewPager.
     */
    private List<Map<String, Object>> selfBuyList;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_area;
    }


    @Override
    public void onDateReceiver(ResponseData data) {

    }

    /**
     * Runs the venue search right away, while the permission check waits on a Handler for two
     * seconds.
     */
    @Override
    protected void loadData() {
        //判断获取地理信息权限
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and getActivity then
                // returns null, so the check stops here.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.getInstance().showConfirm(getActivity(), "应用需要请求位置信息权限，来获取当前位置经纬度，查询附近相关的资源信息", "取消", "确定", new DialogHelper.DialogListener() {
                        @Override
                        public void onResult(DialogHelper.ConfirmResult result) {
                            // Only the right-hand confirm button requests the permission; the
                            // cancel choice closes the dialog and nothing more happens, so the
                            // venue search goes on without location.
                            if (result == DialogHelper.ConfirmResult.RIGHT) {
                                //需要用户处理，请求权限
                                DialogHelper.getInstance().dismiss();
                                // Request code 100 is the value a result handler would match on.
                                DensityUtil.requestPermissions(getActivity(), 100, new String[]{"android.permission.ACCESS_FINE_LOCATION"});
                            } else {
                            }
                        }
                    });
                }
            }
        }, 2000);
        //获取Club Venues
        loadClubVenues();

    }

    @Override
    protected void initViews() {

        iconLayout = (LinearLayout) viewHolder.findView(R.id.icon);
        final View popBottomView = viewHolder.findView(R.id.pop_bottom);
        bgView = viewHolder.findView(R.id.bg_view);
        // Sets bgView's height to the status bar height so the content below starts under the
        // status bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(getActivity()));
        bgView.setLayoutParams(lp);

        barView = viewHolder.findView(R.id.barView);
        shopImage = (ImageView) viewHolder.findView(R.id.image_shop);


        selfBuyContainer = (LinearLayout) viewHolder.findView(R.id.viewPagerContainer);
        viewPager = (ViewPager) viewHolder.findView(R.id.viewpager);
        indicator = (IndicatorView) viewHolder.findView(R.id.indicatorView);

        selfBuyButton = (ImageView) viewHolder.findView(R.id.image_self_buy);
        // The self-buy image and btn_pay run the same branch in onClick: both open the pay screen
        // for currentVenue.
        selfBuyButton.setOnClickListener(this);

        videoGridView = (NoScrollGridView) viewHolder.findView(R.id.videoGV);
        coachAdapter = new ClubCoachAdapter(getActivity());
        // The adapter calls back into showRewardDialog and openCoachHomepage when a coach item is
        // acted on.
        coachAdapter.setCallback(this);
        videoGridView.setAdapter(coachAdapter);

        image1 = (ImageView) viewHolder.findView(R.id.image_1);
        image2 = (ImageView) viewHolder.findView(R.id.image_2);
        image3 = (ImageView) viewHolder.findView(R.id.image_3);
        // Each content section has an image and a wrapping layout, and both share one branch in
        // onClick, so a tap on either does the same thing.
        layout01 = (RelativeLayout) viewHolder.findView(R.id.rl_01);
        layout02 = (RelativeLayout) viewHolder.findView(R.id.rl_02);
        layout03 = (RelativeLayout) viewHolder.findView(R.id.rl_03);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        layout01.setOnClickListener(this);
        layout02.setOnClickListener(this);
        layout03.setOnClickListener(this);

        viewHolder.setOnClickListener2(R.id.btn_switch, this);
        viewHolder.setOnClickListener2(R.id.btn_pay, this);

        scrollView = (SlideDistanceScrollView) viewHolder.findView(R.id.scrollView);
        // Fades the top bar in across the first 250 dp of scrolling: alpha is scrollY divided by
        // the 250 dp pixel value, and it is held at 1 beyond that.
        scrollView.setOnScrollListener((scrollY, oldScrollY) -> {
            if (scrollY > DensityUtil.dp2px(getContext(), 250.0F)) {
                barView.setAlpha(1);
            } else if (scrollY <= DensityUtil.dp2px(getActivity(), 250.0F)) {
                // Worked case: if dp2px returns 750, then scrollY 375 gives 1 - (750 - 375) / 750
                // = 0.5, and scrollY 0 gives 0. The 1.0F factor makes the division floating-point
                // instead of integer.
                float a = 1.0F - (DensityUtil.dp2px(getActivity(), 250.0F) - scrollY) * 1.0F / DensityUtil.dp2px(getActivity(), 250.0F);
                barView.setAlpha(a);
            } else {
                barView.setAlpha(0);
            }
        });


        refreshLayout = (BGARefreshLayout) viewHolder.findView(R.id.PullToRefresh);
        // 开启下拉刷新
        refreshLayout.setPullDownRefreshEnable(true);
        // 设置下拉刷新
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A pull starts a fresh venue search, and the spinner stops when a later callback
                // calls endRefreshing.
                loadClubVenues();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning false means no load-more is offered; only pull-down refresh is used.
                return false;
            }
        });
        // 创建下拉刷新的风格
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    /**
     * 获取Club Venues
     */
    public void loadClubVenues() {
        // Sends the last known longitude and latitude, or null for both when no location is stored
        // yet, and asks for page 1 with 50 venues per page.
        ApiClient.getInstance().searchClubVenues("clubVenues", null, null, null, null, AppContext.instance2.location == null ? null : String.valueOf(AppContext.instance2.location.getLongitude()), AppContext.instance2.location == null ? null : String.valueOf(AppContext.instance2.location.getLatitude()), 1, 50, response -> ApiClient.getInstance().handleResponse(response, new NetCacheConfig.ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode) {
                        // Closes any dialog still showing, whatever the result code.
                        DialogHelper.getInstance().dismiss();
                        if (resultCode == ResultCode.SUCCESS) {
                            clubVenues = JsonMapUtils.getList(response.getResultMap(), "clubVenues");
                            // An empty or missing list only stops the spinner. currentVenue and
                            // the screen keep what they showed before.
                            if (clubVenues != null && clubVenues.size() != 0) {
                                venueNames = new ArrayList<>();
                                venueIds = new ArrayList<>();
                                for (Map<String, Object> clubVenue : clubVenues) {
                                    venueNames.add(JsonMapUtils.getString(clubVenue, "venue_name"));
                                    venueIds.add(JsonMapUtils.getString(clubVenue, "club_venue_id"));
                                }

                                // These locals read the choice saved by showVenue, and the local
                                // venueId hides the field here, so the field does not change in
                                // this method.
                                String venueName = PreferenceStore.getInstance(getActivity()).getString("club_name");
                                String venueId = PreferenceStore.getInstance(getActivity()).getString("club_id");
                                // With no saved choice, or a saved choice missing its name or id,
                                // the first venue in the response is shown.
                                if (TextUtils.isEmpty(venueName) || TextUtils.isEmpty(venueId)) {
                                    showVenue(clubVenues.get(0));
                                } else {
                                    //更新UI
                                    Map<String, Object> matchedVenue = null;
                                    for (Map<String, Object> vcMap : clubVenues) {
                                        // The venue matching the saved id is preferred; otherwise
                                        // the first venue matching the saved name is shown. With
                                        // no match, nothing is shown and currentVenue keeps its
                                        // earlier value.
                                        if (venueId.equals(JsonMapUtils.getString(vcMap, "club_venue_id"))) {
                                            matchedVenue = vcMap;
                                            break;
                                        }
                                        if (matchedVenue == null && venueName.equals(JsonMapUtils.getString(vcMap, "venue_name"))) {
                                            matchedVenue = vcMap;
                                        }
                                    }
                                    // showVenue's own request callbacks end the refresh, so it is
                                    // ended here only on the path that does not call it.
                                    if (matchedVenue != null) {
                                        showVenue(matchedVenue);
                                    } else {
                                        refreshLayout.endRefreshing();
                                    }
                                }


                            } else {
                                refreshLayout.endRefreshing();
                            }
                        } else {
                            refreshLayout.endRefreshing();
                            // On failure the spinner stops and a toast reports the result code;
                            // the old venue data stays.
                            ToastUtils.showException(resultCode);
                        }
                    }
                })
        );
    }

    /**
     * 查询自由进入
     */
    public void loadSelfBuyInfo() {

        // Reads the id from currentVenue, so this should run only after showVenue has set it. It
        // sends the same request and builds the same pages as the first callback in showVenue.
        String venueId = JsonMapUtils.getString(currentVenue, "club_venue_id");
        ApiClient.getInstance().fetchFreeEntranceAppoints("getFreeBuy", venueId, 1, response -> ApiClient.getInstance().handleResponse(response, new NetCacheConfig.ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode) {
                        // Stops the pull-to-refresh spinner and closes any open dialog before the
                        // result is checked, so both happen on success and on failure.
                        refreshLayout.endRefreshing();
                        DialogHelper.getInstance().dismiss();
                        if (resultCode == ResultCode.SUCCESS) {
                            selfBuyList = JsonMapUtils.getList(response.getResultMap(), "freeentranceAppoints");
                            // With at least one offer, the pager replaces the single self-buy
                            // button; with none, the button is shown instead.
                            if (selfBuyList != null && selfBuyList.size() != 0) {
                                selfBuyContainer.setVisibility(View.VISIBLE);
                                selfBuyButton.setVisibility(View.GONE);

                                ArrayList<View> dataList = new ArrayList<>();
                                View view;  // inflate 出来的 view
                                // Each offer gets its own inflated page view. The inflate call has
                                // no parent, so the view is attached only when the pager adds it.
                                for (Map<String, Object> selfBuy : selfBuyList) {
                                    //构造需要的数据  每个view 显示的数据
                                    view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_self_buy, null);
                                    TextView banner_simple_cube_gallery_title_tv = (TextView) view.findViewById(R.id.item_text);
                                    TextView banner_simple_cube_gallery_content_tv = (TextView) view.findViewById(R.id.item_time);
                                    StringBuffer weekBuffer = new StringBuffer();
                                    // Each weekday flag equal to the string "1" adds that day's
                                    // label plus a space. For example, Monday and Friday set to
                                    // "1" give two labels with a trailing space.
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_monday"))) {
                                        weekBuffer.append("周一 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_tuesday"))) {
                                        weekBuffer.append("周二 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_wednesday"))) {
                                        weekBuffer.append("周三 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_thursday"))) {
                                        weekBuffer.append("周四 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_friday"))) {
                                        weekBuffer.append("周五 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_saturday"))) {
                                        weekBuffer.append("周六 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_sunday"))) {
                                        weekBuffer.append("周日 ");
                                    }
                                    // Shows the valid hours followed by "h". For example,
                                    // valid_hours "2" reads as 2h after the label.
                                    banner_simple_cube_gallery_title_tv.setText(new StringBuilder("有效时长：").append(JsonMapUtils.getString(selfBuy, "valid_hours")).append("h").toString());
                                    // The second text line holds the entry window from
                                    // entertime_from to entertime_to, and the weekday labels go on
                                    // the next line.
                                    banner_simple_cube_gallery_content_tv.setText("时间：" + JsonMapUtils.getString(selfBuy, "entertime_from") + "-" + JsonMapUtils.getString(selfBuy, "entertime_to") + "\n" + weekBuffer.toString());
                                    dataList.add(view);
                                }

                                // The dot count is set before the new adapter, so it matches the
                                // page count.
                                indicator.setIndicatorCount(dataList.size());
                                VenuePagerAdapter mAdapter = new VenuePagerAdapter(dataList);
                                viewPager.setAdapter(mAdapter);
                                // Without removing the old listener, each reload would add another
                                // one, and every page change would then reach several listeners.
                                if (pageChangeListener != null) {
                                    viewPager.removeOnPageChangeListener(pageChangeListener);
                                }
                                // A new listener is built with this fragment on each load.
                                pageChangeListener = new AreaPageChangeListener(AreaFragment.this);
                                viewPager.addOnPageChangeListener(pageChangeListener);

                            } else {
                                selfBuyContainer.setVisibility(View.GONE);
                                selfBuyButton.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    }
                })
        );
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_switch) {
            // Logs the venue count, written as 0 when no search has succeeded yet.
            Log.e("onClick", new StringBuilder("").append(venueNames == null ? 0 : venueNames.size()).toString());
            // The picker needs a list, so the user is asked to refresh when no venue search has
            // succeeded.
            if (clubVenues == null || clubVenues.size() == 0) {
                ToastUtils.show(ProjectContext.instance, "未查询到门店信息，请刷新!");
                return;
            }

            Intent intent = new Intent(getActivity(), SelectClubActivity.class);
            // Passes the whole venue list to the picker, cast to Serializable for the intent
            // extra. Request code 1003 marks its result.
            intent.putExtra("intent_bean", (Serializable) clubVenues);
            startActivityForResult(intent, 1003);

        } else if (v.getId() == R.id.btn_pay || v.getId() == R.id.image_self_buy) {
            Intent intent = new Intent(getActivity(), ClubPaySelfActivity.class);
            // currentVenue may still be null here if no venue has been shown yet. Request code
            // 1010 marks this screen's result.
            intent.putExtra("intent_bean", (Serializable) currentVenue);
            startActivityForResult(intent, 1010);
        } else if (v.getId() == R.id.image_1 || v.getId() == R.id.rl_01) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            // Builds the browser address from the auth token and the current venueId. If venueId
            // is still null, StringBuilder appends the text "null".
            intent.putExtra("intent_string", new StringBuilder("https://wx.gym-portal.example/#/groupLessonList?AppToken=").append(AuthManager.getInstance().getToken2()).append("&club_venue_id=").append(venueId).toString());
            // The second extra is the title text passed to the browser screen.
            intent.putExtra("intent_bean", "团课");
            startActivity(intent);
        } else if (v.getId() == R.id.image_2 || v.getId() == R.id.rl_02) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("intent_string", new StringBuilder("https://wx.gym-portal.example/#/personalLessonList?AppToken=").append(AuthManager.getInstance().getToken2()).append("&club_venue_id=").append(venueId).toString());
            intent.putExtra("intent_bean", "私教课");
            startActivity(intent);
        } else if (v.getId() == R.id.image_3 || v.getId() == R.id.rl_03) {
            // Opens the card screen for currentVenue; this one uses startActivity, so no result
            // comes back.
            Intent intent = new Intent(getActivity(), ClubCardActivity.class);
            intent.putExtra("intent_bean", (Serializable) currentVenue);
            startActivity(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume()", "onResume()");
    }

    @Override
    public void showRewardDialog(int position, Map<String, Object> itemData) {
        // Passes the coach's user id, icon and name from the tapped item, with an empty string as
        // the second argument.
        rewardPopWindow = new RewardPopWindow(getActivity(), JsonMapUtils.getString(itemData, "user_id"), "", JsonMapUtils.getString(itemData, "icon_url"), JsonMapUtils.getString(itemData, "username"));
        // image1 is the view the popup is shown against.
        rewardPopWindow.showShareDialog(image1);
    }

    @Override
    public void openCoachHomepage(int position, Map<String, Object> itemData) {
        try {
            // Looks up the coach screen by class name at run time, so this module needs no
            // compile-time reference to it. The coach's user id goes in as the string extra.
            startActivity(new Intent(getActivity(), Class.forName("com.alnolin.mine.ui.activity.CoachHomepageActivity")).putExtra("intent_string", JsonMapUtils.getString(itemData, "user_id")));
        } catch (ClassNotFoundException e) {
            // If the class cannot be found, the stack trace is printed and no screen opens.
            e.printStackTrace();
        }
    }


    /**
     * Must run before onClick's pay, card and lesson branches and before loadSelfBuyInfo, since
     * they read currentVenue or venueId set here.
     */
    public void showVenue(Map<String, Object> vcMap) {
        currentVenue = vcMap;
        venueId = JsonMapUtils.getString(currentVenue, "club_venue_id");

        // Saves this venue so the next loadClubVenues selects it again, first by id and then by
        // name.
        PreferenceStore.getInstance(getActivity()).putString("club_name", JsonMapUtils.getString(currentVenue, "venue_name"));
        PreferenceStore.getInstance(getActivity()).putString("club_id", JsonMapUtils.getString(currentVenue, "club_venue_id"));

        String venue_frontpic = JsonMapUtils.getString(currentVenue, "venue_frontpic");
        // An empty or missing front picture falls back to a bundled drawable.
        if (TextUtils.isEmpty(venue_frontpic)) {
            shopImage.setImageResource(R.drawable.icon_home_club_bg);
        } else {
            ImageLoader.load(getActivity(), venue_frontpic, shopImage);
        }

        viewHolder.setText2(R.id.name, JsonMapUtils.getString(currentVenue, "venue_name"));

        // City and district are joined with no separator between them.
        viewHolder.setText2(R.id.address, new StringBuilder().append(JsonMapUtils.getString(currentVenue, "city")).append(JsonMapUtils.getString(currentVenue, "district")).toString());

        viewHolder.setText2(R.id.phone, JsonMapUtils.getString(currentVenue, "venue_phone"));
        // The weekday string is used as a key into the venue map to get that day's hours map.
        String weekDay = DateUtils.getWeekday(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDay(), true);
        Map<String, Object> currentWeek = (Map<String, Object>) JsonMapUtils.getMap(currentVenue, weekDay);

        // The opening time comes from today's hours map, and the closing time is read from the key
        // "end" on currentVenue.
        viewHolder.setText2(R.id.time, new StringBuilder("营业时间: ").append(JsonMapUtils.getString(currentWeek, "begin")).append("-").append(JsonMapUtils.getString(currentVenue, "end")).toString());

        ArrayList<Map<String, Object>> venueFacilities = JsonMapUtils.getList(currentVenue, "venue_facilities");
        // Hides the icon row when the facility list is null, has no items, or prints as "[]".
        if (venueFacilities == null || venueFacilities.size() == 0 || TextUtils.isEmpty(venueFacilities.toString()) || "[]".equals(venueFacilities.toString())) {
            iconLayout.setVisibility(View.GONE);
        } else {
            Log.e("ll_icon", new StringBuilder("-").append(venueFacilities.toString()).toString());
            iconLayout.setVisibility(View.VISIBLE);
            // Old icons are removed first, so reloading the same venue does not add a second set.
            iconLayout.removeAllViews();
            for (Map<String, Object> venueFacility : venueFacilities) {
                ImageView imageView = new ImageView(getActivity());
                // Each icon is a square of the dp_20 dimension with a dp_5 right margin as spacing
                // between icons.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_20), (int) getResources().getDimension(R.dimen.dp_20));
                params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.dp_5), 0);
                imageView.setLayoutParams(params);
                ImageLoader.load(getActivity(), JsonMapUtils.getString(venueFacility, "facility_icon"), imageView);
                iconLayout.addView(imageView);
            }
        }

        //查询自由进入
        String mClubVenueId = JsonMapUtils.getString(currentVenue, "club_venue_id");
        // This request and the trainer request below run at the same time and finish in either
        // order. Each callback ends the refresh and closes the dialog.
        ApiClient.getInstance().fetchFreeEntranceAppoints("getFreeBuy", mClubVenueId, 1, response -> ApiClient.getInstance().handleResponse(response, new NetCacheConfig.ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode) {
                        refreshLayout.endRefreshing();
                        DialogHelper.getInstance().dismiss();
                        if (resultCode == ResultCode.SUCCESS) {
                            selfBuyList = JsonMapUtils.getList(response.getResultMap(), "freeentranceAppoints");
                            // Same page build as in loadSelfBuyInfo: one page per offer, and the
                            // button is shown when there are no offers.
                            if (selfBuyList != null && selfBuyList.size() != 0) {
                                selfBuyContainer.setVisibility(View.VISIBLE);
                                selfBuyButton.setVisibility(View.GONE);

                                ArrayList<View> dataList = new ArrayList<>();
                                View view;  // inflate 出来的 view
                                for (Map<String, Object> selfBuy : selfBuyList) {
                                    //构造需要的数据  每个view 显示的数据
                                    view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_self_buy, null);
                                    TextView banner_simple_cube_gallery_title_tv = (TextView) view.findViewById(R.id.item_text);
                                    TextView banner_simple_cube_gallery_content_tv = (TextView) view.findViewById(R.id.item_time);
                                    StringBuffer weekBuffer = new StringBuffer();
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_monday"))) {
                                        weekBuffer.append("周一 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_tuesday"))) {
                                        weekBuffer.append("周二 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_wednesday"))) {
                                        weekBuffer.append("周三 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_thursday"))) {
                                        weekBuffer.append("周四 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_friday"))) {
                                        weekBuffer.append("周五 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_saturday"))) {
                                        weekBuffer.append("周六 ");
                                    }
                                    if ("1".equals(JsonMapUtils.getString(selfBuy, "period_sunday"))) {
                                        weekBuffer.append("周日 ");
                                    }
                                    banner_simple_cube_gallery_title_tv.setText(new StringBuilder("有效时长：").append(JsonMapUtils.getString(selfBuy, "valid_hours")).append("h").toString());
                                    banner_simple_cube_gallery_content_tv.setText("时间：" + JsonMapUtils.getString(selfBuy, "entertime_from") + "-" + JsonMapUtils.getString(selfBuy, "entertime_to") + "\n" + weekBuffer.toString());
                                    dataList.add(view);
                                }

                                indicator.setIndicatorCount(dataList.size());
                                VenuePagerAdapter mAdapter = new VenuePagerAdapter(dataList);
                                viewPager.setAdapter(mAdapter);
                                if (pageChangeListener != null) {
                                    viewPager.removeOnPageChangeListener(pageChangeListener);
                                }
                                // Replaces the listener from any earlier load so only one stays on
                                // the pager.
                                pageChangeListener = new AreaPageChangeListener(AreaFragment.this);
                                viewPager.addOnPageChangeListener(pageChangeListener);
                            } else {
                                selfBuyContainer.setVisibility(View.GONE);
                                selfBuyButton.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    }
                })
        );
        //查询推荐教练
        ApiClient.getInstance().fetchVenueRecommendTrainers("recommendTrainers", mClubVenueId, 1, response -> ApiClient.getInstance().handleResponse(response, new NetCacheConfig.ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode) {
                        // Whichever of the two callbacks returns first stops the refresh spinner.
                        refreshLayout.endRefreshing();
                        DialogHelper.getInstance().dismiss();
                        if (resultCode == ResultCode.SUCCESS) {
                            // Clears the adapter before the size check, so an empty result leaves
                            // the grid empty instead of showing the previous venue's coaches.
                            coachAdapter.clear();
                            List<Map<String, Object>> trainers = JsonMapUtils.getList(response.getResultMap(), "trainers");
                            // Assumes getList returned a list here; a successful response with
                            // trainers adds them all in server order.
                            if (trainers.size() > 0) {
                                coachAdapter.addAll(trainers);
                            }
                        } else {
                            // On failure the grid keeps its previous coaches and a toast shows the
                            // result code.
                            ToastUtils.showException(resultCode);
                        }
                    }
                })
        );

    }
}
