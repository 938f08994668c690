/*
 * Hosts two child pages, TrainFragment at index 0 and TrainDataFragment at index 1, in a ViewPager
 * kept in step with a two-button RadioGroup. Swiping to a page checks the matching button, and
 * checking a button moves the pager, with currentTab recording the chosen tab. Three seconds after
 * data setup it asks for fine-location permission if that is missing. The publish button opens the
 * QR scanner, or, without camera permission, explains and requests the needed permissions with
 * request code 100.
 */
package com.alnolin.train.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.DialogHelper.ConfirmResult;
import com.alnolin.commonbase.ui.DialogHelper.OnDialogResultListener;
import com.alnolin.commonbase.ui.fragment.MapFragment;
import com.alnolin.train.R;
import com.alnolin.commonbase.adapter.TabPagerAdapter;
import com.alnolin.train.activity.QRCodeScanActivity;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.ArrayList;

/**
 * 训练页：训练与训练数据两个标签页
 */
public class TrainsFragment extends MapFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    public static final String TAG = TrainsFragment.class.getName();
    protected ViewPager viewPager;
    protected RadioGroup radioGroup;
    protected RadioButton leftRadioButton;
    protected RadioButton rightRadioButton;
    /**
     * Index of the selected page, 0 for the left tab and 1 for the right. onCheckedChanged writes
     * it, and initView uses it as the pager's first page.
     */
    protected int currentTab = 0;

    private TrainFragment trainFragment;
    private TrainDataFragment trainDataFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewHelper.setOnClickListener(R.id.publish, this);
        trainFragment = new TrainFragment();
        trainDataFragment = new TrainDataFragment();
        // The order of this list fixes the page indices that onPageSelected and onCheckedChanged
        // map to the left and right buttons.
        ArrayList<MapFragment> fragmentList = new ArrayList<>();
        fragmentList.add(trainFragment);
        fragmentList.add(trainDataFragment);

        radioGroup = (RadioGroup) viewHelper.getView(com.alnolin.commonbase.R.id.CommonTab_RG);
        viewPager = (ViewPager) viewHelper.getView(com.alnolin.commonbase.R.id.CommonTab_VP);
        leftRadioButton = (RadioButton) viewHelper.getView(com.alnolin.commonbase.R.id.CommonTab_Left);
        rightRadioButton = (RadioButton) viewHelper.getView(com.alnolin.commonbase.R.id.CommonTab_Right);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentTab);
        // The left button is checked after the pager is placed on currentTab.
        leftRadioButton.setChecked(true);
    }

    @Override
    protected void initData() {
        // 延迟 3 秒后检查定位权限
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the delay ends, so getActivity() can be
                // null here.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.getInstance().showConfirmDialog(getActivity(), "应用需要请求位置信息权限，来获取当前位置经纬度，查询附近相关的资源信息", "取消", "确定", new OnDialogResultListener() {
                        @Override
                        public void onResult(ConfirmResult result) {
                            // Only the right-button result closes the dialog and requests fine
                            // location, with request code 100.
                            if (result ==ConfirmResult.RIGHT) {
                                DialogHelper.getInstance().dismiss();
                                DensityUtil.requestPermissions(getActivity(), 100, Manifest.permission.ACCESS_FINE_LOCATION);
                            }
                        }
                    });
                }
            }
        },3000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trains;
    }

    @Override
    public void onPageSelected(int position) {
        leftRadioButton.setChecked(position == 0);
        rightRadioButton.setChecked(position == 1);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // The assignment sits inside the call: the left button id gives 0, any other id gives 1,
        // and the value is stored in currentTab before the pager moves.
        viewPager.setCurrentItem(currentTab = checkId == R.id.CommonTab_Left ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish) {
            // Only camera permission decides the path; when it is held, the scanner opens
            // directly.
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // On API 31 and above the explanation mentions Bluetooth, matching the extra
                // permissions requested below.
                String content = (Build.VERSION.SDK_INT >= 31) ? "应用需要请求相机、位置及蓝牙权限，调用相机进行扫描二维码，并搜索附近蓝牙设备，用于获取蓝牙设备实时运动数据"
                        : "应用需要请求相机、位置权限，调用相机进行扫描二维码，并搜索附近蓝牙设备，用于获取蓝牙设备实时运动数据";
                DialogHelper.getInstance().showConfirmDialog(getActivity(), content, "取消", "确定", new OnDialogResultListener() {
                    @Override
                    public void onResult(ConfirmResult result) {
                        if (result ==ConfirmResult.RIGHT) {
                            DialogHelper.getInstance().dismiss();
                            // From API 31 the request covers Bluetooth scan, advertise and connect
                            // plus camera; below that, it covers camera plus fine location. Both
                            // use request code 100, the same code as the location request in
                            // initData.
                            if (Build.VERSION.SDK_INT >= 31) {
                              DensityUtil.requestPermissions(getActivity(),100, Manifest.permission.BLUETOOTH_SCAN ,Manifest.permission.BLUETOOTH_ADVERTISE,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.CAMERA);
                            }else{
                                DensityUtil.requestPermissions(getActivity(),100, Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION);
                            }
                        }
                    }
                });
            } else {
                startActivity(new Intent(getActivity(), QRCodeScanActivity.class));
            }

        }
    }
}
