/*
 * Runs the member search screen for the deposit flow. Typing, the Enter key or the nav bar's right
 * text query the club's user list with the keyword. Results fill a DepositListAdapter, and picking
 * an entry returns it to the caller. initView must run first because it reads club_id and binds
 * the views that initData wires up.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.DepositListAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.Serializable;
import java.util.Map;

public class SeachDepositUserActivity extends BaseActivity implements DepositListAdapter.DepositListCallback {
    private ListView resultListView;
    private EditText keywordInput;
    private CommonNavBar navBar;
    private DepositListAdapter userAdapter;
    private String clubId;

    @Override
    protected int setContentById() {
        return R.layout.activity_add_coach;
    }

    /**
     * Adapter callback: the chosen member map is returned as the "data" extra with RESULT_OK, and
     * the screen closes.
     */
    @Override
    public void onSelected(Map<String,Object> bean) {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An empty keyword only shows a toast and sends no request.
     */
    public void searchUsers() {
        if (TextUtils.isEmpty(keywordInput.getText().toString())) {
            ToastUtils.show(ProjectContext.instance, "请输入会员的名字或手机号");
            return;
        }
        ApiClient.getInstance().fetchClubuserList("clubuserList", clubId, keywordInput.getText().toString(), response -> ApiClient.getInstance().handleResponse(response, code -> {
            if (code == NetCacheConfig.ResultCode.SUCCESS) {
                // Each successful reply replaces the list entirely, so results from earlier
                // keywords are not kept.
                userAdapter.clear();
                userAdapter.addAll(JsonMapUtils.getList(response.getResultMap(), "clubUsers"));
                return;
            }
            ToastUtils.showException(code);
        }));

    }

    @Override
    protected void initData() {
        keywordInput.setHint("请输入会员的名字或手机号");
        keywordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("onTextChanged", new StringBuilder().append(s.toString()).append(" |").append(start).append(" |").append(count).append(" |").append(before).toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("beforeTextChanged", new StringBuilder().append(s.toString()).append(" |").append(start).append(" |").append(count).append(" |").append(after).toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("afterTextChanged", new StringBuilder().append(editable.toString()).toString());
                // Every non-empty edit triggers a fresh search, while clearing the box empties the
                // list without a request.
                if (!TextUtils.isEmpty(editable.toString())) {
                    searchUsers();
                } else {
                    userAdapter.clear();
                    userAdapter.notifyDataSetChanged();
                }
            }
        });
        // Enter on key down searches and is consumed; every other key passes through.
        keywordInput.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                searchUsers();
                return true;
            }
            return false;
        });
        // The adapter is created in mode 2 and reports selections back through onSelected on this
        // activity.
        userAdapter = new DepositListAdapter(this,2);
        resultListView.setAdapter(userAdapter);
    }

    @Override
    protected void initView() {
        // clubId scopes every search request to this club.
        clubId = getIntent().getStringExtra("club_id");
        navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("");
        keywordInput = ((EditText) viewUtils.findView(R.id.et_keyword));
        resultListView = ((ListView) viewUtils.findView(R.id.listView));
        //设置右侧文字
        navBar.setRightText("");
        navBar.setRightTextColor(R.color.blue);
        // The right text starts a search and the first left item closes the screen; other
        // positions are ignored.
        navBar.setOnNavBarClick(position -> {
                if (position == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                    searchUsers();
                } else if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                    finish();
                }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
