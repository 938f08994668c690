package com.alnolin.train.activity;

import static com.alnolin.train.TrainTestSupport.fromMineTab;
import static com.alnolin.train.TrainTestSupport.tap;
import static com.alnolin.train.TrainTestSupport.texts;
import static com.alnolin.train.TrainTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.widget.InstrumentView;
import com.alnolin.train.R;
import com.alnolin.train.TrainTestSupport;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pet: buying and feeding items, switching pets; challenges: joining one, my records. */
@RunWith(RobolectricTestRunner.class)
public class PetAndChallengeTest {
    private TrainTestSupport backend;

    @Before
    public void setUp() throws Exception {
        backend = TrainTestSupport.start();
        backend.signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static View content(Activity screen) {
        return screen.findViewById(android.R.id.content);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anItemIsBoughtInTheShopAndOneFedFromTheBag() throws Exception {
        PetActivity screen = Robolectric.buildActivity(PetActivity.class, fromMineTab(R.id.petTv)).setup().get();
        Backend.await(() -> texts(content(screen), R.id.goldTv).size() == 2);
        assertEquals("小白", text(screen, R.id.nameTv));
        assertEquals("体力值80", text(screen, R.id.powerTv));
        assertEquals(Arrays.asList("+5", "+20"), texts(content(screen), R.id.numTv));

        withText(content(screen), "Buy").performClick();
        tap(ShadowDialog.getLatestDialog(), "＋");
        tap(ShadowDialog.getLatestDialog(), "Confirm");
        Backend.await(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));

        screen.findViewById(R.id.bagRb).performClick();
        Backend.await(() -> texts(content(screen), R.id.powerTv).contains("体力值5"));
        assertEquals("x5", texts(content(screen), R.id.numTv).get(0));
        ((View) withText(content(screen), "狗粮").getParent().getParent()).performClick();
        Backend.await(() -> "喂食成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> texts(content(screen), R.id.numTv).contains("x4"));
        Backend.await(() -> "体力值85".equals(text(screen, R.id.powerTv)));
    }

    @Test
    public void anOwnedPetIsMadeTheDefault() throws Exception {
        PetListActivity screen = Robolectric.buildActivity(PetListActivity.class).setup().get();
        Backend.await(() -> texts(content(screen), R.id.stateTv).size() == 2);
        assertEquals(Arrays.asList("已拥有", "200"), texts(content(screen), R.id.stateTv));
        ((View) withText(content(screen), "已拥有").getParent().getParent()).findViewById(R.id.buyIv).performClick();
        Backend.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aCreditChallengeIsJoinedFromTheList() throws Exception {
        ChallengeListActivity list = Robolectric.buildActivity(ChallengeListActivity.class, fromMineTab(R.id.challengeTv)).setup().get();
        Backend.await(() -> !texts(content(list), R.id.nameTv).isEmpty());
        assertEquals("七日燃脂挑战", texts(content(list), R.id.nameTv).get(0));
        assertEquals("报名中", texts(content(list), R.id.stateTv).get(0));
        ((View) withText(content(list), "七日燃脂挑战").getParent().getParent()).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(MyChallengeDetailActivity.class.getName(), detail.getComponent().getClassName());

        MyChallengeDetailActivity screen = Robolectric.buildActivity(MyChallengeDetailActivity.class, detail).setup().get();
        ListView people = screen.findViewById(R.id.listView);
        Backend.await(() -> people.getAdapter().getCount() == 2);
        assertTrue(screen.findViewById(R.id.joinTv).isShown());
        screen.findViewById(R.id.joinTv).performClick();
        Backend.await(() -> "参加成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> people.getAdapter().getCount() == 3);
        assertFalse(screen.findViewById(R.id.joinTv).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    @Config(qualifiers = "h1000dp") // tall enough for the list's third row
    public void theGaugeOfAChallengeUnderWayIsDrawnWithTodaysCaloriesAgainstTheDayTarget() throws Exception {
        // The May challenge, which user 1 takes part in, is under way; signing in keeps today's 320 kcal.
        Backend.stop(backend.server);
        backend.server = Backend.start(Backend.dataWith(data ->
                data.getAsJsonArray("challenges").get(2).getAsJsonObject().addProperty("status", "2")));
        Backend.signIn("13800000000");
        ChallengeListActivity list = Robolectric.buildActivity(ChallengeListActivity.class, fromMineTab(R.id.challengeTv)).setup().get();
        Backend.await(() -> withText(content(list), "五月燃脂挑战") != null);
        ((View) withText(content(list), "五月燃脂挑战").getParent().getParent()).performClick();

        MyChallengeDetailActivity screen = Robolectric.buildActivity(MyChallengeDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        InstrumentView gauge = screen.findViewById(R.id.instrumentView);
        Backend.await(() -> gauge.isShown() && gauge.getWidth() > 0);
        assertEquals("日目标:300", text(screen, R.id.targetTv));
        assertEquals(320, gauge.getProgress());
        // Drawing the screen draws the gauge's track and progress arcs in its own colours.
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void myChallengesAddUpWhatIReachedAndWon() throws Exception {
        ChallengeRecordActivity screen = Robolectric.buildActivity(ChallengeRecordActivity.class).setup().get();
        Backend.await(() -> "2".equals(text(screen, R.id.joinNumTv)));
        assertEquals("1", text(screen, R.id.reachNumTv));
        assertEquals("12.50", text(screen, R.id.incomeTv));
        assertEquals(Arrays.asList("已达标", "未达标"), texts(content(screen), R.id.stateTv));
    }
}
