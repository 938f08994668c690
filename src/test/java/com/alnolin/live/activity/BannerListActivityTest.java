package com.alnolin.live.activity;

import static com.alnolin.mine.ui.activity.deposit.DepositTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.interf.JSInterface;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.alnolin.commonbase.widget.universallist.UniversalGridView;
import com.alnolin.live.LiveTestUser;
import com.alnolin.live.R;
import com.alnolin.live.Screens;
import com.alnolin.live.fragment.HomeFragment;
import com.alnolin.live.fragment.LiveFragment;
import com.alnolin.stub.server.StandInServer;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** More banners and the star coaches. */
@RunWith(RobolectricTestRunner.class)
public class BannerListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        LiveTestUser.signIn("13800000004");
    }

    @After
    public void tearDown() {
        // Dialogs left open would outlive this test's windows.
        DialogHelper.getInstance().dismiss();
        Backend.stop(server);
    }

    /** The screen that a tap on the text tap beside the shown heading of the tab opens. */
    private static Intent fromTab(Fragment tab, String heading, String tap) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Backend.await(() -> Screens.shows(host, heading));
        Screens.findText((View) Screens.findText(host.getWindow().getDecorView(), heading).getParent(), tap).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void bannersOpenTheirMallPage() throws Exception {
        // the "more" on the home banner strip's header
        BannerListActivity activity = Robolectric.buildActivity(BannerListActivity.class, fromTab(new HomeFragment(), "精选活动", "更多")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Type 1 banners only: the stand-in holds one.
        Backend.await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新人训练营", ((TextView) row.findViewById(R.id.item_text)).getText().toString());

        row.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_string").startsWith("https://wx.shop.example/#/shop/bannerDetail/3?AppToken="));

        // The page hands over a base64 picture: it shows, and confirming saves it.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ((JSInterface) shadowOf((WebView) browser.findViewById(R.id.Browser_WV)).getJavascriptInterface("JSInterface"))
                .setImg("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        ShadowLooper.idleMainLooper();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm").performClick();
        assertEquals("图片已经保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageImageThatIsNoPictureShowsNothingToSave() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("intent_string", "https://wx.shop.example/#/shop/bannerDetail/3")).setup().get();
        ((JSInterface) shadowOf((WebView) browser.findViewById(R.id.Browser_WV)).getJavascriptInterface("JSInterface"))
                .setImg("data:image/png;base64," + Base64.encodeToString("no picture".getBytes(), Base64.NO_WRAP));
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void starCoachesAreListedAndCanBeAskedToCoach() throws Exception {
        HotCoachActivity activity = Robolectric.buildActivity(HotCoachActivity.class, fromTab(new LiveFragment(), "明星教练", "明星教练")).setup().get();
        GridView grid = ((UniversalGridView) activity.findViewById(R.id.Common_LV)).getGridView();
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 3);
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("张伟", ((TextView) first.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("减脂塑形", ((TextView) first.findViewById(R.id.specialityTv)).getText().toString());

        first.findViewById(R.id.addTv).performClick();
        Backend.await(() -> "申请已发送，等待教练接受".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.addTv).getVisibility());
    }
}
