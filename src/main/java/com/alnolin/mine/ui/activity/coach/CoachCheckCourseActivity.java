/*
 * Lists a coach's course types in a two-column grid, lets the user tick one, and returns it to the
 * calling screen. The intent's int extra picks which list is fetched and is passed on to the add
 * screen. When that screen reports RESULT_OK, the grid is cleared and fetched again. The fetched
 * list and the adapter hold the same rows in the same order, so the ticked grid index also indexes
 * the list when the choice is returned.
 */
package com.alnolin.mine.ui.activity.coach;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.adapter2.CommonViewHolder;
import com.ralrolor.projectframe.adapter.base.CommonAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CoachCheckCourseActivity extends BaseActivity {
    protected CommonNavBar navBar;
    protected GridView gridView;
    /**
     * Read from the intent extra. 0 selects the team-train list and any other value the
     * private-train list, both here and when passed on to the add screen.
     */
    private int trainMode = 0;

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_list;
    }

    private CourseAdapter adapter;
    /**
     * Rows from the last fetch. While this is null or empty, submit shows a toast instead of
     * returning a choice.
     */
    private List<Map<String, Object>> courseList;

    @Override
    protected void initData() {
        trainMode = getIntent().getIntExtra("intent_int", 0);
        // The response callbacks fill adapter, which is created in initView, so initView must have
        // run before a response arrives.
        if (trainMode == 0) {
            ApiClient.getInstance().fetchTeamtrainTypes("getTeamtrainTypes", response ->
                    ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismiss();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            // Each mode reads its rows from its own key in the result map. When
                            // getList yields null, nothing is added to the grid.
                            courseList = JsonMapUtils.getList(response.getResultMap(), "teamtrainTypes");
                            if (courseList != null) {
                                adapter.addAll(courseList);
                            }

                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    })
            );
        } else {
            ApiClient.getInstance().fetchTrainerPrivatetrainTypes("getPrivatetrainTypes", response ->
                    ApiClient.getInstance().handleResponse(response, resultCode -> {
                        DialogHelper.getInstance().dismiss();
                        if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                            courseList = JsonMapUtils.getList(response.getResultMap(), "privatetrainTypes");
                            if (courseList != null) {
                                adapter.addAll(courseList);
                            }

                        } else {
                            ToastUtils.showException(resultCode);
                        }
                    })
            );

        }
    }

    @Override
    protected void initView() {
        navBar = viewUtils.getView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("");
        navBar.setRightText("");
        navBar.setRightTextColor(R.color.blue);
        navBar.setOnNavBarClick(navBarPosition -> {
            if (navBarPosition == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                // Request code 1016 is the one onActivityResult matches to reload the grid after a
                // course is added.
                startActivityForResult(new Intent(this, CoachCheckCourseAddActivity.class).putExtra("intent_int", trainMode), 1016);
            } else if (navBarPosition == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                finish();
            }
        });
        gridView = viewUtils.getView(R.id.gridview);
        gridView.setNumColumns(2);
        adapter = new CourseAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A course was added: reload the list
        if (requestCode == 1016) {
            if (resultCode == RESULT_OK) {
                // initData only appends rows, so the grid is cleared first to keep the refetched
                // rows from following the old ones.
                adapter.clear();
                initData();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            if (courseList == null || courseList.size() == 0) {
                ToastUtils.show(ProjectContext.instance, "");
            } else {

                // -1 means no row is ticked yet, and the screen stays open with a toast.
                int position = adapter.getCheckedPosition();
                if (position == -1) {
                    ToastUtils.show(ProjectContext.instance, "");
                    return;
                }
                Intent intent = new Intent();
                // The caller receives result code 1016 with the ticked index and that row's map.
                // The index fits courseList because the adapter was filled from that same list in
                // the same order.
                intent.putExtra("position", position);
                intent.putExtra("data", (Serializable) courseList.get(position));
                setResult(1016, intent);
                finish();
            }
        }
    }

    public class CourseAdapter extends CommonAdapter {
        /**
         * Index of the ticked row, -1 while none is ticked. Only one row can hold the tick at a
         * time.
         */
        private int checkedPosition;

        public CourseAdapter(Context context) {
            super(context, R.layout.item_list_coach_course);
            checkedPosition = -1;
        }

        @Override
        protected void convert(CommonViewHolder holder, Object o, int position) {
            Map<String, Object> map = (Map<String, Object>) o;
            holder.setText2(R.id.text, JsonMapUtils.getString(map, "train_name"));
            ImageLoader.loadRounded((ImageView) holder.findView(R.id.item_image), JsonMapUtils.getString(map, "train_pic"), 6);
            // Each bind picks the icon by comparing with the stored index, so a recycled item view
            // never keeps a tick that belongs to another row.
            if (checkedPosition == position) {
                holder.setImageRes(R.id.item_check, R.drawable.icon_login_success);
            } else {
                holder.setImageRes(R.id.item_check, R.drawable.icon_login_success_no);
            }
            // Tapping a row stores its index and redraws the whole grid, which moves the tick; for
            // example, tapping row 3 after row 1 unticks row 1.
            holder.setOnClickListener2(R.id.rl_item, v -> {
                checkedPosition = position;
                notifyDataSetChanged();
            });

        }

        public int getCheckedPosition() {
            return checkedPosition;
        }
    }
}
