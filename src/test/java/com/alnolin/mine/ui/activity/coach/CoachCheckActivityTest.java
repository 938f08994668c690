package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.model.ResponseData;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The state of the coach application, fetched or as the edit screen handed it over. */
@RunWith(RobolectricTestRunner.class)
public class CoachCheckActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        CoachTesting.signIn("13800000005");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    @Test
    public void showsTheApplicationTheServerKeeps() throws Exception {
        AtomicReference<ResponseData> sent = new AtomicReference<>();
        ApiClient.getInstance().addTrainerApply("apply", "陈静", "pic/a.jpeg", "440301199001011111",
                "pic/f.jpeg", "pic/b.jpeg", "瑜伽馆", "瑜伽", "十年瑜伽练习。", sent::set);
        Backend.await(() -> sent.get() != null);

        CoachCheckActivity check = Robolectric.buildActivity(CoachCheckActivity.class).setup().get();
        Backend.await(() -> shows(check, "陈静"));
        assertTrue(shows(check, "440301199001011111"));
        assertTrue(shows(check, "瑜伽馆"));
        assertTrue(shows(check, "十年瑜伽练习。"));
    }

    @Test
    public void anEditedProfileShowsOnlyTheRowsItFilled() {
        ResponseData edited = new ResponseData();
        HashMap<String, Object> map = new HashMap<>();
        map.put("speciality", "普拉提");
        map.put("introduction", "");
        edited.setResultMap(map);
        CoachCheckActivity check = Robolectric.buildActivity(CoachCheckActivity.class,
                new Intent().putExtra("intent_bean", edited)).setup().get();

        assertTrue(shows(check, "普拉提"));
        assertEquals(View.GONE, check.findViewById(R.id.nameLayout).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.groupLayout).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.introduceLayout).getVisibility());
        assertEquals(View.VISIBLE, check.findViewById(R.id.specialityLayout).getVisibility());
    }
}
