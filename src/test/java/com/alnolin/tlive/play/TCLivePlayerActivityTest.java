package com.alnolin.tlive.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.live.LiveTestUser;
import com.alnolin.live.Screens;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.tlive.R;
import com.alnolin.tlive.activity.RewardChargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Watching a live and rewarding its host with a gift. */
@RunWith(RobolectricTestRunner.class)
public class TCLivePlayerActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        LiveTestUser.signIn("13800000000");
    }

    @After
    public void tearDown() {
        // Dialogs left open would outlive this test's windows.
        DialogHelper.getInstance().dismiss();
        Backend.stop(server);
    }

    /** The extras the live list sends for a broadcast of host 2 at playUrl. */
    private static Intent live(String playUrl) {
        return new Intent().putExtra("play_url", playUrl).putExtra("intent_string", "2")
                .putExtra("play_type", true).putExtra("pusher_name", "李娜").putExtra("member_count", "128")
                .putExtra("room_title", "晨间瑜伽").putExtra("group_id", "g1001");
    }

    @Test
    public void showsTheRoomAndSaysWhenTheStreamCannotBeReached() throws Exception {
        // Nothing listens on port 1 of this machine.
        TCLivePlayerActivity player = Robolectric.buildActivity(TCLivePlayerActivity.class,
                live("http://127.0.0.1:1/live/s1001.flv")).setup().get();
        assertEquals("李娜", ((TextView) player.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("128人观看", ((TextView) player.findViewById(R.id.numTv)).getText().toString());
        assertEquals("晨间瑜伽", ((TextView) player.findViewById(R.id.titleTv)).getText().toString());
        TextView state = (TextView) player.findViewById(R.id.stateTv);
        Backend.await(() -> "直播已结束或网络异常".equals(state.getText().toString()));
    }

    @Test
    public void anAddressThePlayerCannotTakeIsRefused() {
        TCLivePlayerActivity player = Robolectric.buildActivity(TCLivePlayerActivity.class, live("")).setup().get();
        assertEquals("直播地址无效", ((TextView) player.findViewById(R.id.stateTv)).getText().toString());
    }

    @Test
    public void theHostIsRewardedWithAGiftFromTheSheet() throws Exception {
        TCLivePlayerActivity player = Robolectric.buildActivity(TCLivePlayerActivity.class,
                live("http://127.0.0.1:1/live/s1001.flv")).setup().get();
        player.findViewById(R.id.rewardTv).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = sheet.getContentView();
        RecyclerView gifts = (RecyclerView) content.findViewById(R.id.giftRv);
        Backend.await(() -> gifts.getAdapter().getItemCount() == 3
                && ((TextView) content.findViewById(R.id.pointsTv)).getText().toString().equals("我的积分：260"));

        Screens.layout(content);
        assertNotNull(Screens.findText(content, "鲜花"));
        gifts.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Screens.layout(content);
        gifts.getChildAt(0).findViewById(R.id.tv_send).performClick();
        // the points dialog names the gift and its price, and sends it once confirmed
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("20", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gvMoney)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.rewardTv).performClick();
        Backend.await(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));

        player.findViewById(R.id.rewardTv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chargeTv).performClick();
        assertEquals(RewardChargeActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
