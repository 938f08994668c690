package app.chat.message2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import app.chat.ChatFixture;
import app.chat.im.message.RedPacketMessage;
import app.chat.message.ChatView;
import app.chat.message.CustomMessage;
import app.chat.message.FileMessage;
import app.chat.message.ImageMessage;
import app.chat.message.RedEndMessage;
import app.chat.message.TextMessage;
import app.chat.message.VoiceMessage;

import com.ralrolor.projectframe.base.ProjectContext;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which message class an IM message becomes, and faces in text messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {

    @Before
    public void setUp() {
        ProjectContext.helper.putString("user_id", "1");
    }

    private static TIMMessage of(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    private static String packet(int userAction, String owner) {
        return "{\"userAction\":" + userAction + ",\"nickName\":\"李娜\",\"redpack\":{\"redpack_id\":\"9\",\"user_id\":\""
                + owner + "\",\"packet_desc\":\"恭喜\",\"type\":1}}";
    }

    @Test
    public void eachElementTypeMakesItsMessage() {
        assertTrue(MessageFactory.createMessage(ChatFixture.text("hi")) instanceof TextMessage);
        assertTrue(MessageFactory.createMessage(of(new TIMFaceElem())) instanceof TextMessage);
        assertTrue(MessageFactory.createMessage(of(new TIMImageElem())) instanceof ImageMessage);
        assertTrue(MessageFactory.createMessage(of(new TIMSoundElem())) instanceof VoiceMessage);
        assertTrue(MessageFactory.createMessage(new FileMessage("/sdcard/plan.pdf").getMessage()) instanceof FileMessage);
        assertTrue(MessageFactory.createMessage(of(new TIMVideoElem())) instanceof ChatView);
        assertNull(MessageFactory.createMessage(of(new TIMGroupSystemElem("g", "4", "hi"))));
    }

    @Test
    public void customMessagesGoByTheirUserAction() {
        assertTrue(MessageFactory.createMessage(ChatFixture.custom(packet(8, "2"))) instanceof RedPacketMessage);
        // a taken packet is an end notice only for the packet's sender
        assertTrue(MessageFactory.createMessage(ChatFixture.custom(packet(10, "1"))) instanceof RedEndMessage);
        assertTrue(MessageFactory.createMessage(ChatFixture.custom(packet(11, "1"))) instanceof RedEndMessage);
        assertTrue(MessageFactory.createMessage(ChatFixture.custom(packet(10, "2"))) instanceof CustomMessage);
        assertTrue(MessageFactory.createMessage(ChatFixture.custom(
                "{\"userAction\":22,\"ownerId\":\"1\",\"userId\":\"5\",\"groupId\":\"g\",\"msg\":\"m\"}")) instanceof CustomMessage);
        assertTrue(MessageFactory.createMessage(ChatFixture.custom("not json")) instanceof CustomMessage);
    }

    @Test
    public void facesBecomeFaceElementsCarryingTheirLabel() {
        assertEquals(35, EmojiTable.emojiLabels.length);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        SpannableStringBuilder text = new SpannableStringBuilder("跑3!40");
        text.setSpan(new ImageSpan(RuntimeEnvironment.getApplication(), bitmap), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ImageSpan(RuntimeEnvironment.getApplication(), bitmap), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextMessage message = new TextMessage(text);

        TIMMessage sent = message.getMessage();
        assertEquals(4, sent.getElementCount());
        assertEquals("跑", ((TIMTextElem) sent.getElement(0)).getText());
        assertEquals(3, ((TIMFaceElem) sent.getElement(1)).getIndex());
        assertEquals(40, ((TIMFaceElem) sent.getElement(3)).getIndex());
        // face 3 is "[发呆]"; face 40 is past the table, so it adds nothing to the summary
        assertEquals("跑[发呆]!", message.getSummary());
    }
}
