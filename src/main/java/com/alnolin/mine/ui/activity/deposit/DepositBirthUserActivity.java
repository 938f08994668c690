/*
 * Lists a club's users over a date range that runs from one year before today to today, with an
 * optional birth-group filter. initView reads the club id, sizes the title bar and sets the date
 * parts, then starts fetching birth groups into two parallel arrays. initData builds the date
 * strings from those parts and does the first load. Picking a birth group in the grid popup
 * records its index and reloads the list with the group's id as the keyword argument; each load
 * binds a new request and adapter to the list view.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.GridPopup;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.DepositListAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * Implements the list's scroll listener and the adapter callback, but every override of them in
 * this class has an empty body.
 */
public class DepositBirthUserActivity extends BaseActivity implements UniversalListView.ScrollListener, DepositListAdapter.DepositListCallback {
    /**
     * Also used as the request's service name in loadUsers.
     */
    public static final String TAG = DepositBirthUserActivity.class.getName();

    private UniversalListView listView;// 列表
    private View bgView;

    /*标题栏*/
    private View barView;

    /*日期*/
    private TextView startDateView, endDateView;
    /**
     * Request form of the range: the year, month and day strings joined with "-" and not padded;
     * built in initData.
     */
    private String startDate, endDate;

    /*头部查询*/
    private String startYear, startMonth, startDay;
    private String endYear, endMonth, endDay;
    /**
     * Comes from the "club_id" intent extra and is passed to every user search.
     */
    private String clubId;

    private RelativeLayout elseLayout;
    private LinearLayout check2Layout;
    private LinearLayout check1Layout, check3Layout;
    private TextView checkText1, checkText2;

    /**
     * Parallel arrays in which index 0 holds an empty entry ahead of the fetched groups; both stay
     * null until the birth-group request succeeds.
     */
    private String[] birthNames, birthIds;
    /**
     * -1 means nothing has been picked; after a pick it holds the popup's index, which counts the
     * leading empty entry.
     */
    int selectedBirthIndex = -1;    //生日选中

    private ListRequest request;    //用户列表请求

    /**
     * Each call builds a fresh request and a fresh adapter and binds them, replacing the previous
     * binding and its paging; keyWords is "" on the first load and the chosen birth id after a
     * pick.
     */
    public void loadUsers(String keyWords) {
        request = new ListRequest();
        request.setServiceName(TAG);
        request.setShowFootView(true);
        request.setPageKey("page");
        // Rows are read from the response's "clubUsers" key, and pages advance through the "page"
        // parameter.
        request.setResultKeys(new CharSequence[]{"clubUsers"});
        Map params = ApiClient.getInstance().buildClubUserSearchQuery(
                "",
                startDate,
                endDate,
                "",
                -1,
                keyWords,
                clubId,
                "",
                "",
                ""
        );
        request.setParams(params);
        request.setMethodName("https://api.service.example/api/appsalesman/clubuserList");
        request.setCacheOnly(false);
        DepositListAdapter adapter = new DepositListAdapter(this, 1);
        listView.bindRequest(request, adapter, true);

        // The callback is attached after binding and ignores the response.
        request.setCallback(response -> {
        });
    }

    @Override
    protected void initData() {
        {
            // Reads the parts that initView set, so initView must have run first. Example: month
            // "3" and day "7" give "-3-7" in the request but "-03-7" on screen, because only the
            // month gets padded for display.
            startDate = startYear + "-" + startMonth + "-" + startDay;
            endDate = endYear + "-" + endMonth + "-" + endDay;
            startDateView.setText(startYear + "-" + (startMonth.length() == 1 ? "0" + startMonth : startMonth) + "-" + startDay);
            endDateView.setText(endYear + "-" + (endMonth.length() == 1 ? "0" + endMonth : endMonth) + "-" + endDay);
        }

        // An empty keyword means the first load has no birth filter.
        loadUsers("");
    }

