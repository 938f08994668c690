package com.alnolin.mine.ui.activity.deposit;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.laidOut;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.pickInPopup;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.tapInDialog;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.text;
import static com.alnolin.mine.ui.activity.deposit.DepositTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.imageloader.ImageGridAdapter;
import com.alnolin.commonbase.imageloader.ImageListActivity;
import com.alnolin.mine.R;
import com.alnolin.stub.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Collecting a deposit with a photo of the receipt, and the fields the form needs. */
@RunWith(RobolectricTestRunner.class)
public class DepositCollectActivityTest {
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

    private static DepositCollectActivity form() throws InterruptedException {
        DepositCollectActivity form = Robolectric.buildActivity(DepositCollectActivity.class,
                new Intent().putExtra("club_id", "1")).setup().get();
        // The kinds can be picked once they are loaded.
        Backend.await(() -> {
            form.findViewById(R.id.tv_01).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        return form;
    }

    private static void pickMember(DepositCollectActivity form) {
        form.findViewById(R.id.tv_04).performClick();
        HashMap<String, Object> member = new HashMap<>();
        member.put("username", "刘洋");
        member.put("club_uid", "1");
        DepositTesting.answer(form, new Intent().putExtra("data", member));
    }

    @Test
    public void aDepositWithAPhotoIsStoredWithTheUploadedPhoto() throws Exception {
        DepositCollectActivity form = form();
        pickInPopup("会员卡定金: 500.00 元");
        form.findViewById(R.id.tv_02).performClick();
        tapInDialog("Confirm");
        form.findViewById(R.id.tv_03).performClick();
        tapInDialog("Confirm");
        pickMember(form);
        form.findViewById(R.id.tv_05).performClick();
        pickInPopup("直接收银冲账");
        assertEquals("刘洋", text(form, R.id.tv_04));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        withText(laidOut(form.findViewById(R.id.gridView)), "+").performClick();
        assertEquals(ImageListActivity.class.getName(),
                shadowOf(form).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // The picker's grid shows the photo itself, marks it (dimmed) once picked and hands its path on.
        ImageGridAdapter grid = new ImageGridAdapter(form, Arrays.asList(photo.getName()), R.layout.item_image_grid, photo.getParent());
        View cell = grid.getView(0, laidOut(grid.getView(0, null, null)), null);
        Backend.await(() -> ((ImageView) cell.findViewById(R.id.id_item_image)).getDrawable() != null);
        cell.findViewById(R.id.ll_item_select).performClick();
        ArrayList<String> chosen = new ArrayList<>(ImageGridAdapter.selectedPaths);
        ImageGridAdapter.selectedPaths.clear();
        assertEquals(photo.getAbsolutePath(), chosen.get(0));
        DepositTesting.answer(form, new Intent().putExtra("intent_bean", chosen));

        form.findViewById(R.id.submit).performClick();
        Backend.await(form::isFinishing);
        assertEquals("定金收取成功!", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> deposits = DepositTesting.fetch(answer -> ApiClient.getInstance()
                .fetchValidDepositList("getValidDepositList", "1", "", "1", "", answer::set), "clubDepositList");
        Map<String, Object> stored = deposits.get(deposits.size() - 1);
        assertEquals("1", stored.get("deposit_type_id"));
        assertEquals("[\"Android\\/pic\\/1\\/receipt.jpg\"]", stored.get("annex_array"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/demoappbucket/Android/pic/1/receipt.jpg").exists());
    }

    @Test
    public void aTapOnThePickersFolderBarBeforeItsFoldersAreFoundOpensNothingAndBackDropsThePicks() {
        ImageListActivity picker = Robolectric.buildActivity(ImageListActivity.class).setup().get();
        // The scan has not made the folder list yet (here there is no external storage at all).
        picker.findViewById(R.id.id_bottom_ly).performClick();
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertFalse(picker.isFinishing());
        // A photo picked and then left with the system back key is not picked the next time.
        ImageGridAdapter grid = new ImageGridAdapter(picker, Arrays.asList("receipt.jpg"), R.layout.item_image_grid, "/sdcard");
        grid.getView(0, null, null).findViewById(R.id.ll_item_select).performClick();
        picker.onBackPressed();
        assertTrue(ImageGridAdapter.selectedPaths.isEmpty());
    }

    @Test
    public void theFormAsksForTheKindTheDatesTheMemberAndThePayMethodInTurn() throws Exception {
        DepositCollectActivity form = form();
        form.findViewById(R.id.submit).performClick();
        assertEquals("请选择定金种类", ShadowToast.getTextOfLatestToast());
        pickInPopup("会员卡定金: 500.00 元");

        form.findViewById(R.id.submit).performClick();
        assertEquals("请选择收款日期", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_02).performClick();
        tapInDialog("Confirm");

        form.findViewById(R.id.submit).performClick();
        assertEquals("请选择有效日期", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_03).performClick();
        tapInDialog("Confirm");

        form.findViewById(R.id.submit).performClick();
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());
        pickMember(form);

        form.findViewById(R.id.submit).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
