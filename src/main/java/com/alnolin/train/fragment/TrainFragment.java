/*
 * Runs the training home tab: a map centred on the last known location, a run/walk/cycle choice
 * that sets runType for the activities it starts, a header of my plans, invites and equipment, and
 * a tab pager with one plan list per train type. initData builds the tabs from cached or fetched
 * train types, shows the first banner and calls refreshPlans. refreshPlans fetches my plans
 * alongside invites, and asks for equipment only once invites have answered. Pull-down refresh and
 * the logout and device-change broadcasts set scrollHeight to 0 before calling refreshPlans again.
 * Pull-up loading goes to the current tab's fragment, whose callback stops the refresh layout's
 * spinners, and lifecycle calls are passed on to the MapView.
 */
package com.alnolin.train.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGAStickyNavLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.androidkun.xtablayout.XTabLayout;
import com.alnolin.commonbase.adapter.TabPagerAdapter;
import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.bean.TabItem;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.ui.fragment.MapFragment;
import com.alnolin.train.R;
import com.alnolin.train.adapter.EquipmentAdapter2;
import com.alnolin.train.adapter.InviteTrainAdapter;
import com.alnolin.mine.adapter.PlanAdapter;
import com.alnolin.train.activity.BannerDetailActivity;
import com.alnolin.train.activity.ChangTargetActivity;
import com.alnolin.train.activity.EquTrainListActivity;
import com.alnolin.train.activity.RecentlyRunListActivity;
import com.alnolin.train.activity.RunSettingActivity;
import com.alnolin.train.activity.StartRunDownActivity;
import com.alnolin.train.map.SessionHolder;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hosts the map, the invite, my-plan and equipment lists, and one pager tab per train type. scrollHeight
 * sizes topView so the sticky tab strip sits below everything above it.
 */
