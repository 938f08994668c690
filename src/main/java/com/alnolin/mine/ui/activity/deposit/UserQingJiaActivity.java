/*
 * Shows a club's recent leave records as a paged list and keeps a count in the title. initView
 * reads the club id and binds the views. initData builds a ListRequest for the club's leave
 * records and binds it with an OffworkAdapter. When a started activity returns RESULT_OK, initData
 * runs again to reload.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.OffworkAdapter;

/**
 * 会员请假
 */
public class UserQingJiaActivity extends BaseActivity implements UniversalListView.ScrollListener {

    public static final String CLASS_NAME = DepositCardMangerActivity.class.getName();
    private String clubId;
    private ListRequest listRequest;
    private UniversalListView listView;

    private View bgView;
    private View barView;
    private TextView tvTitle;

    @Override
    protected void initData() {
        listRequest = new ListRequest();
        listRequest.setServiceName(CLASS_NAME);//设置serviceName
        listRequest.setShowFootView(true);
        listRequest.setPageKey("page");
        listRequest.setResultKeys(new CharSequence[]{"memberOffworks"});

        // The query takes only the club id, and the second argument is passed as an empty string.
        listRequest.setParams(
                ApiClient.getInstance().buildOffworkQuery(clubId, ""));
        listRequest.setMethodName("https://api.backend.example/api/appsalesman/getClubvenueOffworks");//设置要调用的api;
        listRequest.setCacheOnly(false);
        listView.bindRequest(listRequest, new OffworkAdapter(this), true);
        // After each response the title shows the list view's current size, e.g. a size of 12
        // gives 请假(12).
        listRequest.setCallback(response ->
                tvTitle.setText(IntentTextHelper.newBuilder("请假(").append(listView.getSize()).append(")").toString()));

    }

    @Override
    protected void initView() {
        // club_id must be read here, before initData, which puts it in the query.
        clubId = getIntent().getStringExtra("club_id");
        viewUtils.setText(R.id.NavBar_Title, "最近请假");

        listView = (UniversalListView) viewUtils.findView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);

        bgView = viewUtils.findView(R.id.bgView);
        barView = viewUtils.findView(R.id.barView);
        // tv_01 is the count title that the list callback updates.
        tvTitle = (TextView) viewUtils.findView(R.id.tv_01);

        // The bar height is the dp_50 dimension plus the status bar height, truncated to int, so
        // the bar also spans the status bar area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this)));

        barView.setLayoutParams(layoutParams);

        listView.setOnULScrollListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is logged at error level with its request and result codes.
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode: -1(RESULT_OK) 0(RESULT_CANCELED)
        if (resultCode == RESULT_OK) {
            // Reloads by building a new request and rebinding a new adapter. Any other result code
            // leaves the list as it is.
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back view is handled; other clicks do nothing.
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_user_qingjia;
    }

    @Override
    public void onScrollOffset(int scrollOffset) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void setContentViewAfter() {
        // FLAG_TRANSLUCENT_STATUS is ORed into the object returned by getAttributes, which keeps
        // the window's other flags.
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        //设置状态栏透明
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }
}
