package com.alnolin.app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.app.AppContext;
import com.alnolin.app.Backend;
import com.alnolin.app.R;
import com.alnolin.commonbase.bluetooth.MachineLink;
import com.alnolin.app.ui.fragment.AreaFragment;
import com.alnolin.app.ui.fragment.ShopFragment;
import com.alnolin.commonbase.interf.JSInterface;
import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.alnolin.cricle.fragment.StateFragment;
import com.alnolin.live.fragment.HomeFragment;
import com.alnolin.mine.ui.activity.LoginActivity;
import com.alnolin.mine.ui.fragment.MineFragment;
import com.alnolin.mine.update.UpdateDialog;
import com.alnolin.app.nfc.MachineTag;
import com.alnolin.stub.server.StandInServer;
import com.alnolin.train.fragment.TrainsFragment;
import com.ralrolor.projectframe.util.PreferenceStore;
import com.ralrolor.projectframe.util.StringUtils;

import app.chat.ChatFixture;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** The main screen as sign-in opens it: its six tabs, the update check, a notification's start, back twice, the mall bridge and file chooser, its ways to a machine. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        MachineLink.awaitRequestsDone();
        Backend.stop(server);
    }

    private MainActivity open(String dataFile) throws Exception {
        return open(dataFile, new Intent());
    }

    private MainActivity open(String dataFile, Intent intent) throws Exception {
        server = Backend.start(dataFile);
        Backend.signIn("13800000000");
        // the splash initialises the app before the main screen opens
        AppContext.instance3.init(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Backend.await(() -> true);
        return main;
    }

    private static Fragment shown(MainActivity main, String tag) throws InterruptedException {
        Backend.await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theSixTabsSwitchAndShowTheirContent() throws Exception {
        MainActivity main = open("stubs/data/app-data.json");
        assertTrue(shown(main, HomeFragment.TAG).isVisible());

        main.findViewById(R.id.MainArea).performClick();
        assertTrue(shown(main, AreaFragment.TAG).isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG).isVisible());

        main.findViewById(R.id.MainExercise).performClick();
        assertTrue(shown(main, TrainsFragment.TAG).isVisible());

        main.findViewById(R.id.MainCircle).performClick();
        Fragment circle = shown(main, StateFragment.TAG);
        ListView feed = circle.getView().findViewById(R.id.listView);
        Backend.await(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);

        main.findViewById(R.id.MainMine).performClick();
        Fragment mine = shown(main, MineFragment.TAG);
        TextView name = mine.getView().findViewById(R.id.nameTv);
        assertFalse(name.getText().toString().isEmpty());

        main.findViewById(R.id.MainShop).performClick();
        shown(main, ShopFragment.TAG);
    }

    @Test
    public void theSameVersionShowsNoUpdateDialogAndANewerOneDoes() throws Exception {
        MainActivity main = open("stubs/data/app-data.json");
        Backend.await(() -> true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Backend.stop(server);

        open(Backend.dataWith(data -> data.getAsJsonArray("appVersions").get(0).getAsJsonObject().addProperty("version_code", "2")));
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMachinePickedFromTheExerciseTabsBluetoothListConnectsAndItsPanelCountsItsLaps() throws Exception {
        MachineLink.freshManager();
        MachineLink machine = new MachineLink("MBH02C003665544332211");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = pickTheScannedMachine(machine);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Activity panel = machine.answerPanel(main);
        byte[] lap = MachineLink.bytes(0xAA, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0);
        machine.send(lap);
        machine.send(lap);
        machine.send(lap);
        assertEquals("3", MachineLink.text(panel, R.id.numTv));
        assertEquals(StringUtils.formatDecimal(1.2f), MachineLink.text(panel, R.id.distanceTv));
        assertEquals("75", MachineLink.text(panel, R.id.calorieTv));
    }

    @Test
    public void aType01MachineWhoseNameIsTooShortForItsMacIdOpensNoPanel() throws Exception {
        MachineLink.freshManager();
        MachineLink machine = new MachineLink("MBH01C0036655443");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = pickTheScannedMachine(machine);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Opens the exercise tab's machine search and picks the first machine found. */
    private MainActivity pickTheScannedMachine(MachineLink machine) throws Exception {
        MainActivity main = open("stubs/data/app-data.json");
        main.findViewById(R.id.MainExercise).performClick();
        shown(main, TrainsFragment.TAG);
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.addEqu).performClick();
        machine.answerScan();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return main;
    }

    @Test
    public void theSavedMachineFoundOnStartConnectsOnceTheUserAgreesAndItsPanelShowsItsData() throws Exception {
        MachineLink.freshManager();
        MachineLink machine = new MachineLink("MBH02B002AABBCCDDEEFF");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("MACHINE_NAME", "MBH02B002AABBCCDDEEFF");
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("MACHINE_ADDRESSS", MachineLink.ADDRESS);
        MainActivity main = open("stubs/data/app-data.json");
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        Backend.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        shadowOf(main).clearNextStartedActivities();

        machine.answerScan();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3));
        ChatFixture.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "连接").performClick();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        Activity panel = machine.answerPanel(main);
        // a bike's frame: 48 kcal
        machine.send(MachineLink.bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x11, 0x00, 0xFF, 0x00, 95, 0x00, 123, 0x00, 48, 6));
        assertEquals("48", MachineLink.text(panel, R.id.calorieTv));
    }

    private static ImageView firstPage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) return (ImageView) child;
            if (child instanceof ViewGroup && firstPage((ViewGroup) child) != null) return firstPage((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void aBannerOnTheHomeTabOpensTheBrowser() throws Exception {
        MainActivity main = open("stubs/data/app-data.json");
        ViewGroup banner = shown(main, HomeFragment.TAG).getView().findViewById(R.id.banner);
        Backend.await(() -> firstPage(banner) != null);

        firstPage(banner).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("intent_string").startsWith("https://wx.shop.example/#/shop/"));
    }

    @Test
    public void aTapOnAnIMNotificationOpensTheMessagesOverHome() throws Exception {
        // TimUtils.navToHome passes the launch type of the notification's start on
        MainActivity main = open("stubs/data/app-data.json", new Intent().putExtra("intent_int", 1));
        assertTrue(shown(main, HomeFragment.TAG).isVisible());
        assertEquals("com.alnolin.mine.ui.activity.MessageActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = open("stubs/data/app-data.json");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.press_one_more_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(main.isFinishing());
    }

    private static NfcAdapter nfc(boolean on) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(on);
        return adapter;
    }

    @Test
    public void aMachineTagWithoutAnAddressWhoseNameIsTooShortOpensNothing() throws Exception {
        nfc(true);
        open("stubs/data/app-data.json");
        for (String record : Arrays.asList("https://www.jawofit.example/d/JW01AB", "MBH01A0")) {
            MachineTag tag = new MachineTag(new NdefMessage(NdefRecord.createMime("text/plain", record.getBytes(StandardCharsets.UTF_8))));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, tag.intent()).setup().get();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
            assertNull(record, shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void nfcSwitchedOnWhileTheMainScreenIsOpenStartsForegroundDispatchOnReturn() throws Exception {
        NfcAdapter adapter = nfc(false);
        server = Backend.start("stubs/data/app-data.json");
        Backend.signIn("13800000000");
        AppContext.instance3.init(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(adapter).setEnabled(true);
        controller.pause().resume();
        assertEquals(controller.get(), shadowOf(adapter).getEnabledActivity());
        assertNotNull(shadowOf(adapter).getIntent());
    }

    @Test
    public void leavingRightAfterOpeningTheExerciseTabIsNoCrash() throws Exception {
        server = Backend.start("stubs/data/app-data.json");
        Backend.signIn("13800000000");
        AppContext.instance3.init(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.MainExercise).performClick();
        shown(controller.get(), TrainsFragment.TAG);
        controller.pause().stop().destroy();
        // the exercise tab's location prompt comes 3 s after it opens
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void theMallPageSetsTheTitleGetsAPickedFileSharesAndAsksForSignIn() throws Exception {
        MainActivity main = open("stubs/data/app-data.json");
        main.findViewById(R.id.MainShop).performClick();
        Fragment shop = shown(main, ShopFragment.TAG);
        WebView web = shop.getView().findViewById(R.id.Browser_WV);
        JSInterface bridge = (JSInterface) shadowOf(web).getJavascriptInterface("JSInterface");

        bridge.setAPPTitle("Mall");
        Backend.await(() -> "Mall".equals(((TextView) shop.getView().findViewById(R.id.NavBar_Title)).getText().toString()));

        // The file the page asks for comes back to it from the chooser.
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::set, null);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked.get());

        // The page asks to share on the bridge's own thread; the share choice shows.
        Dialog before = ShadowDialog.getLatestDialog();
        Thread bridgeThread = new Thread(() -> bridge.openShare("https://wx.shop.example/#/shop/"));
        bridgeThread.start();
        bridgeThread.join();
        Backend.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());

        bridge.toAppLogin();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOnTheMallPageOpensInTheBrowserNotInTheBridgedView() throws Exception {
        MainActivity main = open("stubs/data/app-data.json");
        main.findViewById(R.id.MainShop).performClick();
        WebView web = shown(main, ShopFragment.TAG).getView().findViewById(R.id.Browser_WV);
        shadowOf(main).clearNextStartedActivities();

        // A tap on a link to another site goes to the browser and the view does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://other.example/page"), browser.getData());

        // A link on the mall's own host stays in the view.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.shop.example/#/shop/goods/1"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