public class TrainFragment extends MapFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    public static final String TAG = TrainFragment.class.getName();
    private XTabLayout indicator;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Rebuilt by loadTrainTypes; each TabItem pairs a type name with the TrainItemTabFragment that
     * lists that type's plans.
     */
    public List<TabItem> trainTypes = new ArrayList<>();
    private BGARefreshLayout refreshLayout;
    private ListView drillList, equipmentList;
    private LinearLayout topView, drillLayout, equipmentLayout, addEquipmentView;
    private BGAStickyNavLayout stickyNavLayout;
    private InviteTrainAdapter drillAdapter;
    private EquipmentAdapter2 equipmentAdapter;
    private RecyclerView planList;
    private PlanAdapter planAdapter;
    /**
     * Pixel height for topView: 280dp plus my plans and whichever of the invite, equipment or
     * add-equipment layouts is shown. It only ever grows, so callers reset it to 0 before refreshPlans.
     */
    private int scrollHeight;//布局高度
    private MapView mapView;
    private AMap aMap;
    private RadioGroup radioGroup;
    private RadioButton runRadio;
    /**
     * 0 for run, 1 for walk, 2 for cycling, set by the radio listener and sent as "intent_int" to
     * the target, setting and start activities.
     */
    private int runType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        stickyNavLayout = (BGAStickyNavLayout) viewHelper.findView(R.id.StickyNavLayout);
        indicator = (XTabLayout) viewHelper.findView(R.id.Indicator);
        viewPager = (ViewPager) viewHelper.findView(R.id.viewPager);
        drillList = (ListView) viewHelper.findView(R.id.drillList);
        equipmentList = (ListView) viewHelper.findView(R.id.equList);
        topView = (LinearLayout) viewHelper.findView(R.id.TopView);
        drillLayout = (LinearLayout) viewHelper.findView(R.id.drillLayout);
        equipmentLayout = (LinearLayout) viewHelper.findView(R.id.equLayout);
        addEquipmentView = (LinearLayout) viewHelper.findView(R.id.addEqu);

        refreshLayout = (BGARefreshLayout) viewHelper.findView(R.id.PullToRefresh);
        // This fragment is the delegate for both pull-down refresh and pull-up loading, so both
        // gestures reach the callbacks further down.
        refreshLayout.setPullDownRefreshEnable(true);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getContext(), true));

        //设备做初始化
        equipmentAdapter = new EquipmentAdapter2(getContext());
        drillAdapter = new InviteTrainAdapter(getContext());
        equipmentList.setAdapter(equipmentAdapter);
        drillList.setAdapter(drillAdapter);
        // A machine opens the courses for its machine type.
        equipmentList.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(getActivity(), EquTrainListActivity.class)
                .putExtra("intent_string", JsonMapUtils.getString((Map) equipmentAdapter.getItem(position), "equtype_ident"))));
        // The user's own plans, each opening its detail.
        planList = (RecyclerView) viewHelper.findView(R.id.planList);
        planList.setLayoutManager(new LinearLayoutManager(getContext()));
        planList.setAdapter(planAdapter = new PlanAdapter(getActivity()));
        // The cast requires the host to be a BaseActivity; on any other host a tap throws
        // ClassCastException.
        addEquipmentView.setOnClickListener(v -> {
            ((BaseActivity) getActivity()).notifyActivity();
        });

        mapView = (MapView) viewHelper.findView(R.id.map);
        // MapView needs the saved state here and the later lifecycle calls forwarded to it, or
        // getMap in initData has no working map behind it.
        mapView.onCreate(savedInstanceState);

        viewHelper.setOnClickListener(R.id.changeTv, this);
        viewHelper.setOnClickListener(R.id.runSetting, this);
        viewHelper.setOnClickListener(R.id.startTv, this);
        viewHelper.setOnClickListener(R.id.hotTv, this);
        radioGroup = (RadioGroup) viewHelper.findView(R.id.radio);
        runRadio = (RadioButton) viewHelper.findView(R.id.runRb);
        // A sport choice changes the start icon and runType, and onClick passes runType on to the
        // next screen.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.runRb) {
                SessionHolder.getSession();
                viewHelper.setImageResource(R.id.startIv, R.drawable.icon_train_run_start);
                runType = 0;
            } else if (checkedId == R.id.walkRb) {
                SessionHolder.getSession();
                viewHelper.setImageResource(R.id.startIv, R.drawable.icon_train_step_start);
                runType = 1;
            } else if (checkedId == R.id.cyclingRb) {
                SessionHolder.getSession();
                viewHelper.setImageResource(R.id.startIv, R.drawable.icon_train_bike_start);
                runType = 2;
            }
        });
        // Selecting run through a click uses the same listener path as a user tap, so run is the
        // starting sport.
        runRadio.performClick();
    }

    @Override
    protected void initData() {
        // Cached types build the tabs at once; otherwise only a SUCCESS reply builds them, and a
        // failed fetch leaves pagerAdapter null, which the refresh callbacks check before using
        // it.
        if (BaseContext.instance2.trainTypes != null) {
            loadTrainTypes(BaseContext.instance2.trainTypes);
        } else {
            ApiClient.getInstance().fetchTrainTypes("getTraintypes", response -> {
                ApiClient.getInstance().handleResponse(response, code -> {
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        loadTrainTypes(response);
                    }
                });
            });
        }
        // scrollHeight is still at its default of 0 here, so the first pass starts from the bare
        // 280dp base.
        refreshPlans();
        // The first training banner shows in the map's corner and opens its page.
        ApiClient.getInstance().fetchBanners("getTrainbanners", 1, response -> ApiClient.getInstance().handleResponse(response, code -> {
            ArrayList<Map<String, Object>> banners = JsonMapUtils.getList(response.getResultMap(), "banners");
            // The label and its click handler are set only for a successful, non-empty banner
            // list; otherwise bannerTv keeps its layout state.
            if (code == NetCacheConfig.ResultCode.SUCCESS && banners != null && banners.size() > 0) {
                viewHelper.setText(R.id.bannerTv, JsonMapUtils.getString(banners.get(0), "title")).setVisible(R.id.bannerTv, true);
                viewHelper.setOnClickListener(R.id.bannerTv, v -> startActivity(new Intent(getActivity(), BannerDetailActivity.class)
                        .putExtra("intent_string", JsonMapUtils.getString(banners.get(0), "banner_id"))));
            }
        }));

        // The map is set up once, at zoom 15; a known location then moves the camera to that point
        // at zoom 17 with no tilt or bearing.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));//放大一定倍数
            aMap.getUiSettings().setZoomControlsEnabled(false);//取消默认缩放按钮
            aMap.showMapText(false);
            aMap.showBuildings(false);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
        if (BaseContext.instance2.location != null) {
            LatLng position = new LatLng(BaseContext.instance2.location.getLatitude(),
                    BaseContext.instance2.location.getLongitude());
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(position, 17, 0, 0));
            aMap.moveCamera(update);
        }
    }

    /**
     * Example at density 3: 280dp is 840px, plus plans 300, invites 400 and equipment 200, gives a
     * topView height of 1740px. Without a reset to 0 beforehand, a second call would build on the
     * old total.
     */
    public void refreshPlans() {
        scrollHeight = DensityUtil.dp2px(280) + scrollHeight;//设置indicator距离顶部距离初始值
        // My plans answer on their own and add their height to topView's.
        ApiClient.getInstance().fetchMyTrains("myTrains", response -> ApiClient.getInstance().handleResponse(response, code -> {
            // The check skips UI work when the reply arrives after the fragment has left its
            // activity.
            if (code == NetCacheConfig.ResultCode.SUCCESS && getActivity() != null) {
                planAdapter.replaceItems(JsonMapUtils.getList(response.getResultMap(), "trains"));
                // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the list's
                // full content height rather than a clipped one.
                planList.measure(0, 0);
                scrollHeight = planList.getMeasuredHeight() + scrollHeight;
                // Both this callback and the equipment callback write the running total to
                // topView, so the last one to run decides the final height.
                topView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()), scrollHeight));
            }
        }));
        // Equipment is requested inside the invite callback, so its height is always added after
        // the invite height.
        ApiClient.getInstance().fetchTrainInvites("getTraininvites", response -> {
            ApiClient.getInstance().handleResponse(response, code -> {
                if (code == NetCacheConfig.ResultCode.SUCCESS && getActivity() != null) {
                    ArrayList invites = JsonMapUtils.getList(response.getResultMap(), "invites");
                    if (invites.size() > 0) {
                        // Clearing before addAll stops a repeated refresh from showing the same
                        // invites twice.
                        drillAdapter.clear();
                        viewHelper.setVisible(R.id.drillLayout, true);
                        drillAdapter.addAll(invites);
                        // The ListView has to be stretched to all its rows first; measuring
                        // drillLayout before that would count only the rows the list showed.
                        setListViewHeight(drillList);
                        drillLayout.measure(0, 0);
                        scrollHeight = drillLayout.getMeasuredHeight() + scrollHeight;//设置indicator距离顶部距离
                    } else {
                        viewHelper.setVisible(R.id.drillLayout, false);
                    }
                }
                // This call sits outside the invite success check, so equipment still loads when
                // the invite request fails.
                ApiClient.getInstance().fetchMyEquipments("getDevice", 0, 0, "", response1 -> {
                    ApiClient.getInstance().handleResponse(response1, code1 -> {
                        if (code1 == NetCacheConfig.ResultCode.SUCCESS) {
                            ArrayList equipments = JsonMapUtils.getList(response1.getResultMap(), "equipments");
                            if (equipments.size() > 0) {
                                equipmentAdapter.clear();
                                viewHelper.setVisible(R.id.addEqu, false);
                                viewHelper.setVisible(R.id.equLayout, true);
                                equipmentAdapter.addAll(equipments);
                                setListViewHeight(equipmentList);
                                equipmentLayout.measure(0, 0);
                                scrollHeight = equipmentLayout.getMeasuredHeight() + scrollHeight;//设置indicator距离顶部距离
                            } else {
                                viewHelper.setVisible(R.id.addEqu, true);
                                viewHelper.setVisible(R.id.equLayout, false);
                                addEquipmentView.measure(0, 0);
                                scrollHeight = addEquipmentView.getMeasuredHeight() + scrollHeight;//设置indicator距离顶部距离
                            }
                        } else {
                            // A failed equipment request shows the add-equipment prompt and adds
                            // its height, the same as an empty equipment list.
                            viewHelper.setVisible(R.id.addEqu, true);
                            viewHelper.setVisible(R.id.equLayout, false);
                            addEquipmentView.measure(0, 0);
                            scrollHeight = addEquipmentView.getMeasuredHeight() + scrollHeight;//设置indicator距离顶部距离
                        }
                        // Runs for every equipment result, so the loading dialog always closes and
                        // topView is resized while the tab is still attached.
                        DialogHelper.getInstance().dismiss();
                        // The screen width for the new layout params needs an activity, so a
                        // detached fragment keeps its old topView size.
                        if (getActivity() == null) {
                            return;
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(getActivity()), scrollHeight);
                        topView.setLayoutParams(params);
                    });

                });
            });
        });
    }

    @Override
    public void onClick(View v) {
        // All options except recent runs pass the current runType.
        int id = v.getId();
        if (id == R.id.changeTv) {//更改目标
            startActivity(new Intent(getActivity(), ChangTargetActivity.class).putExtra("intent_int", runType));
        } else if (id == R.id.runSetting) {//跑步设置
            Intent intent = new Intent(getActivity(), RunSettingActivity.class);
            intent.putExtra("intent_int", runType);
            startActivity(intent);
        } else if (id == R.id.startTv) {//开始跑步
            Intent startIntent = new Intent(getActivity(), StartRunDownActivity.class);
            startIntent.putExtra("intent_int", runType);
            startActivity(startIntent);
        } else if (id == R.id.hotTv) {//最近跑步
            startActivity(new Intent(getActivity(), RecentlyRunListActivity.class));
        }
    }

    @Override
    public void onDateReceiver(ResponseData data) {
        // Logging out and changing devices both set the header back to 0 and reload it, since both
        // can change plans, invites and equipment.
        if ("updata_login_out".equals(data.getTaskId())) {
            scrollHeight = 0;
            refreshPlans();
        } else if ("updata_user_device".equals(data.getTaskId())) {
            scrollHeight = 0;
            refreshPlans();
        } else if ("locationResult".equals(data.getTaskId())) {
            // This applies the same zoom-17 camera move as initData, using aMap from initData.
            if (BaseContext.instance2.location != null) {
                LatLng position = new LatLng(BaseContext.instance2.location.getLatitude(),
                        BaseContext.instance2.location.getLongitude());
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(position, 17, 0, 0));
                aMap.moveCamera(update);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed with the view, matching the mapView.onCreate call in initView.
        mapView.onDestroy();//销毁地图
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Each "traintypes" entry becomes a tab whose fragment gets ttype_id under "intent_string",
     * which TrainItemTabFragment reads as its typeId, plus this class's TAG under
     * TrainItemTabFragment.TAG.
     */
    private void loadTrainTypes(ResponseData responseData) {
        trainTypes.clear();
        List list = JsonMapUtils.getList(responseData.getResultMap(), "traintypes");
        for (int i = 0; i < list.size(); i++) {
            TabItem itemBean = new TabItem();
            itemBean.setTitle(JsonMapUtils.getString((Map) list.get(i), "type_name"));
            String id = "" + JsonMapUtils.getString((Map) list.get(i), "ttype_id");
            Bundle bundle = new Bundle();
            bundle.putString("intent_string", id);
            bundle.putString(TrainItemTabFragment.TAG, TAG);
            TrainItemTabFragment itemTabFragment = new TrainItemTabFragment();
            itemTabFragment.setArguments(bundle);
            itemBean.setBaseFragment(itemTabFragment);
            trainTypes.add(itemBean);
        }
        FragmentManager fm = getChildFragmentManager();
        // With no types, no adapter is set and the pager keeps whatever it had before.
        if (!trainTypes.isEmpty()) {
            pagerAdapter = new TabPagerAdapter(fm, trainTypes);
            viewPager.setAdapter(pagerAdapter);
            indicator.setupWithViewPager(viewPager);
            // Up to four pages on each side of the current one stay alive, so swiping back does
            // not rebuild their lists and requests.
            viewPager.setOffscreenPageLimit(4);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Loading goes on only when the visible tab reports more pages; returning false ends the
        // layout's loading state at once.
        if (pagerAdapter != null && ((TrainItemTabFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).hasMore()) {
            TrainItemTabFragment itemTabFragment = (TrainItemTabFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            // The callback stops both spinners, because the same callback is also used for
            // pull-down refresh.
            itemTabFragment.setCallback(o -> {
                this.refreshLayout.endLoadingMore();
                this.refreshLayout.endRefreshing();
            });
            itemTabFragment.loadNextPage();
        } else {
            this.refreshLayout.endRefreshing();
            return false;
        }
        return true;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // refreshPlans does not stop the spinner; only the tab callback or the no-pager branch
        // ends refreshing.
        scrollHeight = 0;
        refreshPlans();
        if (pagerAdapter != null && pagerAdapter.getItem(viewPager.getCurrentItem()) != null) {
            TrainItemTabFragment itemTabFragment = (TrainItemTabFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
            itemTabFragment.setCallback(o -> {
                this.refreshLayout.endLoadingMore();
                this.refreshLayout.endRefreshing();
            });
            itemTabFragment.refresh();
        } else {
            this.refreshLayout.endRefreshing();
        }
    }

    /**
     * listview重新定义高度
     */
    public void setListViewHeight(ListView listView) {
        // Callers use this only after adding at least one row, so the divider count below is never
        // negative.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // A fresh row view is made for each position and measured with unspecified specs, so
            // each row counts at its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int h = listView.getDividerHeight();
        // Example: three rows of 120px with a 2px divider give 360 + 2 × 2 = 364px, enough height
        // that the list does not scroll inside the sticky layout.
        params.height = totalHeight + h * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
