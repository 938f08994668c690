/*
 * Shows the live tab: a header inflated on its own holds up to six live broadcasts and a
 * horizontal trainer strip, and a two-column replay grid driven by a ListRequest sits below it.
 * initData configures that request and starts the live-list and trainer requests in parallel.
 * Whichever of them answers second binds the replay grid, and only once, with listLoaded,
 * trainersLoaded and playbackInitialized coordinating the two. The start-live button is shown only
 * when the cached broadcast_en value is "1". That check runs on resume and on a user-info update.
 */
package com.alnolin.live.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.universallist.UniversalGridView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.live.R;
import com.alnolin.live.adapter.LiveListAdapter;
import com.alnolin.live.adapter.PersonAdapter;
import com.alnolin.live.activity.ChangeLiveActivity;
import com.alnolin.live.activity.HotCoachActivity;
import com.alnolin.live.activity.LiveListActivity;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.List;
import java.util.Map;

public class LiveFragment extends BaseFragment {

	public static final String TAG = LiveFragment.class.getName();
	private View bgView;

	private GridView headGrid;
	public LiveListAdapter adapter;
	private UniversalGridView universalGrid;
	private ListRequest universalAdapter;

	private CommonViewHolder headerView;

	private RecyclerView personRecycler;
	private PersonAdapter personAdapter;
	/**
	 * trainersLoaded becomes true only after a successful trainer response, while listLoaded
	 * becomes true after any live-list answer, success or failure.
	 */
	private boolean trainersLoaded;
	private boolean listLoaded;
	/**
	 * canLoadMore is true when the latest horizontal scroll callback moved right. The trainer
	 * scroll listener uses it to decide whether to request the next page.
	 */
	private boolean canLoadMore;
	private View startLiveBtn;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_live;
	}

	/**
	 * Dismisses the loading dialog on any answer. If trainers already answered, it binds the
	 * replay grid. Once the grid is bound, every live-list answer also refreshes the replays, so
	 * both pull refresh and updata_del_live reload them.
	 */
	public void loadLiveList() {
		ApiClient.getInstance().fetchLiveList("liveList", "", response -> {
			ApiClient.getInstance().handleResponse(response, resultCode -> {
				DialogHelper.getInstance().dismissLoading();

				listLoaded = true;

				if (!playbackInitialized && trainersLoaded) {
					universalGrid.bindRequest(universalAdapter,
							new LiveListAdapter(getContext(), false), false);
					playbackInitialized = true;
				}

				if (playbackInitialized) {
					universalGrid.refreshData();
				}

				if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
					adapter.clear();
					List<Map<String, Object>> data = JsonMapUtils.getList(
							response.getResultMap(), "broadcastList");
					// The header shows at most six broadcasts. For example, nine results show six
					// with moreTv visible, and exactly six show all six with moreTv hidden.
					if (data.size() > 6) {
						for (int i = 0; i < 6; i++) {
							adapter.add(data.get(i));
						}
						headerView.setVisible(R.id.moreTv, true);
					} else {
						adapter.addAll(data);
						headerView.setVisible(R.id.moreTv, false);
					}
					// An empty list also hides these header sections.
					headerView.setVisible(R.id.textCoach, data.size() > 0);
					headerView.setVisible(R.id.liveGrid, data.size() > 0);
					headerView.setVisible(R.id.viewH, data.size() > 0);
				} else {
					// On failure the header adapter is not cleared, but the sections that display
					// it are hidden and an error toast is shown.
					headerView.setVisible(R.id.moreTv, false);
					headerView.setVisible(R.id.textCoach, false);
					headerView.setVisible(R.id.liveGrid, false);
					headerView.setVisible(R.id.viewH, false);
					ToastUtils.showException(resultCode);
				}
			});
		});
	}

	@Override
	public void onDateReceiver(ResponseData response) {
		// updata_del_live reloads the live list. updata_user_info re-checks the cached
		// broadcast_en flag for the start-live button.
		if ("updata_del_live".equals(response.getTaskId())) {
			loadLiveList();
		} else if ("updata_user_info".equals(response.getTaskId())) {
			if (IntentTextHelper.isCachedValue("broadcast_en", "1")) {
				viewHolder.setVisible(R.id.startLive, true);
			} else {
				viewHolder.setVisible(R.id.startLive, false);
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		if (IntentTextHelper.isCachedValue("broadcast_en", "1")) {
			viewHolder.setVisible(R.id.startLive, true);
		} else {
			viewHolder.setVisible(R.id.startLive, false);
		}
	}

	/**
	 * playbackInitialized goes false to true once, in whichever callback binds the grid second. It
	 * is set back to false only in initData.
	 */
	private boolean playbackInitialized;

	@Override
	protected void initView() {
		bgView = viewHolder.findView(R.id.bg_view);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(getActivity()));
		bgView.setLayoutParams(layoutParams);
		startLiveBtn = viewHolder.findView(R.id.startLive);
		viewHolder.setOnClickListener(R.id.startLive, view -> startActivity(new Intent(getContext(), ChangeLiveActivity.class)));
		getResources().getDisplayMetrics();

		// The header comes from its own layout and is attached to the grid as a header view below,
		// so its child views must be looked up through headerView rather than viewHolder.
		headerView = CommonViewHolder.create(getContext(), R.layout.layout_live_fragment_head);
		headGrid = (GridView) headerView.findView(R.id.liveGrid);
		personRecycler = (RecyclerView) headerView.findView(R.id.personRV);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		personRecycler.setLayoutManager(layoutManager);
		adapter = new LiveListAdapter(getContext(), true);
		personAdapter = new PersonAdapter(getContext());
		personRecycler.setAdapter(personAdapter);
		headGrid.setAdapter(adapter);

		universalGrid = (UniversalGridView) viewHolder.findView(R.id.gridView);
		universalGrid.getGridView().setNumColumns(2);
		universalGrid.getGridView().addHeaderView(headerView.getItemView()); //添加头布局

		// Pull refresh reloads the live list and trainer page 1. playbackInitialized keeps
		// loadTrainers from rebinding the grid.
		universalGrid.setPullListening(() -> {
			loadLiveList(); //刷新正在直播的数据
			// Loading page 1 makes loadTrainers clear the trainer strip before adding the new
			// rows.
			page = 1;
			loadTrainers(1, true);
		});

		headerView.setOnClickListener(R.id.moreTv, view -> startActivity(new Intent(getContext(), LiveListActivity.class)));
		headerView.setOnClickListener(R.id.hotCoachTv, view -> startActivity(new Intent(getContext(), HotCoachActivity.class)));

		personRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// A next page loads only when the strip is idle, its last item is visible and the
				// last scroll moved right. For example, with 10 trainers and item 9 visible, page
				// goes from 1 to 2.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int lastVisibleItemPositions = layoutManager.findLastVisibleItemPosition();
					int itemCount = layoutManager.getItemCount();
					Log.i("Debug-I", "lastVisiblePositions: " + lastVisibleItemPositions + " totalItemCount: " + itemCount);
					if (lastVisibleItemPositions == itemCount - 1 && canLoadMore) {
						//当到最后一项时，请求后台是否有更多的数据
						page++;
						loadTrainers(page, true);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Any callback with dx ≤ 0, including a purely vertical one, clears the flag.
				if (dx > 0) { //判断是否在滚动
					canLoadMore = true;
				} else {
					canLoadMore = false;
				}
			}
		});
	}

	/**
	 * The loadTrainers parameter of the same name shadows this field, so the callback writes to
	 * this.page when it rolls back a failed page.
	 */
	private int page = 1;

	@Override
	protected void initData() {
		// The replay request pages with the page key and reads rows from broadcastList. Auto
		// loading is off, and the grid is filled by the explicit refreshData calls made after
		// binding.
		universalAdapter = new ListRequest();
		universalAdapter.setServiceName("playbackList");
		universalAdapter.setShowFootView(true);
		universalAdapter.setPageKey("page");
		universalAdapter.setResultKeys(new CharSequence[]{"broadcastList"});
		universalAdapter.setParams(ApiClient.getInstance().buildDefaultQuery());
		universalAdapter.setMethodName("https://api.live.example/app/broadcast/playbackList");
		universalAdapter.setAutoLoad(false);
		universalAdapter.setCacheOnly(false);

		// Only this single dialog is opened, and loadLiveList dismisses it on success or failure.
		DialogHelper.getInstance().showLoading(getActivity());
		playbackInitialized = false;
		loadLiveList();
		loadTrainers(page, false);
	}

	/**
	 * Page 1 replaces the trainer strip, and later pages append to it. If a later page fails, the
	 * field is rolled back so the next scroll asks for the same page again; for example, a failed
	 * page 3 leaves page at 2, and the next scroll requests 3 again. Only a successful answer sets
	 * trainersLoaded and can bind the replay grid.
	 */
	public void loadTrainers(int page, boolean isLoadMore) {
		ApiClient.getInstance().fetchRecommendTrainers("recommendTrainers", page, response -> {
			ApiClient.getInstance().handleResponse(response, resultCode -> {
				if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
					trainersLoaded = true;
					// Binds the grid here only if it is not yet bound and the
					// live list has already answered.
					if (!playbackInitialized && listLoaded) {
						universalGrid.bindRequest(universalAdapter, new LiveListAdapter(getContext(), false), false);
						// Bound second, so the replays load here (the live list's answer came first).
						playbackInitialized = true;
						universalGrid.refreshData();
					}
					if (page == 1) {
						personAdapter.clearData();
					}
					personAdapter.addData(JsonMapUtils.getList(response.getResultMap(), "trainers"));
				} else {
					if (page > 1) {
						this.page = page - 1;
					}
					ToastUtils.showException(resultCode);
				}
			});
		});
	}
}
