package app.redpacket.activity;

import static app.chat.ChatFixture.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import app.chat.ChatFixture;
import app.chat.im.message.RedPacketMessage;

import com.alnolin.app.Backend;
import com.alnolin.stub.server.StandInServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sending a red packet: WeChat Pay ends unpaid and nothing is sent; a packet paid from the balance goes out. */
@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        ChatFixture.signIn();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    private static SendRedPacketActivity open(String peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)
                .putExtra("identify", peer).putExtra("type", TIMConversationType.C2C);
        return Robolectric.buildActivity(SendRedPacketActivity.class, intent).setup().get();
    }

    @Test
    public void aPacketPaidWithWeChatEndsUnpaidAndIsNotSent() throws Exception {
        SendRedPacketActivity screen = open("606");
        ((EditText) screen.findViewById(R.id.moneyEt)).setText("6.66");
        screen.findViewById(R.id.sendTv).performClick();
        ShadowLooper.idleMainLooper();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("6.66", ((android.widget.TextView) pay.findViewById(R.id.gvMoney)).getText().toString());

        pay.findViewById(R.id.payType).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechatLayout).performClick();
        assertEquals("微信", ((android.widget.TextView) pay.findViewById(R.id.payTypeTv)).getText().toString());
        pay.findViewById(R.id.rewardTv).performClick();

        Backend.await(() -> "未安装微信，无法支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(messages(TIMConversationType.C2C, "606").isEmpty());
    }

    @Test
    public void anAmountIsNeededAndAPacketPaidFromTheBalanceGoesOut() throws Exception {
        SendRedPacketActivity screen = open("607");
        screen.findViewById(R.id.sendTv).performClick();
        assertEquals("请输入红包金额", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.moneyEt)).setText("5");
        ((EditText) screen.findViewById(R.id.descEt)).setText("生日快乐");
        screen.findViewById(R.id.sendTv).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.rewardTv).performClick();
        Backend.await(screen::isFinishing);
        assertEquals("红包已发出", ShadowToast.getTextOfLatestToast());

        List<TIMMessage> sent = messages(TIMConversationType.C2C, "607");
        assertEquals(1, sent.size());
        RedPacketMessage packet = new RedPacketMessage(sent.get(0));
        assertEquals("生日快乐", packet.getRedPacket().getPacket_desc());
        assertEquals(3, packet.getRedPacket().getType());
        assertEquals(ChatFixture.ME, packet.getRedPacket().getUser_id());
        assertFalse(packet.getRedPacket().getRedpack_id().isEmpty());
    }
}