    /**
     * Required by ScrollListener; this screen handles no scroll events.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScrollOffset(int offset) {
    }

    @Override
    protected void initView() {
        // getStringExtra returns null when the extra is absent.
        clubId = getIntent().getStringExtra("club_id");
        viewUtils.setText(R.id.NavBar_Title, "");

        check1Layout = ((LinearLayout) viewUtils.getView(R.id.ll_check_1));
        check2Layout = ((LinearLayout) viewUtils.getView(R.id.ll_check_2));
        check3Layout = ((LinearLayout) viewUtils.getView(R.id.ll_check_3));

        // Only the third filter row starts visible; check2Layout is toggled later from tv_else or
        // tv_e.
        check1Layout.setVisibility(View.GONE);
        check2Layout.setVisibility(View.GONE);
        viewUtils.setVisible(R.id.line_deposit1, false);
        check3Layout.setVisibility(View.VISIBLE);

        listView = (UniversalListView) viewUtils.getView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);
        bgView = viewUtils.getView(R.id.bgView);

        barView = viewUtils.getView(R.id.barView);

        startDateView = (TextView) viewUtils.getView(R.id.tv_calendar1);
        endDateView = (TextView) viewUtils.getView(R.id.tv_calendar2);

        elseLayout = (RelativeLayout) viewUtils.getView(R.id.tv_else);
        elseLayout.setOnClickListener(this);
        checkText1 = ((TextView) viewUtils.getView(R.id.tv_check2_1));
        checkText2 = ((TextView) viewUtils.getView(R.id.tv_check2_2));

        // The bar's height is dp_50 plus the status bar height, because setContentViewAfter adds
        // the translucent-status flag and content can then extend under the status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this)));
        barView.setLayoutParams(params);

        listView.setOnULScrollListener(this);

        {
            // Start and end both begin as today; only the start year is then moved back.
            startYear = DateUtils.getCurrentYear();
            startMonth = DateUtils.getCurrentMonth();
            startDay = DateUtils.getCurrentDay();
            endYear = DateUtils.getCurrentYear();
            endMonth = DateUtils.getCurrentMonth();
            endDay = DateUtils.getCurrentDay();

            // 起始年份向前推一年
            startYear = "" + (Integer.parseInt(startYear) - 1);
        }

        // Runs asynchronously, so birthNames and birthIds stay null until success; on a failure
        // the code only shows the exception toast and leaves them unchanged.
        ApiClient.getInstance().fetchBirthGroups(
                "getBirthGroups",
                response -> ApiClient.getInstance().handleResponse(response, resultCode -> {
                    DialogHelper.getInstance().dismissLoading();
                    if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {

                        List list = JsonMapUtils.getList(response.getResultMap(), "birthGroups");

                        // An empty or missing list still produces one-element arrays that hold
                        // only the empty entry.
                        if (list == null || list.size() == 0) {
                            birthNames = new String[1];
                            birthIds = new String[1];
                            birthNames[0] = "";
                            birthIds[0] = "";
                        } else {
                            // Example: two groups give arrays of length 3, with group i stored at
                            // index i + 1 behind the empty entry.
                            birthNames = new String[list.size() + 1];
                            birthIds = new String[list.size() + 1];
                            birthNames[0] = "";
                            birthIds[0] = "";

                            for (int i = 0; i < list.size(); i++) {
                                Map item = (Map) list.get(i);
                                birthNames[i + 1] = JsonMapUtils.getString(item, "birth_name");
                                birthIds[i + 1] = JsonMapUtils.getString(item, "birth_id");
                            }
                        }
                    } else {
                        ToastUtils.showException(resultCode);
                    }
                })
        );
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_deposit_user_list;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.userShare) {

        } else if (id == R.id.tv_else
                || id == R.id.tv_e) {
            // Tapping tv_else or tv_e again hides the second filter row.
            if (check2Layout.getVisibility() == View.GONE) {
                check2Layout.setVisibility(View.VISIBLE);
            } else {
                check2Layout.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_check2_1
                || id == R.id.tv_check2_2) {
        } else if (id == R.id.tv_check_birth) {
            // Passes the current selectedBirthIndex along with the arrays; the listener then
            // updates the index and the label and reloads.
            new GridPopup().show(this, viewUtils.getView(R.id.tv_check_birth), birthNames, birthIds, selectedBirthIndex, new GridPopup.GridItemListener() {
                @Override
                public void onItemSelected(String label, String value, int idx) {
                    Log.e("", "" + label + "| " + value + "| " + idx);

                    selectedBirthIndex = idx;
                    viewUtils.setText(R.id.tv_check_birth, "" + label);

                    // value is the birthIds entry at idx, so the empty entry reloads with an empty
                    // keyword.
                    loadUsers(value);
                }
            });
        }
    }


    @Override
    protected void setContentViewAfter() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // ORs the translucent-status flag into the window attributes and keeps the existing flags.
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    public void onResult(Map<String, Object> obj) {
    }

}
