package com.alnolin.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.app.R;
import com.alnolin.app.nfc.MachineTag;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.activity.RunBikeActivity;
import com.ralrolor.projectframe.util.PreferenceStore;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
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

/** The NFC screens of the settings: a machine tag opens the machine's panel; picking the machine to write. */
@RunWith(RobolectricTestRunner.class)
public class NfcActivitiesTest {
    static final String BIKE = "MBH02B002AABBCCDDEEFF";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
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

    @Test
    public void aMachineTagShowsWhatItHoldsAndOpensThePanelTheServerNamesForTheMachine() throws Exception {
        MachineTag tag = new MachineTag(new NdefMessage(raw(BIKE), raw("AA:BB:CC:DD:EE:FF")));
        ActivityController<NfcReadActivity> controller = Robolectric.buildActivity(NfcReadActivity.class, tag.intent()).setup();
        NfcReadActivity screen = controller.get();

        String shown = ((TextView) screen.findViewById(R.id.nfc_read)).getText().toString();
        assertTrue(shown, shown.contains("text:" + BIKE));
        assertTrue(shown, shown.contains("text:AA:BB:CC:DD:EE:FF"));
        assertTrue(shown, shown.contains("04A10F33"));
        assertTrue(shown, shown.contains("最大数据尺寸:137"));

        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent panel = shadowOf(screen).getNextStartedActivity();
        assertEquals(RunBikeActivity.class.getName(), panel.getComponent().getClassName());
        Map params = (Map) panel.getSerializableExtra("intent_bean");
        assertEquals("AABBCCDDEEFF", params.get("macId"));
        assertEquals("B002", params.get("macType"));
        assertEquals(BIKE, params.get(""));
    }

    @Test
    public void aTagIsOnlyWrittenOnceAMachineIsPickedFromTheBluetoothList() {
        ActivityController<NfcWriteActivity> controller = Robolectric.buildActivity(NfcWriteActivity.class).setup();
        NfcWriteActivity screen = controller.get();
        MachineTag tag = new MachineTag(null);
        Intent held = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag());
        controller.newIntent(held);
        assertEquals("请先获取需要写入的设备MAC", ShadowToast.getTextOfLatestToast());
        assertNull(tag.message);

        screen.findViewById(R.id.nfc_getmac).performClick();
        BluetoothDevice bike = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(bike).setName(BIKE);
        for (BluetoothAdapter.LeScanCallback found : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            found.onLeScan(bike, -60, new byte[0]);
        }
        ShadowLooper.idleMainLooper();
        Dialog machines = ShadowDialog.getLatestDialog();
        ListView list = machines.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(BIKE + ":\nAA:BB:CC:DD:EE:FF", ((TextView) screen.findViewById(R.id.nfc_write)).getText().toString());
        assertEquals("已获取到MAC，请靠近NFC完成写入!", ((TextView) screen.findViewById(R.id.nfc_toast)).getText().toString());
        assertEquals(BIKE, PreferenceStore.getInstance(screen).getString("MACHINE_NAME"));
        assertEquals("AA:BB:CC:DD:EE:FF", PreferenceStore.getInstance(screen).getString("MACHINE_ADDRESSS"));
    }
}
