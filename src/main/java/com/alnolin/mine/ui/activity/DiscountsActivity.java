package com.alnolin.mine.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.UniversalRVWithPullToRefresh;
import com.alnolin.mine.R;
import com.alnolin.mine.adapter.CouponsAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 优惠券: the coupons the user holds, page by page, and claiming one by its code
 * (shop/grabCoupon); a claimed coupon shows in the list at once.
 */
public class DiscountsActivity extends BaseActivity {

    private CommonNavBar navBar;
    private UniversalRVWithPullToRefresh listView;

    @Override
    protected int setContentById() {
        return R.layout.activity_discounts;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("优惠券");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
        listView = (UniversalRVWithPullToRefresh) viewUtils.getView(R.id.Common_LV);
    }

    @Override
    protected void initData() {
        loadCoupons();
    }

    private void loadCoupons() {
        ListRequest request = new ListRequest();
        request.setServiceName(DiscountsActivity.class.getName());
        request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        request.setShowFootView(true);
        request.setPageKey("page");
        request.setResultKeys("coupons");
        request.setParams(ApiClient.getInstance().buildTokenPageQuery());
        request.setMethodName("https://api.service.example/service/shop/getCoupons");
        request.setCacheOnly(false);
        listView.bind(request, new CouponsAdapter(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.grabTv) {
            return;
        }
        String code = viewUtils.getText(R.id.codeEt).toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(ProjectContext.instance, "请输入优惠码");
            return;
        }
        showLoding();
        ApiClient.getInstance().grabCoupon("grabCoupon", code, response -> ApiClient.getInstance().handleResponse(response, result -> {
            closeLoding();
            if (result == NetCacheConfig.ResultCode.SUCCESS) {
                ToastUtils.show(ProjectContext.instance, "领取成功");
                viewUtils.setText(R.id.codeEt, "");
                loadCoupons();
            } else {
                ToastUtils.showException(result);
            }
        }));
    }
}
