/*
 * Shows a paged list of gift-reward records for the user id passed in the intent. initView finds
 * the list view and reads that id. initData builds a list request with it and binds it, with an
 * adapter, to the list view, which loads automatically.
 */
package com.alnolin.tlive.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.tlive.R;
import com.alnolin.tlive.adapter.RewardLogAdapter;

/**
 * 打赏记录
 */
public class RewardLogActivity extends BaseActivity {
	public static final String TAG = RewardLogActivity.class.getName();

  protected CommonNavBar navBar;
	protected UniversalListView listView;
	private String user_id;

	@Override
	protected int setContentById() {
    return R.layout.activity_list;
	}

	@Override
	protected void initView() {

    navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
    navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
    navBar.setTitle("打赏记录");

		listView = (UniversalListView) viewUtils.findView(R.id.Common_LV);
    user_id = getIntent().getStringExtra("user_id");
	}

	@Override
	protected void initData() {
		ListRequest request = new ListRequest();
    // The class name serves as the request's service name.
    request.setServiceName(RewardLogActivity.TAG);
    request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
    request.setShowFootView(true);
    // Paging uses the "page" parameter, and rows are read from the "rewardgiftLog" key of each
    // response; an empty result shows the no-list-data layout.
    request.setPageKey("page");
    request.setResultKeys(new CharSequence[]{"rewardgiftLog"});
    request.setParams(ApiClient.getInstance().buildUserTokenQuery(user_id));
    request.setMethodName("https://api.appservice.example/appservice/pet/getRewardgiftLog");
    request.setAutoLoad(true);
    // Network loading is used rather than cache-only data.
    request.setCacheOnly(false);
		RewardLogAdapter adapter = new RewardLogAdapter(this);
		listView.bindRequest(request, adapter, true);
	}

	@Override
	public void onClick(View view) {

	}

}
