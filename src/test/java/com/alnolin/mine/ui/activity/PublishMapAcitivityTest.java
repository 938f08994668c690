package com.alnolin.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alnolin.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The activity map: showing a place, and picking one, which needs a point. */
@RunWith(RobolectricTestRunner.class)
public class PublishMapAcitivityTest {

    @Test
    public void showingAPlaceHasNoSubmit() {
        PublishMapAcitivity map = Robolectric.buildActivity(PublishMapAcitivity.class, new Intent()
                .putExtra("actType", 1).putExtra("latitude", 22.54).putExtra("longitude", 114.06)).setup().get();
        assertEquals(View.GONE, map.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void pickingNeedsAPointAndReturnsIt() {
        PublishMapAcitivity map = Robolectric.buildActivity(PublishMapAcitivity.class,
                new Intent().putExtra("actType", 0)).setup().get();
        map.findViewById(R.id.submit).performClick();
        assertEquals("请选择活动所在位置", ShadowToast.getTextOfLatestToast());

        map.findViewById(R.id.map).performClick();
        map.findViewById(R.id.submit).performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertTrue(result.getDoubleExtra("latitude", 0) != 0 && result.getDoubleExtra("longitude", 0) != 0);
    }
}
