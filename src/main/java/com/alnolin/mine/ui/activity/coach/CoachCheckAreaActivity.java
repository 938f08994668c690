/*
 * Lets a coach pick one field of a given type from a three-column grid and returns it to the
 * caller. initData reads the type from "intent_int" and sends it to fetchClubFields. The same type
 * goes to CoachCheckAreaAddActivity when the nav bar's add text is tapped. When that add screen
 * reports RESULT_OK for request 1015, the grid is emptied and fetched again. FieldAdapter keeps
 * the tapped position, and submit returns that position and its map under result code 1015.
 */
package com.alnolin.mine.ui.activity.coach;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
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

/**
 * 教练选择场地的界面
 */
public class CoachCheckAreaActivity extends BaseActivity {

    protected CommonNavBar navBar;
    protected GridView gridView;
    /**
     * Defaults to 0 when the extra is missing. The add-button lambda reads this field at tap time,
     * so it sees the value set in initData.
     */
    private int fieldType = 0;//场地类型
    private FieldAdapter adapter;
    /**
     * Holds the list from the last fetch. It is null until a fetch returns "clubFields", and
     * submit treats null or empty as having no fields.
     */
    private List<Map<String, Object>> areas;

    @Override
    protected int setContentById() {
        return R.layout.activity_coach_list;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("选择场地");
        navBar.setRightText("添加");
        navBar.setRightTextColor(R.color.blue);
        navBar.setOnNavBarClick(cxNavBarPosition -> {
            if (cxNavBarPosition == CommonNavBar.NavBarPosition.RIGHT_TEXT) {
                //右边文本按钮的点击
                startActivityForResult(new Intent(this, CoachCheckAreaAddActivity.class).
                        putExtra("intent_int", fieldType), 1015);
            } else if (cxNavBarPosition == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                //左边按钮点击事件
                finish();
            }
        });
        gridView = (GridView) viewUtils.getView(R.id.gridview);
        gridView.setNumColumns(3);
        adapter = new FieldAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        fieldType = getIntent().getIntExtra("intent_int", 0);
        ApiClient.getInstance().fetchClubFields("getClubFields",
                fieldType, response -> ApiClient.getInstance().handleResponse(response, code -> {
                    // Any dialog held by DialogHelper is dismissed before the result is checked.
                    DialogHelper.getInstance().dismiss();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        areas = JsonMapUtils.getList(response.getResultMap(),
                                "clubFields");
                        // A response without "clubFields" leaves the grid unchanged and areas
                        // null.
                        if (areas != null) {
                            adapter.addAll(areas);
                        }
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1015 && resultCode == RESULT_OK) {
            // Emptying the adapter first makes the refetched list the grid's only content.
            adapter.clear();
            ApiClient.getInstance().fetchClubFields("getClubFields",
                    fieldType, response -> ApiClient.getInstance().handleResponse(response, code -> {
                        DialogHelper.getInstance().dismiss();
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            areas = JsonMapUtils.getList(response.getResultMap(),
                                    "clubFields");
                            if (areas != null) {
                                adapter.addAll(areas);
                            }
                        } else {
                            ToastUtils.showException(code);
                        }
                    }));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.submit) {
            // areas, not the adapter, decides whether any fields exist.
            if (areas == null || areas.size() == 0) {
                ToastUtils.show(ProjectContext.instance, "请先添加场地!");
                return;
            }
            int selectedPosition = adapter.getSelectedPosition();
            // -1 is FieldAdapter's value for no cell tapped yet.
            if (selectedPosition == -1) {
                ToastUtils.show(ProjectContext.instance, "请选择场地!");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("position", selectedPosition);
            // The position and its row map go back together. The map is cast to Serializable to
            // fit in the Intent, so its runtime class must implement that interface.
            intent.putExtra("data", (Serializable) areas.get(selectedPosition));
            // The result code is 1015 rather than RESULT_OK, so the caller must compare against
            // 1015.
            setResult(1015, intent);
            finish();
        }
    }

    public class FieldAdapter extends CommonAdapter {

        /**
         * Position of the selected cell, or -1 for none. Only one cell is ever selected, because a
         * tap overwrites this value and redraws every cell.
         */
        private int selectedIndex = -1;

        public FieldAdapter(Context mContext) {
            super(mContext, R.layout.item_list_coach_area);
        }

        @Override
        protected void convert(CommonViewHolder mHolder, Object o, int position) {
            // Each item is a field map, and only "field_name" is shown.
            Map<String, Object> map = (Map<String, Object>) o;
            mHolder.setText2(R.id.text, JsonMapUtils.getString(map, "field_name"));

            // The selected cell gets the blue background, white text and the check mark, while
            // every other cell gets the plain background and black text. Both branches set all
            // three, so a reused cell view never keeps an old highlight.
            if (selectedIndex == position) {
                mHolder.setBackgroundRes(R.id.rl_text, R.drawable.shape_edit_bg_blue);
                mHolder.setTextColor2(R.id.text, getResources().getColor(R.color.white));
                mHolder.setVisible(R.id.item_check, true);
            } else {
                mHolder.setBackgroundRes(R.id.rl_text, R.drawable.shape_edit_bg);
                mHolder.setTextColor2(R.id.text, getResources().getColor(R.color.black));
                mHolder.setVisible(R.id.item_check, false);
            }
            // The listener captures this cell's position. notifyDataSetChanged redraws the grid so
            // the previous selection loses its highlight.
            mHolder.setOnClickListener2(R.id.rl_item, view -> {
                selectedIndex = position;
                notifyDataSetChanged();
            });
        }

        public int getSelectedPosition() {
            return selectedIndex;
        }
    }
}
