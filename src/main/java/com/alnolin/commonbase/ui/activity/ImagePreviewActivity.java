/*
 * Shows a swipeable gallery of ImageBean items passed in the launching Intent, opening at a given
 * index and keeping a "current/total" counter in step as pages change. initView must run before
 * initData, because initData uses the ViewPager looked up there. The back key and the left nav
 * button both just finish the screen.
 */
package com.alnolin.commonbase.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnolin.commonbase.R;
import com.alnolin.commonbase.adapter.ImagePagerAdapter;
import com.alnolin.commonbase.bean.ImageBean;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity {
    
    private ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ArrayList<ImageBean> images;
    
    /**
     * Zero-based index of the page to open first; it defaults to 0 when the extra is absent.
     */
    private int position;
    
    @Override
    protected int setContentById() {
        return R.layout.activity_image_preview;
    }
    
    @Override
    protected void initData() {
        images = (ArrayList<ImageBean>) getIntent().getSerializableExtra("intent_bean");
        position = getIntent().getIntExtra("intent_int", 0);
        pagerAdapter = new ImagePagerAdapter(images, this);
        
        // The counter is one-based: opening at position 2 of 5 images shows "3/5".
        viewUtils.setText2(R.id.textNum, (position + 1) + "/" + images.size());
        viewPager.setAdapter(pagerAdapter);
        // The listener is added only after this jump, so it does not fire for the opening page;
        // the counter for that page comes from the line above.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Same one-based format as the opening counter, rewritten on every page change.
                viewUtils.setText2(R.id.textNum, (i + 1) + "/" + images.size());
            }
    
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                
            }
    
            @Override
            public void onPageScrollStateChanged(int i) {
                
            }
        });
    }
    
    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.NavBar_LeftFirst) {
            finish();
        }
    }
}
