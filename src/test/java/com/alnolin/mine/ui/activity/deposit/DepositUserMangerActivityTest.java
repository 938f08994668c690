package com.alnolin.mine.ui.activity.deposit;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.tapInDialog;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.text;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The club's users and adding one, with the rules of the add form. */
@RunWith(RobolectricTestRunner.class)
public class DepositUserMangerActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        DepositTesting.signIn("13800000000");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private static DepositUserAddActivity addForm() {
        return Robolectric.buildActivity(DepositUserAddActivity.class, new Intent().putExtra("club_id", "1")).setup().get();
    }

    @Test
    public void addingAUserStoresItAndTheListShowsIt() throws Exception {
        DepositUserMangerActivity users = Robolectric.buildActivity(DepositUserMangerActivity.class,
                new Intent().putExtra("club_id", "1")).setup().get();
        UniversalListView list = (UniversalListView) users.findViewById(R.id.recycleView);
        // The list shows the users who joined in the last year; the data's two joined in 2024.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getAllData().isEmpty());

        users.findViewById(R.id.userShare).performClick();
        Intent add = shadowOf(users).peekNextStartedActivityForResult().intent;
        assertEquals(DepositUserAddActivity.class.getName(), add.getComponent().getClassName());
        DepositUserAddActivity form = Robolectric.buildActivity(DepositUserAddActivity.class, add).setup().get();
        type(form, R.id.et_person, "王小明");
        type(form, R.id.et_phone, "13900001111");
        form.findViewById(R.id.tv_sex).performClick();
        tapInDialog("Male");
        form.findViewById(R.id.tv_height).performClick();
        tapInDialog("Confirm");
        form.findViewById(R.id.tv_birth).performClick();
        tapInDialog("Confirm");
        assertEquals("男", text(form, R.id.tv_sex));
        assertEquals("170", text(form, R.id.tv_height));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), text(form, R.id.tv_birth));

        form.findViewById(R.id.submit).performClick();
        Backend.await(form::isFinishing);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> stored = DepositTesting.fetch(answer -> ApiClient.getInstance()
                .fetchClubuserList("clubuserList", "1", "王小明", answer::set), "clubUsers");
        assertEquals(1, stored.size());
        assertEquals("13900001111", stored.get(0).get("phone"));
        assertEquals("170", String.valueOf(stored.get(0).get("height")));

        DepositTesting.answer(users, new Intent());
        Backend.await(() -> list.getAdapter().getAllData().size() == 1);
    }

    @Test
    public void theFormNeedsANameAValidPhoneAndASex() {
        DepositUserAddActivity form = addForm();
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_person, "王小明");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_phone, "12345");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_phone, "13900001111");
        form.findViewById(R.id.submit).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getNextStartedActivity() == null);
    }
}
