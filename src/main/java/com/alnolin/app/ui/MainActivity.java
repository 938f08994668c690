/*
 * Main tabbed screen: six bottom buttons switch among fragments in one container, each created on
 * first use, by hiding every fragment and showing one within a single transaction. At startup it
 * checks for an app update, loads the user profile, uploads the location, registers step-counter
 * receivers, starts HeartService and prepares NFC foreground dispatch. Device names read from an
 * NFC tag, or from a saved machine name in prepareSavedMachine, are parsed into the shared
 * deviceParams map. openDevicePage then asks the server for the device's panel number and opens
 * the matching training screen, passing deviceParams as the "intent_bean" extra. Back must be
 * pressed twice within two seconds to leave the app.
 */
package com.alnolin.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alnolin.app.AppContext;
import com.alnolin.app.R;
import com.alnolin.app.nfc.NfcIntentParser;
import com.alnolin.app.ui.fragment.AreaFragment;
import com.alnolin.app.ui.fragment.ShopFragment;
import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.LocationHelper;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.commonbase.service.HeartService;
import com.alnolin.commonbase.service.IniIntentService;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.cricle.fragment.StateFragment;
import com.alnolin.live.fragment.HomeFragment;
import com.alnolin.mine.update.AppUpdater;
import com.alnolin.mine.ui.fragment.MineFragment;
import com.alnolin.train.activity.RowingActivity;
import com.alnolin.train.activity.RowingActivity2;
import com.alnolin.train.activity.RunActivity;
import com.alnolin.train.activity.RunBikeActivity;
import com.alnolin.train.activity.RunCircleActivity;
import com.alnolin.train.activity.TrainPowerActivity;
import com.alnolin.train.activity.TrainRun2Activity;
import com.alnolin.train.activity.TrainRunActivity;
import com.alnolin.train.cast.BleScanDialog;
import com.alnolin.train.fragment.TrainsFragment;
import com.alnolin.mine.update.UpdateDialog;
import com.tencent.imsdk.TIMManager;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.today.step.lib.TodayStepBootCompleteReceiver;
import com.today.step.lib.TodayStepShutdownReceiver;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.PreferenceStore;
import com.ralrolor.projectframe.util.ToastUtils;
import com.ralrolor.projectframe.widget.CustomRadioBtn;
import com.alnolin.app.ui.BleScanCallback;
import com.alnolin.app.ui.DeviceScanListener;
import com.alnolin.app.ui.DownloadHandler;
import com.alnolin.app.ui.ReconnectPrompt;
import app.chat.message.DraftCache;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.util.DensityUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity
        extends BaseActivity {
    /**
     * Connection parameters for the current device ("macType", "macId", "ads", and sometimes
     * "deviceId"). Each NFC scan or saved-machine parse replaces the map. openDevicePage adds keys
     * such as "panelNum" to it and sends it whole to the training screen.
     */
    HashMap<String, Object> deviceParams = new HashMap<>();
    AppUpdater updateChecker;
    boolean checked = false;
    private String panelNum;
    /**
     * panelNum and deviceResult are written only by openDevicePage's server callback. They hold
     * the last panel number and the full response, which the branches read for extra keys such as
     * circle_distance or unit_weight.
     */
    private ResponseData deviceResult;
    private BleScanDialog bleScanDialog;
    private NfcAdapter nfcAdapter;//nfc适配器
    /**
     * Built in initData with FLAG_ACTIVITY_SINGLE_TOP, so a tag seen while this screen is in front
     * comes back to this instance through onNewIntent rather than starting a new copy.
     */
    private PendingIntent nfcPendingIntent;
    private TodayStepBootCompleteReceiver bootReceiver;
    private TodayStepShutdownReceiver shutdownReceiver;
    private CustomRadioBtn homeBtn;//首页按钮
    private CustomRadioBtn exerciseBtn;//运动
    private CustomRadioBtn circleBtn;//圈子
    private CustomRadioBtn mineBtn;//我的
    private CustomRadioBtn shopBtn;//商城
    private CustomRadioBtn areaBtn;//场地按钮
    private HomeFragment homeFragment;//首页
    private AreaFragment areaFragment;//场地
    private ShopFragment shopFragment;//商城
    private TrainsFragment trainsFragment;//训练
    private StateFragment stateFragment;//状态
    private MineFragment mineFragment;//我的
    private FragmentManager fragmentManager;
    /**
     * One transaction is shared by the tab-switching code and hideAllFragments. Each switch begins
     * a new one and stores it here before hideAllFragments runs, so hide and show calls land in
     * the same commit.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always counts as the start of a new two-second window.
     */
    private long lastBackPressTime = 0;
    private final String tag = MainActivity.class.getName();
    /**
     * Holds the text gathered from the current tag's records. handleNfcIntent resets it at the
     * start of each scan, so it never carries text from an earlier tag.
     */
    private String nfcLog = "";
    /**
     * Requested together by initView once its launch counter passes 10.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 显示首页碎片
     */
    public void showHomePage() {
        // 1、获取Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added to the container only the first time. Later calls reuse the
        // instance, which initData may also have restored by tag after the activity is recreated.
        if (homeFragment == null) {
            // 3、获取Fragment
            homeFragment = new HomeFragment();
            fragmentTransaction.add(R.id.MainFl_Content, homeFragment, HomeFragment.TAG);
        }
        // Hides every tab already known to the fragment manager, this one included, and unchecks
        // their buttons. The show() that follows in the same transaction leaves only the home page
        // visible. This method does not recheck the home button; onClick does that for a tap.
        hideAllFragments();
        // 5、显示Fragment
        fragmentTransaction.show(homeFragment);
        // 6、提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void notifyActivity() {
        super.notifyActivity();
        // 0 is PackageManager.PERMISSION_GRANTED. Without the grant, a dialog explains why
        // location is needed, and only a confirm (RIGHT) triggers the system request with code
        // 100.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            DialogHelper.getInstance().showDialog(this, "应用需要请求位置信息权限，来获取当前位置经纬度，查询附近相关的资源信息", "", "", new DialogHelper.DialogListener() {

                @Override
                public void onResult(DialogHelper.ConfirmResult result) {
                    if (result == DialogHelper.ConfirmResult.RIGHT) {
                        DialogHelper.getInstance().dismiss();
                        DensityUtil.requestPermissions(MainActivity.this, 100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                    }
                }
            });
        }
        LocationManager gpsManager = (LocationManager) BaseContext.instance2.getSystemService(Context.LOCATION_SERVICE);
        // From Android 6.0 on, BLE scanning needs location services switched on. If GPS is off,
        // the user is sent to the location settings page and the scan dialog is not opened on this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogHelper.getInstance().showDialog(
                    MainActivity.this,
                    "android6.0以上的系统需要授权访问设备位置来扫描蓝牙设备",
                    "", "", new DialogHelper.DialogListener() {

                        public void onResult(DialogHelper.ConfirmResult result) {
                            if (result == DialogHelper.ConfirmResult.RIGHT) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        }
                    });
        } else {
            // The device-scan dialog opens only when an adapter exists, the hardware reports BLE
            // support and Bluetooth is already on. In every other case the user gets a toast or a
            // request to enable Bluetooth instead.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                com.ralrolor.projectframe.util.ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
            } else {
                if (BaseContext.instance2.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE)) {
                    if (bluetoothAdapter.isEnabled()) {

                        bleScanDialog = new BleScanDialog(this, R.style.BaseDialog);
                        bleScanDialog.setListener(new DeviceScanListener(this));
                        bleScanDialog.show();
                    } else {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Asks the system to turn Bluetooth on. The result comes back to
                        // onActivityResult under request code 4097, which that method does not
                        // branch on.
                        startActivityForResult(enableBtIntent, 4097);
                    }
                } else {
                    com.ralrolor.projectframe.util.ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                }


            }
        }

    }

    @Override
    protected void initView() {
        // Launch counter for the permission request. When the stored value read here is above 10,
        // the permissions are requested and count becomes -1, so 0 is stored. Reads then run 0
        // through 11 again, which puts the next request twelve launches later.
        int count = PreferenceStore.getInstance(this).getInt("SAVE_PERMISSIONS_2");
        if (count > 10) {
            count = -1;
            DensityUtil.requestPermissions(this, 100, permissions);
        }
        IniIntentService.start(this);
        PreferenceStore.getInstance(this).putInt("SAVE_PERMISSIONS_2", count + 1);
        // Asks the server for the latest app version. A newer version shows the update dialog.
        // Otherwise, if a machine name was saved earlier and Bluetooth is on, a BLE scan starts
        // with BleScanCallback.
        ApiClient.getInstance().fetchAppVersion("getUpdata", response -> {
            ApiClient.getInstance().handleResponse(response, resultCode -> {
                if (resultCode == ResultCode.SUCCESS && response != null) {
                    // hasNewVersion compares the server's "version_code" with the installed app.
                    boolean update = AppUpdater.hasNewVersion(JsonMapUtils.getString(response.getResultMap(), "version_code"));
                    if (update) {
                        UpdateDialog dialog = new UpdateDialog(MainActivity.this, response.getResultMap());
                        dialog.show();
                        // The download starts only when the user accepts in the dialog.
                        // DownloadHandler receives the dialog, so progress can be shown in it.
                        dialog.setListener(() -> {
                            updateChecker = new AppUpdater(MainActivity.this);
                            updateChecker.startDownload(response.getResultMap(), new DownloadHandler(MainActivity.this, dialog));
                        });
                    } else {
                        // A saved "MACHINE_NAME" means a device was used before. Only then is a
                        // background LE scan started here, so a first launch does no scan.
                        if (!TextUtils.isEmpty(PreferenceStore.getInstance(MainActivity.this).getString("MACHINE_NAME"))) {
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                            if (bluetoothAdapter == null) {
                                com.ralrolor.projectframe.util.ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                            } else {
                                if (bluetoothAdapter.isEnabled()) {
                                    BluetoothManager bluetooth = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                                    BluetoothAdapter adapter = bluetooth.getAdapter();
                                    if (adapter == null) {
                                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The scan runs until something stops it. BleScanCallback is
                                    // given the adapter so it can do that.
                                    adapter.startLeScan(new BleScanCallback(this, adapter));

                                } else {
                                    com.ralrolor.projectframe.util.ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                                }
                            }
                        }
                    }
                }
            });
        });
        homeBtn = (CustomRadioBtn) viewUtils.getView(R.id.MainHome);
        homeBtn.setOnClickListener(this);
        areaBtn = (CustomRadioBtn) viewUtils.getView(R.id.MainArea);
        areaBtn.setOnClickListener(this);
        exerciseBtn = (CustomRadioBtn) viewUtils.getView(R.id.MainExercise);
        exerciseBtn.setOnClickListener(this);
        circleBtn = (CustomRadioBtn) viewUtils.getView(R.id.MainCircle);
        circleBtn.setOnClickListener(this);
        mineBtn = (CustomRadioBtn) viewUtils.getView(R.id.MainMine);
        mineBtn.setOnClickListener(this);
        shopBtn = (CustomRadioBtn) viewUtils.getView(R.id.MainShop);
        shopBtn.setOnClickListener(this);
        viewUtils.setOnClickListener(R.id.MineLayout, this);
        // Refreshes the user profile with the stored token. On success the avatar URL goes to
        // DraftCache, and the "user" and "trainer" maps plus the token are merged into
        // ProjectContext.helper, where other screens read them.
        ApiClient.getInstance().fetchUserInfo("Userinfo", AuthManager.getInstance().getToken2(), "", "", true, map -> {
            ApiClient.getInstance().handleResponse(map, resultCode -> {
                if (resultCode == ResultCode.SUCCESS) {
                    String token2 = AuthManager.getInstance().getToken2();
                    DraftCache.getInstance().setDraft(JsonMapUtils.getString(map.getResultMap(), "icon_url"));
                    ProjectContext.helper.putAll(JsonMapUtils.getMap(map.getResultMap(), "user"));
                    ProjectContext.helper.putAll(JsonMapUtils.getMap(map.getResultMap(), "trainer"));
                    ProjectContext.helper.putString("token", token2);
                }
            });
        });
        AppContext appContext = AppContext.instance3;
        // The offline push listener is set only in the main process, and only while "SAVE_NOTIFY"
        // is 0 (the default when unset). Incoming offline notifications are then shown through
        // AppContext.
        if (MsfSdkUtils.isMainProcess(appContext) && ProjectContext.helper.getIntOrDefault("SAVE_NOTIFY", 0) == 0) {
            TIMManager.getInstance().setOfflinePushListener(notification -> appContext.showNotification(notification));
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // After a configuration change or process restore, the fragment manager brings back the
        // fragments already added. Looking them up by tag here keeps the tab code from adding a
        // second copy under the same tag.
        fragmentManager = this.getSupportFragmentManager();
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.TAG);
        areaFragment = (AreaFragment) fragmentManager.findFragmentByTag(AreaFragment.TAG);
        shopFragment = (ShopFragment) fragmentManager.findFragmentByTag(ShopFragment.TAG);
        trainsFragment = (TrainsFragment) fragmentManager.findFragmentByTag(TrainsFragment.TAG);
        stateFragment = (StateFragment) fragmentManager.findFragmentByTag(StateFragment.TAG);
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag(MineFragment.TAG);
        // Home is the first tab shown on every create.
        showHomePage();
        // Launch type 1: a tap on an IM notification opens the messages over the main screen.
        if (getIntent().getIntExtra("intent_int", 0) == 1) {
            startActivity(new Intent().setClassName(this, "com.alnolin.mine.ui.activity.MessageActivity"));
        }
        // Asks for the current location once. Longitude and latitude are sent to the server as
        // decimal strings, together with province and city.
        LocationHelper.getInstance().requestLocation((resultCode, info) -> {
            if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                Log.d("Debug-D", (new StringBuilder()).append(info.getLongitude()).append("   ").append(info.getLatitude()).toString());
                ApiClient.getInstance().updateLocation("updateLocation",
                        (new StringBuilder()).append(info.getLongitude()).toString(),
                        (new StringBuilder()).append(info.getLatitude()).toString(),
                        info.getProvince(), info.getCity(), str -> {
                    // The location is stored in BaseContext only after the upload callback runs.
                    // The "locationResult" broadcast then tells receivers that the new value is
                    // ready to read.
                    BaseContext.instance2.location = info;
                    ResponseData entity = IntentTextHelper.createResponse("locationResult");
                    BaseContext.instance2.broadcast(entity);
                });
            }

        });
        // Each step-counter receiver is registered at most once per instance, guarded by its field
        // being null.
        if (bootReceiver == null) {
            bootReceiver = new TodayStepBootCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            registerReceiver(bootReceiver, intentFilter);
        }
        if (shutdownReceiver == null) {
            shutdownReceiver = new TodayStepShutdownReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SHUTDOWN);
            registerReceiver(shutdownReceiver, intentFilter);
        }
        // Counts the steps while the app runs; stopping it uploads them
        startService(new Intent(this, HeartService.class));
        // Devices without NFC hardware get a null adapter. The method then stops here, so no
        // pending intent is made and the NFC calls in onResume and onPause are skipped.
        if (nfcAdapter == null) {
            this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        if (nfcAdapter == null) {
            return;
        }
        // Request code 0 and flags 0. The same pending intent is reused by onResume for every
        // foreground dispatch.
        this.nfcPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // When NFC is on, the intent that launched the activity is checked too, so a tag that
        // opened the app is handled like one read while it runs.
        if (nfcAdapter.isEnabled()) {
            Log.e(tag, "");
            handleNfcIntent(this.getIntent());
        } else {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + "|" + resultCode);
        // Result code 1002 sends the returned position (-1 if absent) and data map to the home
        // fragment.
        if (resultCode == 1002) {
            if (homeFragment != null)
                homeFragment.forwardData(data.getIntExtra("position", -1), (Map) data.getSerializableExtra("data"));

        }

        // Result code 1003 shows the returned venue map in the area fragment. 1011 asks it to
        // reload self-purchase information.
        if (resultCode == 1003) {
            if (this.areaFragment != null) {
                data.getIntExtra("position", -1);
                this.areaFragment.showVenue((Map) data.getSerializableExtra("data"));
            }
        }

        if (resultCode == 1011) {
            if (this.areaFragment != null)
                this.areaFragment.loadSelfBuyInfo();

        }

        // the mall page's file chooser is started from this activity (request code 10001)
        if (requestCode == 10001 && shopFragment != null) {
            shopFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDateReceiver(ResponseData entity) {
        super.onDateReceiver(entity);
        // A new IM message shows the red hint dot. The dot is hidden again when the Mine tab or
        // layout is tapped in onClick.
        if ("updata_IM_message".equals(entity.getTaskId())) {
            viewUtils.setVisible(R.id.messgeHintIv, true);
        }

    }

    @Override
    public void onRequestPermissionsResult(int tag, String[] permissions, int[] grantResults) {
        // Only request code 100, used by both permission requests in this class, is matched. Its
        // grant result is read but no action follows on any outcome.
        switch (tag) {
            case 100:
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 ignores auto-repeat from a held key, so one long press cannot
        // count as two presses. The method returns true for every back press, so the default
        // finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            long mCurrentTime = System.currentTimeMillis();
            // Example: a press at t=0 shows the hint. A press at t=1500 ms exits. A press at
            // t=2500 ms would show the hint again and restart the window.
            if (mCurrentTime - lastBackPressTime > 2000) {// 比较时间，如果间隔大于2秒
                toast(R.string.press_one_more_to_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ToastUtils.cancel();
                // The exit runs 300 ms later. The cancelled toast clears first; then the
                // MessageSink state is set to 0 and every activity in ActivityStack is closed.
                new Handler().postDelayed(
                        () -> {
                        MessageSink.getInstance().setState(0);
                        ActivityStack.getInstance().exitApp();

                        }
                       , 300);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each tab case repeats the order begin transaction, add if new, hideAllFragments, show,
        // commit, and then checks its button. That order matters because hideAllFragments unchecks
        // every button and works on the transaction just begun.
        switch (v.getId()) {
            case R.id.MainHome:
                showHomePage();
                viewUtils.setChecked(R.id.MainHome, true);
                break;
            case R.id.MainArea:
                // commitAllowingStateLoss lets a tab switch go through even after the state was
                // saved. The price is that the switch may not survive a restore.
                fragmentTransaction = fragmentManager.beginTransaction();
                if (areaFragment == null) {
                    // 3、获取Fragment
                    areaFragment = new AreaFragment();
                    fragmentTransaction.add(R.id.MainFl_Content, areaFragment, AreaFragment.TAG);
                }
                // 4、隐藏其他Fragment
                hideAllFragments();
                // 5、显示Fragment
                fragmentTransaction.show(areaFragment);
                // 6、提交事务
                fragmentTransaction.commitAllowingStateLoss();
                viewUtils.setChecked(R.id.MainArea, true);
                break;
            case R.id.MainExercise:
                fragmentTransaction = fragmentManager.beginTransaction();
                if (trainsFragment == null) {
                    // 3、获取Fragment
                    trainsFragment = new TrainsFragment();
                    fragmentTransaction.add(R.id.MainFl_Content, trainsFragment, TrainsFragment.TAG);
                }
                // 4、隐藏其他Fragment
                hideAllFragments();
                // 5、显示Fragment
                fragmentTransaction.show(trainsFragment);
                // 6、提交事务
                fragmentTransaction.commitAllowingStateLoss();
                viewUtils.setChecked(R.id.MainExercise, true);
                break;
            case R.id.MainCircle:
                fragmentTransaction = fragmentManager.beginTransaction();
                if (stateFragment == null) {
                    Log.e("Debug-E", "showCriclePage == null");
                    // 3、获取Fragment
                    stateFragment = new StateFragment();
                    fragmentTransaction.add(R.id.MainFl_Content, stateFragment, StateFragment.TAG);
                }
                // 4、隐藏其他Fragment
                hideAllFragments();
                // 5、显示Fragment
                fragmentTransaction.show(stateFragment);
                // 6、提交事务
                fragmentTransaction.commitAllowingStateLoss();
                Log.e("Debug-E", "commitAllowingStateLoss");
                viewUtils.setChecked(R.id.MainCircle, true);
                break;
            case R.id.MainMine:
            // The Mine tab and MineLayout open the same fragment. Opening it also hides the
            // message hint dot shown by onDateReceiver.
            case R.id.MineLayout:
                fragmentTransaction = fragmentManager.beginTransaction();
                if (mineFragment == null) {
                    // 3、获取Fragment
                    mineFragment = new MineFragment();
                    fragmentTransaction.add(R.id.MainFl_Content, mineFragment, MineFragment.TAG);
                }
                // 4、隐藏其他Fragment
                hideAllFragments();
                // 5、显示Fragment
                fragmentTransaction.show(mineFragment);
                // 6、提交事务
                fragmentTransaction.commitAllowingStateLoss();
                viewUtils.setChecked(R.id.MainMine, true);
                viewUtils.setVisible(R.id.messgeHintIv, false);

                break;
            case R.id.MainShop:
                fragmentTransaction = fragmentManager.beginTransaction();
                if (shopFragment == null) {
                    // 3、获取Fragment
                    shopFragment = new ShopFragment();
                    fragmentTransaction.add(R.id.MainFl_Content, shopFragment, ShopFragment.TAG);
                }
                // 4、隐藏其他Fragment
                hideAllFragments();
                // 5、显示Fragment
                fragmentTransaction.show(shopFragment);
                // 6、提交事务
                fragmentTransaction.commitAllowingStateLoss();
                viewUtils.setChecked(R.id.MainShop, true);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        Log.e("MainOn1", "onResume()");
        super.onResume();
        // Foreground dispatch is enabled only while this screen is resumed. Null filters and tech
        // lists route every tag to this activity through nfcPendingIntent instead of the system
        // chooser.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, null, null);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("MainOn1", "onDestroy()");
        super.onDestroy();
        // Stops the step-counting service started in initData.
        stopService(new Intent(this, HeartService.class));
        MessageSink.getInstance().release();
        SportDeviceManager.getInstance().disconnectDevice();
        SportDeviceManager.getInstance().connectDevice();
    }

    @Override
    protected void onStart() {
        Log.e("MainOn1", "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("MainOn1", "onStop()" );
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.e("MainOn1", "onRestart()");
        super.onRestart();
    }

    @Override
    protected void onPause() {
        Log.e("MainOn1", "onPause()");
        super.onPause();
        // Must mirror onResume: Android requires foreground dispatch to be turned off before the
        // activity leaves the foreground.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags arrive here while the screen is in front, because of the SINGLE_TOP pending intent.
        // Intents with any other action pass through handleNfcIntent without effect.
        handleNfcIntent(intent);
    }

    /**
     * Hides each fragment that is both registered with the manager under its tag and held in its
     * field, and unchecks its button. It does nothing when no transaction has been started yet.
     */
    protected void hideAllFragments() {
        if (fragmentTransaction != null) {
            // findFragmentByTag does not see a fragment added in the still-open transaction. A tab
            // created on this call is therefore not hidden here, and the caller's show() makes it
            // visible.
            if (fragmentManager.findFragmentByTag(HomeFragment.TAG) != null) {
                // 判断是否为空，不为空则隐藏
                if (homeFragment != null) {
                    fragmentTransaction.hide(homeFragment);
                    viewUtils.setChecked(R.id.MainHome, false);

                }
            }

            if (fragmentManager.findFragmentByTag(AreaFragment.TAG) != null) {
                // 判断是否为空，不为空则隐藏
                if (areaFragment != null) {
                    fragmentTransaction.hide(areaFragment);
                    viewUtils.setChecked(R.id.MainArea, false);
                }
            }

            if (fragmentManager.findFragmentByTag(TrainsFragment.TAG) != null) {
                // 判断是否为空，不为空则隐藏
                if (trainsFragment != null) {
                    fragmentTransaction.hide(trainsFragment);
                    viewUtils.setChecked(R.id.MainExercise, false);
                }
            }

            if (fragmentManager.findFragmentByTag(ShopFragment.TAG) != null) {
                // 判断是否为空，不为空则隐藏
                if (shopFragment != null) {
                    fragmentTransaction.hide(shopFragment);
                }
            }

            if (fragmentManager.findFragmentByTag(StateFragment.TAG) != null) {
                // 判断是否为空，不为空则隐藏
                if (stateFragment != null) {
                    fragmentTransaction.hide(stateFragment);
                    viewUtils.setChecked(R.id.MainCircle, false);
                }
            }

            if (fragmentManager.findFragmentByTag(MineFragment.TAG) != null) {
                // 判断是否为空，不为空则隐藏
                if (mineFragment != null) {
                    fragmentTransaction.hide(mineFragment);
                    viewUtils.setChecked(R.id.MainMine, false);
                }
            }
            Log.e("Debug-E", "hideAllFragment ");
            // The shop button is unchecked without a condition. Its fragment has no setChecked
            // call in the block above.
            viewUtils.setChecked(R.id.MainShop, false);
        }
    }

    @SuppressLint("MissingPermission")
    public void openDevicePage() {
        // macType and macId are read when the call is made. The branches in the delayed callback
        // read deviceParams again when they run, one second or more later.
        final String macType = JsonMapUtils.getString(deviceParams, "macType");
        final String macId = JsonMapUtils.getString(deviceParams, "macId");
        // Reports the connection (status 1) to the server and ignores the response.
        ApiClient.getInstance().reportBluetoothConnect("bluetoothConnect", macId, 1, resporse -> {
        });
        ((new Handler())).postDelayed(() -> {
            // The panel-number lookup runs one second after the report. The reply decides which
            // training screen opens for this macType and macId.
            ApiClient.getInstance().fetchPanelNum("getPanelNum", macType, macId, response -> {
                ApiClient.getInstance().handleResponse(response, resultCode -> {
                    // The loading indicator is closed on success and on failure alike, before any
                    // branch. The WEAR_FIT branch opens it again for its connection.
                    closeLoding();
                    if (resultCode == ResultCode.SUCCESS) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        deviceResult = response;
                        panelNum = JsonMapUtils.getString(response.getResultMap(), "panelNum");

                        if (bluetoothAdapter == null) {
                            com.ralrolor.projectframe.util.ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                        } else {
                            // The panel number is logged, then compared with each TrainType in
                            // turn. Only the first match runs, and an unknown number opens
                            // nothing.
                            if (bluetoothAdapter.isEnabled()) {
                                IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder(""), panelNum, "goAcitity:");
                                if (TrainType.RUN.getType().equals(panelNum)) {
                                    // containsKey is true for every type "01" name, even when
                                    // deviceId was stored as an empty string. Names of other types
                                    // never add the key, so they take TrainRunActivity.
                                    if (deviceParams.containsKey("deviceId")) {

                                        BaseContext.instance2.initSpeech();
                                        // The map's panelNum is rewritten to RUN1, and RUN1's
                                        // second type is set to "01", before the device manager is
                                        // disconnected and reset for RunActivity.
                                        deviceParams.put("panelNum", TrainType.RUN1.getType());
                                        TrainType.RUN1.setType2("01");
                                        SportDeviceManager.getInstance().disconnectDevice();
                                        SportDeviceManager.getInstance().reset();
                                        startActivity(new Intent(MainActivity.this, RunActivity.class).putExtra("intent_bean", deviceParams));
                                    } else {
                                        deviceParams.put("panelNum", TrainType.RUN.getType());
                                        SportDeviceManager.getInstance().disconnectDevice();
                                        SportDeviceManager.getInstance().reset();
                                        startActivity(new Intent(MainActivity.this, TrainRunActivity.class).putExtra("intent_bean", deviceParams));
                                    }

                                } else if (TrainType.RUN2.getType().equals(panelNum)) {
                                    // Circle-run screens also get circle_distance and
                                    // circle_calorie, copied from the panel-number response.
                                    deviceParams.put("panelNum", TrainType.RUN2.getType());

                                    deviceParams.put("circle_distance", JsonMapUtils.getString(deviceResult.getResultMap(), "circle_distance"));
                                    deviceParams.put("circle_calorie", JsonMapUtils.getString(deviceResult.getResultMap(), "circle_calorie"));
                                    SportDeviceManager.getInstance().disconnectDevice();
                                    SportDeviceManager.getInstance().reset();
                                    Intent intent = new Intent(MainActivity.this, TrainRun2Activity.class);
                                    intent.putExtra("intent_bean", deviceParams);
                                    startActivity(intent);

                                } else if (TrainType.POWER.getType().equals(panelNum)) {
                                    // Power training copies unit_weight and unit_calorie from the
                                    // same response into the map.
                                    deviceParams.put("panelNum", TrainType.POWER.getType());
                                    deviceParams.put("unit_weight", JsonMapUtils.getString(deviceResult.getResultMap(), "unit_weight"));
                                    deviceParams.put("unit_calorie", JsonMapUtils.getString(deviceResult.getResultMap(), "unit_calorie"));
                                    SportDeviceManager.getInstance().disconnectDevice();
                                    SportDeviceManager.getInstance().reset();

                                    Intent intent = new Intent(MainActivity.this, TrainPowerActivity.class);
                                    intent.putExtra("intent_bean", deviceParams);
                                    startActivity(intent);

                                } else if (TrainType.WEAR_FIT.getType().equals(panelNum)) {
                                    // This branch starts no screen here. It shows loading and
                                    // connects MessageSink to the "ads" value, which for NFC names
                                    // is the trimmed name, not macId.
                                    String mac = JsonMapUtils.getString(deviceParams, "ads");
                                    Log.i("Debug-I", (new StringBuilder()).append("macId   ").append(mac).toString());

                                    showLoding();
                                    MessageSink.getInstance().connect(false, mac);
                                } else if (TrainType.BIKE.getType().equals(panelNum)) {
                                    // Bikes with this panel number are sent to TrainRunActivity
                                    // with panelNum stored as RUN. BIKE1 below keeps whatever
                                    // panelNum the map already had.
                                    deviceParams.put("panelNum", TrainType.RUN.getType());
                                    SportDeviceManager.getInstance().disconnectDevice();
                                    SportDeviceManager.getInstance().reset();
                                    startActivity(new Intent(MainActivity.this, TrainRunActivity.class).putExtra("intent_bean", deviceParams));
                                } else if (TrainType.BIKE1.getType().equals(panelNum)) {

                                    SportDeviceManager.getInstance().disconnectDevice();
                                    SportDeviceManager.getInstance().reset();
                                    startActivity(new Intent(MainActivity.this, RunBikeActivity.class).putExtra("intent_bean", deviceParams));
                                } else if (TrainType.ROWING2.getType().equals(panelNum)) {
                                    deviceParams.put("panelNum", TrainType.ROWING2.getType());

                                    SportDeviceManager.getInstance().disconnectDevice();
                                    SportDeviceManager.getInstance().reset();
                                    Intent intent = new Intent(MainActivity.this, RowingActivity2.class);

                                    intent.putExtra("intent_bean", deviceParams);
                                    startActivity(intent);

                                } else if (TrainType.ROWING.getType().equals(panelNum)) {
                                    deviceParams.put("panelNum", TrainType.ROWING.getType());

                                    SportDeviceManager.getInstance().disconnectDevice();
                                    SportDeviceManager.getInstance().reset();
                                    Intent intent = new Intent(MainActivity.this, RowingActivity.class);

                                    intent.putExtra("intent_bean", deviceParams);
                                    startActivity(intent);

                                } else if (TrainType.CIRCLE.getType().equals(panelNum)) {
                                    // Circle mode sets up speech output, like the RUN1 path, and
                                    // stores panelNum as RUN.
                                    BaseContext.instance2.initSpeech();
                                    deviceParams.put("panelNum", TrainType.RUN.getType());
                                    SportDeviceManager.getInstance().disconnectDevice();
                                    SportDeviceManager.getInstance().reset();
                                    startActivity(new Intent(MainActivity.this, RunCircleActivity.class).putExtra("intent_bean", deviceParams));
                                }
                            } else {
                                com.ralrolor.projectframe.util.ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                            }
                        }
                    } else {
                        // A failed lookup shows the error for its result code, and no screen
                        // opens.
                        ToastUtils.showException(resultCode);
                    }

                });
            });
        }, 1000);
    }

    /**
     * 根据保存的设备名称和地址准备连接参数，并延时启动后续处理
     */
    static void prepareSavedMachine(MainActivity activity) {
        // Reads the name and address saved from an earlier connection. The key "MACHINE_ADDRESSS"
        // is spelled with three S's and must match wherever it is written.
        String machineName = PreferenceStore.getInstance(activity).getString("MACHINE_NAME");
        String machineAddress = PreferenceStore.getInstance(activity).getString("MACHINE_ADDRESSS");
        // The boat is identified by its exact name. Both macId and ads take the saved address
        // instead of any part of the name.
        if ("ZTsmartBoat".equals(machineName)) {
            activity.deviceParams = new HashMap<>();
            activity.deviceParams.put("macType", "ZTsmartBoat");
            activity.deviceParams.put("macId", machineAddress);
            activity.deviceParams.put("ads", machineAddress);
        } else {
            Log.e("Debug-E", IntentTextHelper.newBuilder("******222：name: ").append(machineName.length()).append(" | address: ").append(machineAddress).toString());
            // Type "01" names need at least 21 characters so that macId (12 chars from index 9)
            // fits. Other types need at least 11. Shorter names return early, leave deviceParams
            // as it was and post no prompt.
            if (machineName.length() < 11 || ("01".equals(machineName.substring(3, 5)) && machineName.length() < 21)) {
                return;
            }
            // Fixed layout: chars 3–4 are the type, chars 5–8 become macType, and everything from
            // index 9 is the id part. Example: in a 23-char name with "01" at 3–4, macId is chars
            // 9–20, deviceId chars 21–22, and ads chars 0–20.
            final String tempType = machineName.substring(5, 9);
            final String tempId = machineName.substring(9, machineName.length());
            final String type = machineName.substring(3, 5);
            activity.deviceParams = new HashMap<>();
            String str_unit;
            if ("01".equals(type)) {
                // A name of exactly 21 characters has nothing after the 12-character macId, so
                // deviceId is stored as "". openDevicePage still sees the key and treats the
                // device as RUN1.
                if (machineName.length() > 21) {
                    activity.deviceParams.put("deviceId", tempId.substring(12));
                } else {
                    activity.deviceParams.put("deviceId", "");
                }
                activity.deviceParams.put("macId", tempId.substring(0, 12));
                str_unit = machineName.substring(0, 21);
                Log.i("Debug-I", IntentTextHelper.newBuilder("macId   ").append(tempId.substring(0, 12)).toString());
                Log.i("Debug-I", "deviceId   " + tempId.substring(12));
            } else {
                activity.deviceParams.put("macId", tempId);
                // Other types use the whole id part as macId and the name with spaces removed as
                // ads.
                str_unit = machineName.replace(" ", "");
            }
            IntentTextHelper.logInfo("", str_unit, "Debug-I");
            activity.deviceParams.put("macType", "" + tempType);
            activity.deviceParams.put("ads", str_unit);
        }
        // ReconnectPrompt gets the name and runs three seconds later, after deviceParams has been
        // rebuilt above.
        new Handler().postDelayed(new ReconnectPrompt(activity, machineName), 3000L);
    }

    private void handleNfcIntent(Intent intent) {

        // Only the three NFC discovery actions are handled. Other intents, such as a normal
        // launch, pass through unchanged.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // Ndef.get returns null for tags without NDEF support. Record reading is then skipped,
            // but the tag id and parser text are still logged.
            Ndef ndef = Ndef.get(tag);
            String data = "";
            nfcLog = "";
            String deviceMac = "";
            String deviceName = "";
            // Each record's payload is decoded as UTF-8 text. Later matching records overwrite
            // earlier ones, so the last name-like and the last address-like record win.
            if (ndef != null) {
                try {
                    ndef.connect();
                    if (ndef.isConnected()) {
                        NdefMessage NdefMessage = ndef.getNdefMessage();
                        if (NdefMessage != null) {
                            NdefRecord[] records = NdefMessage.getRecords();
                            int num = 0;
                            for (NdefRecord record : records) {
                                // A failure on one record is caught here, so the other records are
                                // still read. Connection and format errors end the whole read at
                                // the outer catch.
                                try {

                                    data = new String(record.getPayload(), Charset.forName("UTF-8"));
                                    // Long payloads containing "jawofit" are link-like. Only the
                                    // text after the last "/" is kept as the device name.
                                    if (data.contains("jawofit") && data.length() > 30) {
                                        deviceName = data.substring(data.lastIndexOf("/") + 1);

                                    } else if (data.contains(":") && data.length() == 17) {
                                        // A payload of exactly 17 characters that contains a colon
                                        // is taken as the device address.
                                        deviceMac = data;
                                    } else if ("ZTsmartBoat".equals(data) || data.contains("MBH")) {
                                        deviceName = data;
                                    }
                                    // The log line numbers each record that was read, starting at
                                    // 0.
                                    nfcLog = nfcLog + ("data-" + num + " | text:" + data) + "\n";
                                    num++;
                                    Log.e("NdefRecord", "" + data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                }
            }

            // From here on, data holds the tag id as hex for the log, not the last payload.
            data = NfcIntentParser.bytesToHex(tag.getId());
            // 获取ndef标签记录
            NfcIntentParser parser = new NfcIntentParser(intent);
            // NfcIntentParser reads the intent's NDEF text records separately. They are only
            // appended to the debug log and do not affect deviceName or deviceMac.
            List<String> strings = parser.parseNdefTexts();
            if (strings == null || strings.size() == 0) {
                Log.e(this.tag, "NFC无其它消息内容");
            } else {
                for (int i = 0; i < strings.size(); i++) {
                    Log.e(this.tag, strings.get(i));
                    nfcLog = IntentTextHelper.appendToString(new StringBuilder().append(nfcLog).append("Text").append(i).append(":"), strings.get(i), "");
                }
            }

            // The summary of record texts, tag id and NDEF max size is only logged. The size is
            // reported as 0 when the tag has no Ndef.
            String str = nfcLog != null ? IntentTextHelper.startBuilder("", "").append(nfcLog).append("").append(data).append("\n").toString() : IntentTextHelper.concatParts("", "", data, "");
            str = IntentTextHelper.concatStrings(str, IntentTextHelper.newBuilder("\n最大数据尺寸:").append(ndef != null ? ndef.getMaxSize() : 0).append("").toString());
            IntentTextHelper.logDebug("", str, this.tag);
            final String str_name = deviceName;
            final String str_mac = deviceMac;
            IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("str_name:").append(str_name).append(" | str_mac:"), str_mac, this.tag);
            // With both a name and an address, the name decides how the address is used: the boat
            // uses it directly, and other names are parsed with the same 3/5/9 layout as
            // prepareSavedMachine.
            if (!TextUtils.isEmpty(str_mac) && !TextUtils.isEmpty(str_name)) {

                // This follows the saved-machine boat case, except the address comes from the tag.
                if ("ZTsmartBoat".equals(str_name)) {
                    deviceParams = new HashMap<>();
                    deviceParams.put("macType", "ZTsmartBoat");
                    deviceParams.put("macId", str_mac);
                    deviceParams.put("ads", str_mac);

                    openDevicePage();
                } else {
                    Log.e("Debug-E", IntentTextHelper.newBuilder("******222：name: ").append(str_name.length()).append(" | address: ").append(str_mac).toString());
                    // This is the opposite of prepareSavedMachine's early-return test: at least 11
                    // characters, and at least 21 when the type is "01". A name that fails it
                    // leaves deviceParams untouched and opens nothing.
                    if (str_name.length() >= 11 && (!"01".equals(str_name.substring(3, 5)) || str_name.length() >= 21)) {

                        final String tempType = str_name.substring(5, 9);
                        final String tempId = str_name.substring(9, str_name.length());
                        final String type = str_name.substring(3, 5);


                        deviceParams = new HashMap<>();
                        String str_unit = "";
                        if ("01".equals(type)) {

                            if (str_name.length() > 21) {
                                deviceParams.put("deviceId", tempId.substring(12));
                            } else {
                                deviceParams.put("deviceId", "");
                            }
                            deviceParams.put("macId", tempId.substring(0, 12));
                            str_unit = str_name.substring(0, 21);
                            Log.i("Debug-I", (new StringBuilder()).append("macId   ").append(tempId.substring(0, 12)).toString());
                            Log.i("Debug-I", (new StringBuilder()).append("deviceId   ").append(tempId.substring(12)).toString());
                        } else {
                            deviceParams.put("macId", tempId);
                            str_unit = str_name.replace(" ", "");
                        }

                        IntentTextHelper.logInfo("", str_unit, "Debug-I");
                        deviceParams.put("macType", (new StringBuilder()).append(tempType).toString());
                        deviceParams.put("ads", str_unit);

                        openDevicePage();
                    }
                }

            } else if (TextUtils.isEmpty(str_mac) && !TextUtils.isEmpty(str_name) && (str_name.contains("JW") || str_name.contains("MBH"))) {
                // Names without an address are accepted only if they contain "JW" or "MBH", and
                // "JW" is checked first. A name containing both takes this branch.
                if (str_name.contains("JW")) {
                    // JW names sit one character earlier than the others: type at 2–3, macType at
                    // 4–7, id from 8. So type "01" needs 20 characters, and other types need at
                    // least 8.
                    if (str_name.length() < 8 || ("01".equals(str_name.substring(2, 4)) && str_name.length() < 20)) {
                        return;
                    }
                    // Example: a 22-char JW name with "01" at 2–3 gives macId chars 8–19, deviceId
                    // chars 20–21, and ads chars 0–19.
                    final String tempType = str_name.substring(4, 8);
                    final String tempId = str_name.substring(8, str_name.length());
                    final String type = str_name.substring(2, 4);
                    Log.e("Debug-E", IntentTextHelper.joinToBuilder("msg:", str_name, " macType ", tempType, "   macId  ").append(tempId).append("  type: ").append(type).toString());
                    deviceParams = new HashMap<>();
                    String str_unit = "";
                    if ("01".equals(type)) {

                        // At exactly 20 characters deviceId is "", though the key is still
                        // present.
                        if (str_name.length() > 20) {
                            deviceParams.put("deviceId", tempId.substring(12));
                        } else {
                            deviceParams.put("deviceId", "");
                        }
                        deviceParams.put("macId", tempId.substring(0, 12));
                        str_unit = str_name.substring(0, 20);
                        Log.i("Debug-I", (new StringBuilder()).append("macId   ").append(tempId.substring(0, 12)).toString());
                        Log.i("Debug-I", (new StringBuilder()).append("deviceId   ").append(tempId.substring(12)).toString());
                    } else {
                        deviceParams.put("macId", tempId);
                        str_unit = str_name.replace(" ", "");
                    }
                    IntentTextHelper.logInfo("", str_unit, "Debug-I");
                    deviceParams.put("macType", (new StringBuilder()).append(tempType).toString());
                    deviceParams.put("ads", str_unit);
                } else {
                    // MBH names use the 3/5/9 layout. A length of 9 is enough for other types,
                    // which leaves an empty macId.
                    if (str_name.length() < 9 || ("01".equals(str_name.substring(3, 5)) && str_name.length() < 21)) {
                        return;
                    }
                    // Apart from the shorter minimum length, these steps match the
                    // address-plus-name path above.
                    final String tempType = str_name.substring(5, 9);
                    final String tempId = str_name.substring(9, str_name.length());
                    final String type = str_name.substring(3, 5);


                    deviceParams = new HashMap<>();
                    String str_unit = "";
                    if ("01".equals(type)) {

                        if (str_name.length() > 21) {
                            deviceParams.put("deviceId", tempId.substring(12));
                        } else {
                            deviceParams.put("deviceId", "");
                        }
                        deviceParams.put("macId", tempId.substring(0, 12));
                        str_unit = str_name.substring(0, 21);
                        Log.i("Debug-I", (new StringBuilder()).append("macId   ").append(tempId.substring(0, 12)).toString());
                        Log.i("Debug-I", (new StringBuilder()).append("deviceId   ").append(tempId.substring(12)).toString());
                    } else {
                        deviceParams.put("macId", tempId);
                        str_unit = str_name.replace(" ", "");
                    }

                    IntentTextHelper.logInfo("", str_unit, "Debug-I");
                    deviceParams.put("macType", (new StringBuilder()).append(tempType).toString());
                    deviceParams.put("ads", str_unit);
                }
                // Runs for both JW and MBH names once deviceParams is built. Names rejected by the
                // length checks returned earlier and never get here.
                openDevicePage();
            }
        }
    }

}
