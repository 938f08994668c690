package com.alnolin.mine.ui.activity.coach;

import static com.alnolin.mine.ui.activity.coach.CoachTesting.answerPhotoPick;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.lastStarted;
import static com.alnolin.mine.ui.activity.coach.CoachTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coach application with its photos (decoded natively, as the start command does); a missing field is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BecomeCoachActivityTest {
    private StandInServer server;
    private BecomeCoachActivity apply;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        CoachTesting.signIn("13800000004");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        apply = Robolectric.buildActivity(BecomeCoachActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private void type(int id, String text) {
        ((TextView) apply.findViewById(id)).setText(text);
    }

    private void submitRefusedWith(String message) {
        apply.findViewById(R.id.submitTv).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
    }

    /** Taps the picture, chooses the gallery and waits until the upload shows the picture. */
    private void photo(int id) throws Exception {
        apply.findViewById(id).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        withText(choice.getWindow().getDecorView(), "Pick from the gallery").performClick();
        answerPhotoPick(apply);
        Backend.await(() -> ((ImageView) apply.findViewById(id)).getDrawable() != null);
    }

    @Test
    public void anApplicationNeedsEveryFieldAndGoesOutWithItsPhotos() throws Exception {
        submitRefusedWith("请上传头像");
        photo(R.id.headIcon);
        type(R.id.nameTv, "刘洋");
        type(R.id.idNumTv, "440301199505101234");
        submitRefusedWith("请输入所属机构");
        type(R.id.groupTv, "健身中心 南山店");
        submitRefusedWith("请上传身份证正面");
        photo(R.id.frontIv);
        photo(R.id.reverceIv);
        type(R.id.specialityTv, "跑步");
        submitRefusedWith("请输入个人介绍");
        type(R.id.introduceTv, "马拉松爱好者。");

        apply.findViewById(R.id.submitTv).performClick();
        Backend.await(() -> CoachCheckActivity.class.getName().equals(lastStarted(apply)));
        assertTrue(apply.isFinishing());

        // The application the server now keeps for this user.
        AtomicReference<ResponseData> stored = new AtomicReference<>();
        ApiClient.getInstance().fetchTrainerApply("check", stored::set);
        Backend.await(() -> stored.get() != null);
        assertEquals("刘洋", JsonMapUtils.getString(stored.get().getResultMap(), "name"));
        assertEquals("健身中心 南山店", JsonMapUtils.getString(stored.get().getResultMap(), "institute"));
        assertTrue(JsonMapUtils.getString(stored.get().getResultMap(), "icon_url").startsWith("pic/"));
        assertTrue(JsonMapUtils.getString(stored.get().getResultMap(), "idpic_back").startsWith("pic/"));
    }
}
