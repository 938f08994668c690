/*
 * Lets the user pick people from two lists, shown as two pages of a ViewPager (one
 * AddTrainFriendFragment per page), and returns the picks to the caller. initView binds the views
 * and the nav bar. initData then reads the two starting lists from the intent and hands each list
 * to its fragment; it relies on navBar and viewPager already being assigned. The radio tabs and
 * the pager keep each other in step through selectedTab. Pressing the nav bar's confirm text
 * merges both fragments' current users, removes duplicates by user_id, checks the size limit and
 * finishes with RESULT_OK.
 */
package com.alnolin.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnolin.commonbase.adapter.ProjectFragmentPagerAdapter;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.R;
import com.alnolin.train.fragment.AddTrainFriendFragment;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.ProjectFragment;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTrainFriendActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    protected CommonNavBar navBar;
    protected RadioGroup radioGroup;
    protected ViewPager viewPager;
    protected RadioButton leftRadioButton;
    protected RadioButton rightRadioButton;
    private AddTrainFriendFragment leftFragment;
    private AddTrainFriendFragment rightFragment;
    /**
     * Index of the visible page: 0 for the left tab and 1 for the right. onCheckedChanged writes
     * it and then moves the pager to that page.
     */
    protected int selectedTab = 0;
    private ArrayList<ProjectFragment> fragments = new ArrayList<>();

    /**
     * Starting lists from the intent. Missing extras are replaced by empty lists, and on confirm
     * each list is overwritten by its fragment's getUsers().
     */
    private ArrayList<Map<String, Object>> leftFriends;
    private ArrayList<Map<String, Object>> rightFriends;
    /**
     * When true, the 20-person cap on the merged selection is not enforced.
     */
    private boolean multiSelect;
    /**
     * Merged, de-duplicated selection, rebuilt on each confirm press and sent back under the
     * "intent_int" extra.
     */
    private ArrayList<Map<String, Object>> selectedFriends = new ArrayList<>();

    @Override
    protected void initData() {
        leftFriends = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("intent_bean");
        rightFriends = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("intent_string");
        multiSelect = getIntent().getBooleanExtra("intent_boolean", false);

        // The boolean stored under "intent_int" chooses the nav bar title: empty when true, the
        // AddTrainFriendActivity_text1 string otherwise. This replaces the setup done in initView.
        if(getIntent().getBooleanExtra("intent_int", false)){
            navBar.setupRightIconTextTitle(R.drawable.select_common_return_black,getString(R.string.Confirm),"");
        }else{
            navBar.setupRightIconTextTitle(R.drawable.select_common_return_black,getString(R.string.Confirm),getString(R.string.AddTrainFriendActivity_text1));
        }
        // Missing extras become empty lists, so each fragment always receives a non-null list.
        if (leftFriends == null) {
            leftFriends = new ArrayList<Map<String, Object>>();
        }

        if (rightFriends == null) {
            rightFriends = new ArrayList<Map<String, Object>>();
        }

        // Each fragment gets its list under "intent_bean" and an "intent_int" of 1 (left) or 2
        // (right), which tells the two instances apart.
        leftFragment = new AddTrainFriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("intent_int", 1);
        bundle.putSerializable("intent_bean", leftFriends);
        leftFragment.setArguments(bundle);

        rightFragment = new AddTrainFriendFragment();
        Bundle bundleRight = new Bundle();
        bundleRight.putInt("intent_int", 2);
        bundleRight.putSerializable("intent_bean", rightFriends);
        rightFragment.setArguments(bundleRight);

        fragments.add(leftFragment);
        fragments.add(rightFragment);
        // Adapter order matches page indexes: page 0 is the left fragment and page 1 the right
        // one, which onPageSelected depends on.
        viewPager.setAdapter(new ProjectFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(selectedTab);

    }

    @Override
    protected void initView() {
        navBar = viewUtils.getView(R.id.Common_NavBar);
        navBar.setupRightIconTextTitle(R.drawable.select_common_return_black,getString(R.string.Confirm),getString(R.string.AddTrainFriendActivity_text1));
        navBar.setRightTextColor(R.color.blue);
        navBar.setOnNavBarClick((position)->{
            if(position== CommonNavBar.NavBarPosition.LEFT_FIRST){
                finish();
            }else if(position== CommonNavBar.NavBarPosition.RIGHT_TEXT){
                // Cleared first so that repeated presses of confirm do not keep appending to
                // earlier results.
                selectedFriends.clear();
                leftFriends = leftFragment.getUsers();
                rightFriends = rightFragment.getUsers();
                selectedFriends.addAll(leftFriends);
                selectedFriends.addAll(rightFriends);
                // de-duplicate the selection by user_id
                List<Map<String, Object>> $selectedFriends = selectedFriends;
                Map<String, Map<String, Object>> $newMap = new HashMap<>();
                ArrayList<Map<String, Object>> $selectedFriendsTem = new ArrayList<>();
                // Walks backwards so that, for a repeated user_id, the entry with the lowest index
                // is put last and wins. Left users are added before right ones, so a user in both
                // lists keeps the left fragment's fields. Each entry is copied before user_id is
                // removed, so the fragments' own maps stay unchanged.
                for(int i = $selectedFriends.size() - 1; i >= 0; i --){
                    Map<String, Object> item = new HashMap<>($selectedFriends.get(i));
                    String id = JsonMapUtils.getString(item, "user_id");
                    item.remove("user_id");
                    $newMap.put(id, item);
                }
                // user_id is written back from the map key, and the output follows HashMap
                // iteration order, not input order. Example: left [A] and right [B, A] give two
                // entries, A and B, in either order.
                for(String key : $newMap.keySet()){
                    Map<String, Object> item = $newMap.get(key);
                    item.put("user_id", key);
                    $selectedFriendsTem.add(item);
                }
                selectedFriends = $selectedFriendsTem;
                // More than 20 distinct users without multiSelect shows a message and keeps the
                // screen open, so nothing is returned.
                if (selectedFriends.size()>20 && !multiSelect) {
                    String text = AddTrainFriendActivity.this.getString(R.string.AddTrainFriendActivity_text2);
                    ToastUtils.show(ProjectContext.instance,text);
                    return;
                }
                Intent intent = new Intent();
                // The two raw lists go back unmerged, so they may share users, alongside the
                // de-duplicated list.
                intent.putExtra("intent_bean", leftFragment.getUsers());
                intent.putExtra("intent_string", rightFragment.getUsers());
                intent.putExtra("intent_int", selectedFriends);
                setResult(RESULT_OK, intent);
                finish();
            }

        });
        radioGroup = viewUtils.getView(R.id.CommonTab_RG);
        viewPager = viewUtils.getView(R.id.CommonTab_VP);
        leftRadioButton = viewUtils.getView(R.id.CommonTab_Left);
        rightRadioButton = viewUtils.getView(R.id.CommonTab_Right);

        radioGroup.setOnCheckedChangeListener(this);
        // Checking the left button fires onCheckedChanged, which sets selectedTab to 0 and moves
        // the pager to page 0.
        leftRadioButton.setChecked(true);

    }

    @Override
    protected int setContentById() {
        return R.layout.activity_add_train_friend;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two tab buttons leave selectedTab unchanged, so the pager just
        // re-shows the current tab.
        if (checkedId == R.id.CommonTab_Left) {
            selectedTab = 0;

        } else if(checkedId == R.id.CommonTab_Right){
            selectedTab = 1;

        }
        viewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the tabs; positions other than 0 and 1 leave the buttons as they
        // are.
        RadioButton radioButton = null;
        switch (position) {
            case 0:
                radioButton = leftRadioButton;
                break;

            case 1:
                radioButton = rightRadioButton;
                break;
        }
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
