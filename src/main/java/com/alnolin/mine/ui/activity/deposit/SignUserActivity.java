/*
 * Shows a searchable, paged list of a club's members and opens the sign-in screen for the one the
 * list adapter picks. The addType field decides which set is listed: 0 uses the club-member query,
 * result key and endpoint, and 1 uses the private-training ones. Every load goes through
 * loadMembers, which builds a new ListRequest and binds it to the list with a new adapter. The tab
 * switch, the search box and a successful return from the sign screen all call it. openSign passes
 * the member map, club id and addType to SignUserSignActivity and waits for its result.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.TrainMemberAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.Serializable;
import java.util.Map;

public class SignUserActivity extends BaseActivity implements UniversalListView.ScrollListener, TrainMemberAdapter.TrainMemberListener {

    /**
     * Fully qualified class name, used as the service name of every list request built in
     * loadMembers.
     */
    public static final String className = SignUserActivity.class.getName();

    private View bgView;
    private View barView;
    private EditText keywordEdit;
    private UniversalListView listView;
    protected RadioGroup tabGroup;
    /**
     * Club id from the launching intent. It is null if the extra is missing, and it is passed
     * unchanged to both query builders and to the sign screen.
     */
    private String clubId;

    /**
     * Replaced with a new request on every loadMembers call. The old request is simply dropped.
     */
    private ListRequest listConfig;

    // 0会员签到 1私教课签到
    private int addType = 0;

    @Override
    protected int setContentById() {
        return R.layout.activity_sign_user;
    }

    @Override
    protected void setContentViewAfter() {
        //沉浸式设置
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A translucent status bar lets content draw under it. initView makes up for that by
        // making the title bar taller.
        lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    @Override
    protected void initView() {
        clubId = getIntent().getStringExtra("club_id");
        bgView = viewUtils.getView(R.id.bgView);
        barView = viewUtils.getView(R.id.barView);
        // The bar height is the dp_50 dimension plus the status bar height, truncated to int. For
        // example, 150.0px plus 72px gives a 222px bar, so the title sits below the status bar.
        barView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(this.getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this))));
        keywordEdit = (EditText) viewUtils.getView(R.id.et_keyword);
        listView = (UniversalListView) viewUtils.getView(R.id.recycleView);
        listView.getListView().setDividerHeight(0);
        listView.setOnULScrollListener(this);

        tabGroup = (RadioGroup) viewUtils.getView(R.id.CommonTab_RG);
        // addType must be set before loadMembers runs, because loadMembers reads it to choose the
        // query, result key, endpoint and adapter mode. Clearing the text first makes
        // afterTextChanged see an empty string, so it starts no search of its own.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.CommonTab_Left) {
                    addType = 0;
                    keywordEdit.setText("");
                    loadMembers("");
                } else if (checkedId == R.id.CommonTab_Right) {
                    addType = 1;
                    keywordEdit.setText("");
                    loadMembers("");
                }
            }
        });

        keywordEdit.setHint("请输入会员的名字或手机号");
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", IntentTextHelper.newBuilder("").append(s.toString()).append(" |").append(start).append(" |").append(count).append(" |").append(after).toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", IntentTextHelper.newBuilder("").append(s.toString()).append(" |").append(start).append(" |").append(count).append(" |").append(before).toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("afterTextChanged", IntentTextHelper.newBuilder("").append(s.toString()).toString());
                // Every non-empty edit starts a new search, one per keystroke. Emptying the box
                // does not reload the full list.
                if(!TextUtils.isEmpty(s.toString())) {
                    searchMembers();
                }
            }
        });
        // Enter is handled on key down only, and the event is consumed there. Key up and other
        // keys return false, so the EditText still processes them.
        keywordEdit.setOnKeyListener((v, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                searchMembers();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + " | " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts here, including 1025 from openSign. The list reloads with an
        // empty keyword, so a search still showing in the box is no longer applied.
        if(resultCode == RESULT_OK) {
            initData();
        }
    }

    public void searchMembers() {
        // The empty check runs on the untrimmed text. Input of only spaces passes it and then
        // loads with an empty keyword after trim.
        if(TextUtils.isEmpty(keywordEdit.getText().toString())) {
            ToastUtils.show(ProjectContext.instance, "请输入会员的名字或手机号");
            return;
        }
        loadMembers(keywordEdit.getText().toString().trim());
    }

    @Override
    public void openSign(Map<String, Object> data) {
        Intent signIntent = new Intent(this, SignUserSignActivity.class);
        // The cast throws ClassCastException if the adapter hands over a Map that is not
        // Serializable.
        signIntent.putExtra("intent_bean", (Serializable) data);
        signIntent.putExtra("club_id", clubId);
        signIntent.putExtra("addType", addType);
        // The sign screen reads these three extras. Returning RESULT_OK from it reloads the list
        // through onActivityResult.
        startActivityForResult(signIntent, 1025);
    }

    @Override
    protected void initData() {
        // First load: the current tab's full list with no keyword.
        loadMembers("");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId==R.id.back){
            finish();
        }
    }


    /**
     * An empty keyword gives an unfiltered query. The trailing empty strings fill the builder's
     * other filter arguments.
     */
    public void loadMembers(String keyword) {
        this.listConfig = new ListRequest();
        this.listConfig.setServiceName(className);
        this.listConfig.setShowFootView(true);
        // Name of the paging parameter the list widget adds to each request.
        this.listConfig.setPageKey("page");
        // The JSON key that holds the rows in the response must match the chosen endpoint, so it
        // follows the same addType choice.
        this.listConfig.setResultKeys(new CharSequence[]{addType == 0 ? "clubMembers" : "privatetrainMembers"});
        this.listConfig.setParams(addType == 0 ? ApiClient.getInstance().buildMemberSearchQuery(
                clubId, keyword, "", "", "", "", "", "", "", "", "", "") : ApiClient.getInstance().buildPrivatetrainMemberSearchQuery(clubId, keyword, "", "", "", "", "", "", "", "", ""));
        this.listConfig.setMethodName(addType == 0 ? "https://api.gym.example/gym/appsalesman/getClubMembers" : "https://api.gym.example/gym/appsalesman/getPrivatetrainMembers");
        this.listConfig.setCacheOnly(false);
        TrainMemberAdapter adapter = new TrainMemberAdapter(this, 2, addType);
        // The callback is set after binding and does nothing, so results are handled only by the
        // list widget and adapter.
        this.listView.bindRequest(this.listConfig, adapter, true);
        this.listConfig.setCallback(callback -> {
        });
    }

    /**
     * These scroll and item-click callbacks are required by the implemented interfaces but do
     * nothing. Opening a member goes through openSign instead.
     */
    @Override
    public void onScrollOffset(int offset) {

    }

    @Override
    public void onItemClick(Map<String, Object> data) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
