package com.alnolin.train.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.EmptyLayout;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.commonbase.widget.universallist.view.UniversalRecycleView;
import com.alnolin.train.R;
import com.alnolin.train.adapter.PetBagAdapter;
import com.alnolin.train.adapter.PetShopAdapter;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.Map;

/**
 * 我的宠物: the default pet (pet/getDefaultPet "pet": picture, name, strength) with its shop (items
 * of the pet market, pet_type 2, bought for this pet) and its bag (the items bought, fed with a
 * tap). Feeding ("PET_EAT") shows the pet's new strength. Without a pet, or to change it, the pet
 * list opens (PetListActivity); a pet switched there comes back as the default.
 */
public class PetActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int REQUEST_PETS = 1;
    /** pet_type of the market's food and items (pets themselves are 1). */
    private static final String ITEM_TYPE = "2";

    private UniversalRecycleView listView;
    private RadioGroup tabGroup;
    private String petaId = "";

    @Override
    protected int setContentById() {
        return R.layout.activity_pet;
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("我的宠物");
        navBar.setOnNavBarClick(null);
        listView = viewUtils.findView(R.id.Common_LV);
        tabGroup = viewUtils.findView(R.id.tabRg);
        tabGroup.setOnCheckedChangeListener(this);
        viewUtils.setOnClickListener(R.id.changeTv, this);
        viewUtils.setOnClickListener(R.id.adoptTv, this);
    }

    @Override
    protected void initData() {
        loadPet();
    }

    private void loadPet() {
        showLoding();
        ApiClient.getInstance().fetchDefaultPet("getDefaultPet", response ->
                ApiClient.getInstance().handleResponse(response, code -> {
                    closeLoding();
                    if (code == NetCacheConfig.ResultCode.SUCCESS) {
                        showPet(JsonMapUtils.getMap(response.getResultMap(), "pet"));
                    } else {
                        ToastUtils.showException(code);
                    }
                }));
    }

    private void showPet(Map<?, ?> pet) {
        String newPetaId = JsonMapUtils.getString(pet, "peta_id");
        boolean hasPet = !newPetaId.isEmpty();
        viewUtils.setVisible(R.id.petLayout, hasPet);
        viewUtils.setVisible(R.id.adoptTv, !hasPet);
        viewUtils.setVisible(R.id.tabRg, hasPet);
        viewUtils.setVisible(R.id.Common_LV, hasPet);
        if (!hasPet) {
            return;
        }
        ImageLoader.loadDefaultImage(this, JsonMapUtils.getString(pet, "pet_pic"), (ImageView) viewUtils.findView(R.id.picIv));
        viewUtils.setText(R.id.nameTv, JsonMapUtils.getString(pet, "pet_name"));
        viewUtils.setText(R.id.powerTv, "体力值" + JsonMapUtils.getString(pet, "strength"));
        if (!newPetaId.equals(petaId)) {
            // Another pet: its shop and bag.
            petaId = newPetaId;
            if (tabGroup.getCheckedRadioButtonId() == R.id.shopRb) {
                showShop();
            } else {
                tabGroup.check(R.id.shopRb);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.shopRb) {
            showShop();
        } else if (checkedId == R.id.bagRb) {
            showBag();
        }
    }

    private void showShop() {
        ListRequest request = newRequest("pets");
        request.setParams(ApiClient.getInstance().buildPetTypeQuery(ITEM_TYPE));
        request.setMethodName("https://api.service.example/service/pet/getPetsMarket");
        listView.bind(request, new PetShopAdapter(this, petaId));
    }

    private void showBag() {
        ListRequest request = newRequest("backpacks");
        request.setParams(ApiClient.getInstance().buildPetQuery(petaId, ITEM_TYPE));
        request.setMethodName("https://api.service.example/service/pet/getBackpacks");
        listView.bind(request, new PetBagAdapter(this, petaId));
    }

    private ListRequest newRequest(String resultKey) {
        ListRequest request = new ListRequest();
        request.setServiceName(PetActivity.class.getName());
        request.setEmptyType(EmptyLayout.EmptyType.NO_LIST_DATA);
        request.setShowFootView(true);
        request.setPageKey("page");
        request.setResultKeys(resultKey);
        request.setCacheOnly(false);
        return request;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.changeTv || v.getId() == R.id.adoptTv) {
            startActivityForResult(new Intent(this, PetListActivity.class), REQUEST_PETS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PETS) {
            // Adopting in the list does not close it, so the pet is read again either way.
            loadPet();
        }
    }

    @Override
    public void onDateReceiver(ResponseData data) {
        super.onDateReceiver(data);
        if ("PET_EAT".equals(data.getTaskId())) {
            loadPet();
        }
    }
}
