package com.alnolin.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.ListView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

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

/** The scan screen: what each kind of code leads to. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {
    private StandInServer server;
    private RequestLog log;
    private QRCodeScanActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MachineLink.signIn();
        log = new RequestLog(server);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MachineLink.freshManager();
        screen = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        MachineLink.awaitRequestsDone();
        log.stop();
        Backend.stop(server);
    }

    private void scan(String text) {
        screen.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void aMachineCodeOpensThePanelTheServerNamesWhichConnectsToTheMachine() throws Exception {
        MachineLink machine = new MachineLink(TrainRunActivityTest.NAME);
        scan("https://api.trainhost.example/trainhost/equ/qrcode/MBH01A0011122334455661234");
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Map params = (Map) shadowOf(screen).peekNextStartedActivity().getSerializableExtra("intent_bean");
        assertEquals("btA001", params.get("macType"));
        assertEquals("1234", params.get("deviceId"));
        assertEquals("1", log.last("bluetoothConnect").get("isconnect"));
        assertTrue(screen.isFinishing());
        RunActivity panel = (RunActivity) machine.answerPanel(screen);
        machine.send(MachineLink.bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x11, 80, 3, 0x02, 0x58, 0x00, 250, 0x00, 120));
        assertEquals(StringUtils.formatRate(8f), MachineLink.text(panel, R.id.speedTv));
    }

    @Test
    public void aBoatCodeConnectsTheBoatPickedInTheListByItsAddress() throws Exception {
        MachineLink boat = new MachineLink("ZTsmartBoat");
        scan("ZTsmartBoat");
        boat.answerScan();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Backend.await(() -> log.last("getPanelNum") != null);
        assertEquals("ZTsmartBoat", log.last("getPanelNum").get("equtype_ident"));
        assertEquals(MachineLink.ADDRESS, log.last("getPanelNum").get("equ_ident"));
    }

    @Test
    public void aCodeThatNamesNoMachineIsRefused() {
        scan("hello");
        assertEquals("未能识别的二维码", ShadowToast.getTextOfLatestToast());
        scan("https://api.trainhost.example/trainhost/equ/MBH01");
        assertEquals("未能识别的二维码", ShadowToast.getTextOfLatestToast());
        scan("https://api.trainhost.example/trainhost/equ/MBH01A00111");
        assertEquals("未能识别的二维码", ShadowToast.getTextOfLatestToast());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(log.last("getPanelNum"));
    }

    @Test
    public void aBindingCodeAddsTheMachineToTheUsersMachines() throws Exception {
        scan("https://wx.trainhost.example/trainhost/wx?qrcode_id=77");
        Backend.await(() -> "添加设备成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());

        AtomicReference<List> mine = new AtomicReference<>();
        ApiClient.getInstance().fetchMyEquipments("myEquipments", 0, 0, "",
                data -> mine.set(JsonMapUtils.getList(data.getResultMap(), "equipments")));
        Backend.await(() -> mine.get() != null);
        boolean bound = false;
        for (Object equipment : mine.get()) {
            bound |= "77".equals(JsonMapUtils.getString((Map) equipment, "qrcode_id"))
                    && "动感单车 B2".equals(JsonMapUtils.getString((Map) equipment, "equ_name"));
        }
        assertTrue(bound);
    }
}
