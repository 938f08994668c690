package com.tormeria.mylibrary.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.alnolin.train.activity.BandLink;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.broadcast.Receiver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The link's framing: notifications put together into frames, commands cut into 20-byte writes. */
@RunWith(RobolectricTestRunner.class)
public class MessageSinkTest {
    private final List<byte[]> received = new ArrayList<>();
    private final Receiver.DataListener listener = data -> {
        if (MessageSink.ACTION_DATA_AVAILABLE.equals(data.getTaskId())) {
            received.add((byte[]) data.getResultMap().get("dataAvailable"));
        }
    };

    @Before
    public void setUp() throws Exception {
        BandLink.forgetEarlierLink();
        ProjectContext.instance.addListener(listener);
    }

    @After
    public void tearDown() {
        ProjectContext.instance.removeListener(listener);
        MessageSink.getInstance().release();
    }

    private static void notify(BandLink band, int... values) {
        band.notifyRaw(BandLink.bytes(values));
    }

    @Test
    public void notificationsArePutTogetherIntoWholeFramesAndStrayBytesDropped() {
        BandLink band = BandLink.connect();
        received.clear();
        notify(band, 0xab, 0, 5, 0xff, 0x31);
        assertEquals(0, received.size());
        notify(band, 0x21, 120, 80, 0xab, 0, 3, 0xff, 0x84, 70);
        assertEquals(2, received.size());
        assertArrayEquals(BandLink.bytes(0xab, 0, 5, 0xff, 0x31, 0x21, 120, 80), received.get(0));
        assertArrayEquals(BandLink.bytes(0xab, 0, 3, 0xff, 0x84, 70), received.get(1));

        notify(band, 0x01, 0x02);
        assertEquals(2, received.size());
    }

    @Test
    public void theBatteryReplyIsKeptAndALongMessageIsWrittenInPieces() {
        BandLink band = BandLink.connect();
        // Asked for on connecting: battery, then device info, then live readings on
        assertArrayEquals(BandLink.bytes(0xab, 0, 3, 0xff, 0x91, 0), band.frames.get(0));
        assertArrayEquals(BandLink.bytes(0xab, 0, 3, 0xff, 0x92, 0), band.frames.get(1));
        assertArrayEquals(BandLink.bytes(0xab, 0, 3, 0xff, 0x84, 1), band.frames.get(2));
        notify(band, 0xab, 0, 5, 0xff, 0x91, 0, 0, 57);
        assertEquals(57, MessageSink.getInstance().getBattery());

        byte[] text = "一条很长的消息要分几次写完".getBytes(StandardCharsets.UTF_8);
        MessageSink.getInstance().getDevice().sendMessage(3, "一条很长的消息要分几次写完");
        band.run();
        byte[] frame = band.lastFrame(0x72);
        assertEquals(3, frame[5]);
        assertArrayEquals(text, Arrays.copyOfRange(frame, 6, frame.length));
        // 6 + 39 bytes: written as 20, 20 and 5
        List<byte[]> last = band.pieces.subList(band.pieces.size() - 3, band.pieces.size());
        assertEquals(Arrays.asList(20, 20, 5), Arrays.asList(last.get(0).length, last.get(1).length, last.get(2).length));
    }

    @Test
    public void aSearchEndedBeforeTheBandIsFoundStartsNoScanLater() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MessageSink.getInstance().connect("AA:BB:CC:DD:EE:FF");
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
        MessageSink.getInstance().disconnect();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void commandsWithoutABandAreDropped() {
        MessageSink.getInstance().getDevice().clearData();
        assertNull(MessageSink.getInstance().getDeviceSettings());
        assertEquals(false, MessageSink.isConnected);
    }
}
