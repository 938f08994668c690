/*
 * Shows recommended trainers in a two-column grid with 10dp horizontal spacing. initView
 * configures the grid, and initData binds it to a paged list request that TrainerAdapter renders.
 * The request pages with the "page" parameter, loads automatically, reads its rows from the
 * "trainers" array, and shows an empty-list layout when no rows come back.
 */
package com.alnolin.live.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.UniversalGridView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.live.R;
import com.alnolin.mine.adapter.TrainerAdapter;

import com.ralrolor.projectframe.util.DensityUtil;

public class HotCoachActivity extends BaseActivity {

    /**
     * The class name doubles as the request's service name in initData.
     */
    public static final String TAG = HotCoachActivity.class.getName();

    protected CommonNavBar navBar;

    protected UniversalGridView gridView;

    @Override
    protected int setContentById() {
        return R.layout.activity_hot_coach;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("明星教练");

        gridView = (UniversalGridView) viewUtils.findView(R.id.Common_LV);
        // The two columns are set in code, so they apply whatever the layout declares.
        gridView.getGridView().setNumColumns(2);
        gridView.getGridView().setHorizontalSpacing(DensityUtil.dp2px(10.0F));
    }

    @Override
    protected void initData() {

        ListRequest dataRequest = new ListRequest();
        dataRequest.setServiceName(TAG);
        dataRequest.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        dataRequest.setShowFootView(true);
        dataRequest.setPageKey("page");
        // Only the "trainers" array in each response becomes grid items.
        dataRequest.setResultKeys(new CharSequence[]{"trainers"});
        dataRequest.setParams(ApiClient.getInstance().buildDefaultQuery());
        dataRequest.setMethodName("https://api.sample.example/app/broadcast/recommendTrainers");
        dataRequest.setAutoLoad(true);
        dataRequest.setCacheOnly(false);
        // Each page's rows are appended under the same request; the footer enabled above is where
        // paging shows.
        gridView.bindRequest(dataRequest, new TrainerAdapter(this), true);
    }

    @Override
    public void onClick(View v) {

    }

}
