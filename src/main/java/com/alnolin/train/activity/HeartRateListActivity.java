/*
 * Shows heart rate records and a live heart rate reading. The first page comes in through the
 * intent and later pages are fetched from the server on load-more, with page and noMoreData shared
 * between onLoadMore and loadHeartRates. Band messages arriving through onDataAvailable update the
 * current value, and the heart icon pulses if the band was connected when the screen opened.
 */
package com.alnolin.train.activity;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.NativeListView;
import com.alnolin.train.R;
import com.alnolin.train.adapter.HeartRateAdapter2;
import com.tormeria.mylibrary.model.HeartRateRecord;
import com.tormeria.mylibrary.bluetooth.HexUtils;
import com.tormeria.mylibrary.protocol.MessageParser;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率列表
 */
public class HeartRateListActivity extends WearFitBaseActivity
{
    protected CommonNavBar navBar;
    protected NativeListView listView;

    private ArrayList<HeartRateRecord> heartRates = new ArrayList<>();
    private HeartRateAdapter2 adapter;

    /**
     * Page 1 is the list handed in through the intent, so the first load-more requests page 2.
     */
    private int page = 1;
    /**
     * Set once a fetched page comes back empty; after that, load-more finishes at once without a
     * request.
     */
    private boolean noMoreData = false;

    private Animation balloonAnimation = null;
    private ImageView heartIcon;

    @Override
    protected int setContentById()
    {
        return R.layout.activity_heart_rate;
    }

    @Override
    protected void initView()
    {
        navBar = (CommonNavBar) viewUtils.getView(R.id.Common_NavBar);
        listView = (NativeListView) viewUtils.getView(R.id.Common_LV);
        adapter = new HeartRateAdapter2(this);

        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("心率");

        listView.setFootEnabled(true);
        listView.bindAdapter(adapter, new NativeListView.LoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (noMoreData) {
                    listView.finishLoading(noMoreData);
                    return;
                }

                // The page is advanced before the request; loadHeartRates moves it back on
                // failure, so the same page is requested again next time.
                page++;
                ApiClient.getInstance().fetchHeartRateList("heartrateList", page, HeartRateListActivity.this::loadHeartRates);
            }
        });

        heartIcon = (ImageView) viewUtils.getView(R.id.heartRateIv);
    }

    @Override
    protected void initData()
    {
        // Replaces the field's initial empty list with the records passed in by the caller.
        heartRates = (ArrayList<HeartRateRecord>)getIntent().getSerializableExtra("intent_bean");
        adapter.addAll(heartRates);
        balloonAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_image_balloon);
        // Reads the connection flag only once here, so the pulse starts only if the band is
        // already connected when the screen opens.
        if (MessageSink.connected) {
            heartIcon.startAnimation(balloonAnimation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        heartIcon.clearAnimation();
    }

    public void loadHeartRates(ResponseData result) {
        ApiClient.getInstance().handleResponse(result, (code) -> {
            // A response can arrive after the activity has begun finishing, and it is ignored
            // then.
            if (isFinishing()) {
                return;
            }

            if (code == NetCacheConfig.ResultCode.SUCCESS) {
                ArrayList<HeartRateRecord> data = JsonMapUtils.getObjectList(result.getResultMap(), "heartrateList", HeartRateRecord.class);

                // An empty page marks the end of the data; a non-empty one clears the flag again.
                if (data.size() > 0) {
                    noMoreData = false;
                } else {
                    noMoreData = true;
                }

                adapter.addAll(data);
                Log.i("Debug-I", "data  " + data.size());
                listView.finishLoading(noMoreData);
            } else {
                // For example, a failed request for page 3 puts page back to 2, so the next
                // load-more asks for 3 again.
                page--;
                listView.finishLoading(noMoreData);
            }
        });
    }

    @Override
    public void onDataAvailable(byte[] value)
    {
        // Only messages whose fifth value is 0x84 are parsed, and the parser's result is cast to a
        // heart rate record.
        List<Integer> intList = HexUtils.toIntList(value);

        if (intList.get(4) == 0x84) {
            HeartRateRecord heartRate = (HeartRateRecord) MessageParser.getInstance().parse(intList);

            // Readings of 255 or more are not displayed, and the previous value stays on screen.
            if (heartRate.getHeartRate() < 255) {
                viewUtils.setText(R.id.heartRateTv, "" + heartRate.getHeartRate());
            }
        }
    }

    @Override
    public void onTaskMessage(ResponseData result) {

    }

    @Override
    public void onClick(View v)
    {

    }
}
