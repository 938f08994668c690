package com.alnolin.app.ui;

import static com.alnolin.commonbase.bluetooth.MachineLink.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.ListView;

import com.alnolin.app.AppContext;
import com.alnolin.app.Backend;
import com.alnolin.app.R;
import com.alnolin.app.nfc.MachineTag;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.activity.RunBikeActivity;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.PreferenceStore;
import com.ralrolor.projectframe.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** The NFC screens of the settings: a machine tag opens the machine's panel; a tag written for a machine. */
@RunWith(RobolectricTestRunner.class)
public class NfcActivitiesTest {
    static final String BIKE = "MBH02B002AABBCCDDEEFF";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
        MachineLink.freshManager();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        MachineLink.awaitRequestsDone();
        Backend.stop(server);
    }

    private static NdefRecord raw(String text) {
        return NdefRecord.createMime("text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the tag as the system hands it to the NFC screen, until the screen has opened a panel. */
    private static NfcReadActivity read(MachineTag tag) throws InterruptedException {
        NfcReadActivity screen = Robolectric.buildActivity(NfcReadActivity.class, tag.intent()).setup().get();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return screen;
    }

    @Test
    public void aMachineTagShowsWhatItHoldsAndOpensThePanelTheServerNamesWhichConnectsToTheMachine() throws Exception {
        MachineLink machine = new MachineLink(BIKE);
        NfcReadActivity screen = read(new MachineTag(new NdefMessage(raw(BIKE), raw("AA:BB:CC:DD:EE:FF"))));
        String shown = text(screen, R.id.nfc_read);
        assertTrue(shown, shown.contains("text:" + BIKE));
        assertTrue(shown, shown.contains("text:AA:BB:CC:DD:EE:FF"));
        assertTrue(shown, shown.contains("04A10F33"));
        assertTrue(shown, shown.contains("最大数据尺寸:496"));

        Activity panel = machine.answerPanel(screen);
        assertTrue(panel instanceof RunBikeActivity);
        // speed 25.5 km/h, 95 s, 1230 m, 48 kcal, resistance 6
        machine.send(MachineLink.bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x11, 0x00, 0xFF, 0x00, 95, 0x00, 123, 0x00, 48, 6));
        assertEquals(StringUtils.formatDecimal(1.23f), text(panel, R.id.distanceTv));
        assertEquals(DensityUtil.formatDuration(95), text(panel, R.id.timeTv));
        assertEquals("48", text(panel, R.id.calorieTv));
        assertEquals("6.0", text(panel, R.id.inclineTv));
    }

    @Test
    public void aTagWrittenForAMachinePickedFromTheBluetoothListIsReadBackAsThatMachine() throws Exception {
        ActivityController<NfcWriteActivity> controller = Robolectric.buildActivity(NfcWriteActivity.class).setup();
        NfcWriteActivity screen = controller.get();
        MachineTag tag = new MachineTag(null);
        Intent held = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag());
        controller.newIntent(held);
        assertEquals("请先获取需要写入的设备MAC", ShadowToast.getTextOfLatestToast());
        assertNull(tag.message);

        screen.findViewById(R.id.nfc_getmac).performClick();
        new MachineLink(BIKE).answerScan();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(BIKE + ":\n" + MachineLink.ADDRESS, text(screen, R.id.nfc_write));
        assertEquals("已获取到MAC，请靠近NFC完成写入!", text(screen, R.id.nfc_toast));
        assertEquals(BIKE, PreferenceStore.getInstance(screen).getString("MACHINE_NAME"));
        assertEquals(MachineLink.ADDRESS, PreferenceStore.getInstance(screen).getString("MACHINE_ADDRESSS"));

        controller.newIntent(held);
        Map params = (Map) shadowOf(read(tag)).getNextStartedActivity().getSerializableExtra("intent_bean");
        assertEquals("AABBCCDDEEFF", params.get("macId"));
        assertEquals("B002", params.get("macType"));
        assertEquals(BIKE, params.get("ads"));

        // the main screen's NFC dispatch reads it as the same machine
        AppContext.instance3.init(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(main.get()).clearNextStartedActivities();
        main.newIntent(tag.intent());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Backend.await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        assertEquals(params, shadowOf(main.get()).getNextStartedActivity().getSerializableExtra("intent_bean"));
    }

    @Test
    public void nfcSwitchedOnInTheSystemSettingsWhileAnNfcScreenIsOpenStartsForegroundDispatchToThatScreenOnReturn() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        for (Class<? extends Activity> screen : Arrays.asList(NfcReadActivity.class, NfcWriteActivity.class)) {
            shadowOf(adapter).setEnabled(false);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            assertEquals("请在系统设置中先启用NFC功能！", ShadowToast.getTextOfLatestToast());

            // the user turns NFC on in the system settings and comes back to the screen
            shadowOf(adapter).setEnabled(true);
            controller.pause().resume();
            assertEquals(controller.get(), shadowOf(adapter).getEnabledActivity());
            PendingIntent dispatch = shadowOf(adapter).getIntent();
            assertNotNull(screen.getSimpleName() + " started foreground dispatch without a pending intent", dispatch);
            assertEquals(screen.getName(), shadowOf(dispatch).getSavedIntent().getComponent().getClassName());
        }
    }
}
