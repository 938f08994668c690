package com.alnolin.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.alnolin.app.Backend;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.R;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Finding the band from the home: only JWHB bands are listed; the chosen one is connected. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        BandLink.forgetEarlierLink();
        server = Backend.start();
        BandLink.signIn();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        MessageSink.getInstance().release();
        Backend.stop(server);
    }

    @Test
    public void theChosenBandIsReturnedAndTheHomeConnectsToIt() throws Exception {
        WearFitHomeActivity home = Robolectric.buildActivity(WearFitHomeActivity.class).setup().get();
        home.findViewById(R.id.disconnect).performClick();
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();

        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class, search.intent).setup().get();
        BluetoothDevice band = ShadowBluetoothDevice.newInstance(BandLink.ADDRESS);
        shadowOf(band).setName("JWHB-01");
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("11:22:33:44:55:66");
        shadowOf(other).setName("Treadmill");
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(other, -60, new byte[0]);
            callback.onLeScan(band, -50, new byte[0]);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = scan.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent chosen = shadowOf(scan).getResultIntent();
        assertEquals(BandLink.ADDRESS, chosen.getStringExtra("intent_string"));

        shadowOf(home).receiveResult(search.intent, Activity.RESULT_OK, chosen);
        new BandLink().answerScan();
        assertEquals("断开连接", ((android.widget.TextView) home.findViewById(R.id.disconnect)).getText().toString());
    }
}
