package com.alnolin.train.activity;

import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.activity.CommonListActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.train.adapter.PetItemAdapter;

/**
 * 宠物: the pets of the pet market (pet_type 1). One not adopted yet shows its price and adopts
 * with a tap (the list is then loaded again); an owned one becomes the default pet with a tap,
 * which closes the list with RESULT_OK.
 */
public class PetListActivity extends CommonListActivity {

    @Override
    protected void initView() {
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("宠物");
    }

    @Override
    protected void initData() {
        ListRequest request = new ListRequest();
        request.setServiceName(PetListActivity.class.getName());
        request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        request.setShowFootView(true);
        request.setPageKey("page");
        request.setResultKeys("pets");
        request.setParams(ApiClient.getInstance().buildPetTypeQuery("1"));
        request.setMethodName("https://api.service.example/service/pet/getPetsMarket");
        request.setCacheOnly(false);
        listView.bind(request, new PetItemAdapter(this, this::initData));
    }

    @Override
    public void onClick(View v) {
    }
}
