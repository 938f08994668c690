/*
 * Scans QR codes with a ZXing camera view and routes each decoded text to one of several flows.
 * Fixed device links open a Bluetooth device picker, device links with an embedded code are split
 * into a device type and MAC and sent to the server, live and chat-room links open the matching
 * screens, and an equipment link is bound to the account. The device flows share state in
 * intentBean, panelType and responseBean. parseScanText or a JSON payload fills intentBean,
 * connectDevice asks the server for the panel number, and goToPanelActivity opens the training
 * screen for it. If Bluetooth is off, the flow waits on an enable request and continues in
 * onActivityResult, and wearable connection events arrive through onDateReceiver.
 */
package com.alnolin.train.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.Result;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.tlive.activity.ChatLiveActivity;
import com.alnolin.tlive.activity.ForeshowLiveActivity;
import com.alnolin.tlive.play.TCLivePlayerActivity;
import com.alnolin.train.R;
import com.alnolin.train.cast.DeviceDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;

public class QRCodeScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    /**
     * Panel number that goToPanelActivity compares against each TrainType. connectDevice sets it
     * from the server response, and the JWHB branch sets it to "101" directly.
     */
    private String panelType;
    /**
     * Device description built from the scan, with keys such as macType, macId, ads and deviceId.
     * goToPanelActivity adds panelNum and some server values to it, then passes it to the next
     * screen as the "intent_bean" extra.
     */
    private HashMap<String, Object> intentBean;
    /**
     * The scan held while enable-Bluetooth request 0x1002 is open, so onActivityResult can run
     * handleResult again with the same text once Bluetooth is on.
     */
    private Result pendingResult;
    /**
     * The eight fixed links below are matched only by exact equality in handleResult. A link with
     * any extra or different character skips that branch and is tested against the later prefix
     * and contains checks instead.
     */
    private String httpQrScanUrl = "http://api.trainhost.example/trainhost/equ/qrscan/MBH";
    private String httpAltQrScanUrl = "http://api.sporthost.example/trainhost/equ/qrscan/MBH";
    private String httpJwScanMbhUrl = "http://api.trainhost.example/trainhost/equ/jwscan/MBH";
    private String httpJwScanJwUrl = "http://api.trainhost.example/trainhost/equ/jwscan/JW";
    private String httpsQrScanUrl = "https://api.trainhost.example/trainhost/equ/qrscan/MBH";
    private String httpsAltQrScanUrl = "https://api.sporthost.example/trainhost/equ/qrscan/MBH";
    private String httpsJwScanMbhUrl = "https://api.trainhost.example/trainhost/equ/jwscan/MBH";
    private String httpsJwScanJwUrl = "https://api.trainhost.example/trainhost/equ/jwscan/JW";


    @Override
    protected int setContentById() {
        return R.layout.activity_qrcode_scan;
    }

    /**
     * Created in initView. After a decode the library pauses the preview, so each path that wants
     * another scan re-arms it with resumeCameraPreview, or with setResultHandler plus startCamera.
     */
    private ZXingScannerView scanner;
    /**
     * Device picker shown for the fixed links. Its listener carries the flow on from the name and
     * address of the chosen device.
     */
    private DeviceDialog deviceDialog;

    /**
     * Draws the scan frame as a square with the color_01 border instead of the library's default
     * shape.
     */
    private class SquareViewFinder extends ViewFinderView {
        public SquareViewFinder(Context context) {
            super(context);
            setBorderColor(resources.getColor(R.color.color_01));
            setSquareViewFinder(true);
        }
    }

    @Override
    protected void initView() {
        CommonNavBar navBar = (CommonNavBar) viewUtils.getView(R.id.QRCode_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("扫一扫");
        RelativeLayout rl2 = (RelativeLayout) viewUtils.getView(R.id.QRCode_FL);
        // The anonymous subclass overrides createViewFinderView so the library builds the square
        // finder. The view is added to the QRCode_FL layout in code rather than declared in XML.
        scanner = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new SquareViewFinder(context);
            }
        };
        scanner.setAutoFocus(true);
        scanner.setLaserEnabled(true);
        rl2.addView(scanner);
    }

    @Override
    protected void initData() {
        // Camera and fine location are requested together under code 4371, which
        // onRequestPermissionsResult checks. Location matters because Bluetooth device scanning
        // requires it from Android 6.0 on.
        isPermissionGranted(4371, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering the handler and restarting the camera pairs with stopCamera in onPause.
        // Scanning therefore restarts after returning from the enable-Bluetooth screen or from
        // location settings.
        scanner.setResultHandler(this);
        scanner.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.stopCamera();
    }

    @Override
    public void handleResult(Result code) {

        // Branch order matters. Exact fixed links are tested first, then the equipment link, and
        // the "##J_W**=" links come before the broader "MBH" and "JW" checks, so a link holding
        // both markers takes the JSON branch. Empty text only re-arms the camera after two
        // seconds.
        if (!StringUtils.isEmpty((CharSequence) code.getText())) {
            Log.i("Debug-I", "扫描的信息是:" + code.getText());

            //扫码获取设备数据的固定链接; the boat's code "ZTsmartBoat" too: its boat is picked in the same list
            if (code.getText().equals(httpQrScanUrl) || code.getText().equals(httpAltQrScanUrl)
                    || code.getText().equals(httpJwScanMbhUrl) || code.getText().equals(httpJwScanJwUrl)
                    ||code.getText().equals(httpsQrScanUrl) || code.getText().equals(httpsAltQrScanUrl)
                    || code.getText().equals(httpsJwScanMbhUrl) || code.getText().equals(httpsJwScanJwUrl)
                    || code.getText().equals("ZTsmartBoat")) {
                // From Android 6.0 (API 23), Bluetooth discovery needs the GPS provider on. When
                // it is off the user is pointed to location settings and this scan goes no
                // further. The same check guards every Bluetooth branch below.
                LocationManager statusCheck = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !statusCheck.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showLocationSettingsDialog();
                } else {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter returns null on hardware without Bluetooth, so the flow
                    // stops with a message before any adapter call.
                    if (mBluetoothAdapter == null) {
                        ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                        return;
                    }
                    // Classic Bluetooth alone is not enough, because the device flows need
                    // Bluetooth LE.
                    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                    } else {
                        if (mBluetoothAdapter.isEnabled()) {
                            // A new dialog and listener are built for each scan. scan(true) starts
                            // discovery before the dialog is shown.
                            deviceDialog = new DeviceDialog(this, R.style.BaseDialog);
                            deviceDialog.setListener(new DeviceDialog.DeviceSelectListener() {

                                @Override
                                public void onCancel() {
                                    // Cancelling the picker has to re-arm the scanner, because the
                                    // decode that opened the picker paused the preview.
                                    scanner.setResultHandler(QRCodeScanActivity.this);
                                    scanner.startCamera();
                                }

                                @Override
                                public void onSelect(String name, String address) {
                                    // The boat is recognised by its device name. Its address fills
                                    // both macId and ads, and the flow goes straight to
                                    // connectDevice without parseScanText.
                                    if ("ZTsmartBoat".equals(name)) {
                                        intentBean = new HashMap<>();
                                        intentBean.put("macType", "ZTsmartBoat");
                                        intentBean.put("macId", address);
                                        intentBean.put("ads", address);
                                        connectDevice();
                                    } else {
                                        Log.e("Debug-E", "******222：name: " + name.length() + " | address: " + address);
                                        // Any other name is treated as a device code and needs at
                                        // least 11 characters, the same floor the URL branches
                                        // enforce with length > 10. A shorter name is ignored
                                        // silently.
                                        if (name.length() < 11) {
                                            return;
                                        }
                                        parseScanText(name);
                                    }
                                }

                                @Override
                                public void onConnect(String name, String address) {
                                }
                            });
                            deviceDialog.scan(true);
                            deviceDialog.show();
                        } else {
                            //弹出对话框，提示“ 设备蓝牙没有打开”，并打开蓝牙
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The answer arrives in onActivityResult under this request code.
                            pendingResult = code;
                            startActivityForResult(enableBtIntent, 0x1002);
                        }
                    }
                }

            } else if (code.getText().contains("trainhost.example/trainhost/wx") && code.getText().contains("qrcode_id")) {
                // The loading indicator stays up until the handleResponse callback closes it.
                showLoding();
                // The id is everything after the first '=' in the text. For text ending in
                // "?qrcode_id=42", the id is "42".
                String qrcodeId = code.getText().substring(code.getText().indexOf("=") + 1, code.getText().length());
                // authEquipment sends the id under the "getCalorielist" task, and handleResponse
                // reduces the raw result to a ResultCode.
                ApiClient.getInstance().authEquipment("getCalorielist", qrcodeId, (result) -> {
                    ApiClient.getInstance().handleResponse(result, (code1) -> {
                        closeLoding();
                        if (code1 == ResultCode.SUCCESS) {
                            ToastUtils.show(ProjectContext.instance, "添加设备成功");
                            // On success an "updata_user_device" event is broadcast to whatever
                            // listens for that task id, and then the scanner closes.
                            ResponseData event = new ResponseData();
                            event.setTaskId("updata_user_device");
                            BaseContext.instance2.broadcast(event);
                            finish();
                        } else {
                            ToastUtils.showException(code1);
                        }
                    });
                });
            } else if ((code.getText().startsWith("https://api.trainhost.example") || code.getText().startsWith("http://api.trainhost.example")|| code.getText().startsWith("https://api.sporthost.example") || code.getText().startsWith("http://api.sporthost.example")) && code.getText().contains("##J_W**=")) {
                LocationManager statusCheck = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !statusCheck.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showLocationSettingsDialog();
                } else {
                    // The JSON payload starts after the first '=' in the text. This is only the
                    // marker's '=' when nothing before it contains one. A parse failure shows a
                    // message, starts no connection and resumes scanning.
                    String msg = code.getText().substring(code.getText().indexOf("=") + 1, code.getText().length());
                    Log.i("Debug-I", "msg:" + msg);
                    try {
                        // parseJson turns the payload into the map that connectDevice reads,
                        // including its macType and macId keys. The map replaces any earlier
                        // intentBean.
                        intentBean = JsonMapUtils.parseJson(msg);
                        connectDevice();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(ProjectContext.instance, "未能识别的二维码");
                        scanner.resumeCameraPreview(this);
                    }
                }
            } else if ((code.getText().startsWith("https://api.trainhost.example") || code.getText().startsWith("http://api.trainhost.example")|| code.getText().startsWith("https://api.sporthost.example") || code.getText().startsWith("http://api.sporthost.example")) && code.getText().contains("MBH")) {
                LocationManager statusCheck = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !statusCheck.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showLocationSettingsDialog();
                } else {
                    // Takes the last path segment and strips spaces. For a link ending
                    // "/12301ABCDAABBCCDDEEFF" the 21-character segment passes the check and goes
                    // to parseScanText. A segment of "MBH" alone is refused as too short.
                    String msg = code.getText().substring(code.getText().lastIndexOf("/") + 1, code.getText().length()).replace(" ", "");
                    if (msg.length() > 10) {
                        parseScanText(msg);
                    } else {
                        ToastUtils.show(ProjectContext.instance, "未能识别的二维码");
                    }
                }
            } else if ((code.getText().startsWith("https://api.trainhost.example") || code.getText().startsWith("http://api.trainhost.example")|| code.getText().startsWith("https://api.sporthost.example") || code.getText().startsWith("http://api.sporthost.example")) && code.getText().contains("JW")) {
                LocationManager statusCheck = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !statusCheck.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showLocationSettingsDialog();
                } else {
                    // Same extraction as the "MBH" branch. This branch is reached only when the
                    // link has neither "##J_W**=" nor "MBH".
                    String msg = code.getText().substring(code.getText().lastIndexOf("/") + 1, code.getText().length()).replace(" ", "");
                    if (msg.length() > 10) {
                        parseScanText(msg);
                    } else {
                        ToastUtils.show(ProjectContext.instance, "未能识别的二维码");
                    }
                }
            } else if (code.getText().equals("https://wx.trainhost.example/trainhost/wx") || code.getText().equals("http://wx.trainhost.example/trainhost/wx")) {
                // The bare link carries no qrcode_id, so the user only gets a message and nothing
                // is sent.
                ToastUtils.show(ProjectContext.instance, "设备未连接网络");
            }  else if (code.getText().startsWith("https://wx.trainhost.example/#/live/")) {
                Log.i("Debug-I", "result:  " + code.getText());
                // The stream id is the text after "/#/live/", cut at the first '?' when "?fuid="
                // is present. For ".../#/live/abc?fuid=7" it is "abc", and with no query the whole
                // rest is used.
                String streamId = "";
                if (code.getText().contains("?fuid=")) {
                    streamId = code.getText().substring(code.getText().indexOf("/#/live/") + "/#/live/".length(), code.getText().indexOf("?"));
                } else {
                    streamId = code.getText().substring(code.getText().indexOf("/#/live/") + "/#/live/".length());
                }
                Log.i("Debug-I", "stream_id:  " + streamId);
                showLoding();
                // The broadcast detail's status decides the screen. Most paths fill a shared set
                // of extras below, then open the chosen screen and close the scanner.
                ApiClient.getInstance().fetchBroadcastDetail("broadcastDetail", streamId, (result) -> {
                    ApiClient.getInstance().handleResponse(result, (code1) -> {
                        closeLoding();
                        if (code1 == ResultCode.SUCCESS) {
                            Intent intent = null;
                            HashMap<String, Object> joinBean = result.getResultMap();
                            // With status "1" or "4" and no chat group, "1" plays flv_url in the
                            // live player and "4" opens playback_url in the browser. With a chat
                            // group, the user goes to the join screen when ismember is "0" and
                            // into the group chat otherwise. That path returns before the shared
                            // extras are added and leaves this screen open.
                            if ("1".equals(JsonMapUtils.getString(joinBean, "status")) || "4".equals(JsonMapUtils.getString(joinBean, "status"))) {
                                if (TextUtils.isEmpty(JsonMapUtils.getString(joinBean, "chat_group_id"))) {
                                    if ("1".equals(JsonMapUtils.getString(joinBean, "status"))) {
                                        // 播放
                                        intent = new Intent(QRCodeScanActivity.this, TCLivePlayerActivity.class);
                                        intent.putExtra("play_url", JsonMapUtils.getString(joinBean, "flv_url"));
                                        intent.putExtra("intent_string", JsonMapUtils.getString(joinBean, "user_id"));
                                    } else {
                                        intent = new Intent(QRCodeScanActivity.this, BrowserActivity.class);
                                        intent.putExtra("intent_string", JsonMapUtils.getString(joinBean, "playback_url"));
                                    }

                                } else {
                                    if ("0".equals(JsonMapUtils.getString(joinBean, "ismember"))) {
                                        try {
                                            // The activity is loaded by class name, so it can live
                                            // in a module this one does not compile against. A
                                            // missing class is only logged.
                                            intent = new Intent(QRCodeScanActivity.this, Class.forName("com.alnolin.cricle.activity.AddGroupActivity"));
                                            intent.putExtra("intent_string", JsonMapUtils.getString(joinBean, "chat_group_id"));
                                            startActivity(intent);
                                        } catch (ClassNotFoundException e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        ChatLiveActivity.navToChat(QRCodeScanActivity.this, JsonMapUtils.getString(joinBean, "chat_group_id"), TIMConversationType.Group, JsonMapUtils.getString(joinBean, "room_name"), "");

                                    }
                                    return;
                                }
                            } else if ("3".equals(JsonMapUtils.getString(joinBean, "status"))) {
                                try {
                                    intent = new Intent(QRCodeScanActivity.this, Class.forName("com.alnolin.app.ui.IJKPlayerActivity2"));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("play_url", JsonMapUtils.getString(joinBean, "playback_url"));
                            } else {
                                intent = new Intent(QRCodeScanActivity.this, ForeshowLiveActivity.class);
                                intent.putExtra("intent_string", JsonMapUtils.getString(joinBean, "begin_time"));
                            }
                            // These extras go on whichever intent was chosen above. play_type is
                            // true only when orientation is "1".
                            intent.putExtra("play_type",
                                    "1".equals(JsonMapUtils.getString(joinBean, "orientation")));
                            intent.putExtra("pusher_id", JsonMapUtils.getString(joinBean, "broadcast_id"));
                            intent.putExtra("pusher_name", JsonMapUtils.getString(joinBean, "username"));
                            intent.putExtra("pusher_avatar", JsonMapUtils.getString(joinBean, "icon_url"));
                            intent.putExtra("member_count", JsonMapUtils.getString(joinBean, "view_count"));
                            intent.putExtra("group_id", JsonMapUtils.getString(joinBean, "group_id"));
                            intent.putExtra("cover_pic", JsonMapUtils.getString(joinBean, "cover_pic"));
                            intent.putExtra("timestamp", JsonMapUtils.getString(joinBean, "begin_time"));
                            intent.putExtra("room_title", JsonMapUtils.getString(joinBean, "title"));
                            intent.putExtra("file_id", JsonMapUtils.getString(joinBean, "stream_id"));
                            intent.putExtra("panelNum", JsonMapUtils.getString(joinBean, "panelNum"));
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showException(code1);
                        }
                    });
                });

            } else {
                // JWHB codes skip the server lookup and connect over Bluetooth directly. panelType
                // is set to "101" first, and onDateReceiver handles the connected and disconnected
                // events that follow.
                if (code.getText().startsWith("JWHB")) {
                    intentBean = new HashMap<>();
                    panelType = "101";
                    LocationManager statusCheck = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !statusCheck.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showLocationSettingsDialog();
                    } else {
                        // replace removes every "JWHB" in the text, not just the prefix. What
                        // remains must be exactly 12 characters, a MAC written without separators.
                        String msg = code.getText().replace("JWHB", "");
                        if (msg.length() != 12) {
                            Log.i("Debug-I", "macIds:" + msg.length());
                            ToastUtils.show(ProjectContext.instance, "未能识别的二维码");
                        } else {
                            StringBuffer mac = new StringBuffer();
                            // Puts ':' after every pair except the last. "AABBCCDDEEFF" becomes
                            // "AA:BB:CC:DD:EE:FF": at i=10, j=12 is not below 12, so "FF" is
                            // appended without a colon.
                            for (int i = 0; i < msg.length(); ) {
                                int j = i + 2;
                                if (j < msg.length()) {
                                    mac.append(msg.substring(i, j));
                                    mac.append(":");
                                } else {
                                    mac.append(msg.substring(i, msg.length()));
                                }
                                i = j;
                            }
                            // Stored under ads, the same key the WEAR_FIT branch of
                            // goToPanelActivity reads for its connection.
                            intentBean.put("ads", mac.toString());
                            showLoding();
                            MessageSink.getInstance().connect(false, mac.toString());

                        }
                    }
                    //跳转圈圈的连接
                } else if (code.getText().startsWith("https://wx.trainhost.example/#/circle/chatroom/")) {
                    Log.i("Debug-I", "result:  " + code.getText());
                    String groupId;
                    // The group id is cut out the same way as the live stream id and passed under
                    // the "intent_int" extra.
                    if (code.getText().contains("?fuid=")) {
                        groupId = code.getText().substring(code.getText().indexOf("chatroom/") + "chatroom/".length(), code.getText().indexOf("?"));
                    } else {
                        groupId = code.getText().substring(code.getText().indexOf("chatroom/") + "chatroom/".length());
                    }
                    Log.i("Debug-I", "groupId:  " + groupId);
                    try {
                        startActivity(new Intent(this, Class.forName("com.alnolin.cricle.activity.AddGroupActivity")).putExtra("intent_int", groupId));
                        finish();
                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    ToastUtils.show(ProjectContext.instance, "未能识别的二维码");

                }
            }

        } else {
            // Empty text re-arms the preview after a 2000 ms delay instead of at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    scanner.resumeCameraPreview(QRCodeScanActivity.this);         //扫描完成后,继续扫二维码功能
                }
            }, 2000);
        }

    }


    /**
     * Splits a device code into type, code type and MAC. Codes containing "JW" start the fields
     * one character earlier than all others. Callers only guarantee more than 10 characters, so
     * with code type "01" a code shorter than 20 characters here, or 21 in the other branch, is
     * refused as unrecognised.
     */
    public void parseScanText(final String msg) {

        // For "JW" codes, characters 2–3 are the code type, 4–7 the device type, and everything
        // from 8 on is the MAC plus an optional device id. "JW01ABCDAABBCCDDEEFF" gives code type
        // "01", device type "ABCD", macId "AABBCCDDEEFF" and an empty deviceId.
        if (msg.contains("JW")) {
            // The substring calls need at least 8 characters, and callers pass at least 11.
            String macType = msg.substring(4, 8);//获取设备类型
            String macId = msg.substring(8, msg.length());//获取mac地址
            String codeType = msg.substring(2, 4);
            Log.e("Debug-E", "msg:" + msg + " macType " + macType + "   macId  " + macId + "  type: " + codeType);
            intentBean = new HashMap<>();
            String ads;
            if ("01".equals(codeType)) {
                if (msg.length() < 20) {
                    ToastUtils.show(ProjectContext.instance, "未能识别的二维码");
                    return;
                }
                // Characters past the 20th (8 + 12 MAC characters) become deviceId, and ads keeps
                // only the first 20. "JW01ABCDAABBCCDDEEFF07" gives deviceId "07".
                if (msg.length() > 20) {
                    intentBean.put("deviceId", macId.substring(12));
                } else {
                    intentBean.put("deviceId", "");
                }
                intentBean.put("macId", macId.substring(0, 12));
                ads = msg.substring(0, 20);
                Log.i("Debug-I", "macId   " + macId.substring(0, 12));
                Log.i("Debug-I", "deviceId   " + macId.substring(12));
            } else {
                // For other code types there is no deviceId key. The whole tail is the MAC, and
                // ads is the full code with spaces removed.
                intentBean.put("macId", macId);
                ads = msg.replace(" ", "");
            }
            Log.i("Debug-I", "ads :" + ads);
            // The "bt" prefix is part of the type that connectDevice sends to fetchPanelNum.
            intentBean.put("macType", "bt" + macType);
            intentBean.put("ads", ads);
        } else {
            // Codes without "JW" start one place later: code type at 3–4, device type at 5–8, MAC
            // from 9. "12301ABCDAABBCCDDEEFF" (21 characters) gives code type "01", device type
            // "ABCD", macId "AABBCCDDEEFF" and an empty deviceId.
            String macType = msg.substring(5, 9);//获取设备类型
            String macId = msg.substring(9, msg.length());//获取mac地址
            String codeType = msg.substring(3, 5);
            intentBean = new HashMap<>();
            String ads;
            if ("01".equals(codeType)) {
                if (msg.length() < 21) {
                    ToastUtils.show(ProjectContext.instance, "未能识别的二维码");
                    return;
                }
                // As above, characters past the 21st (9 + 12) become deviceId, and ads keeps the
                // first 21.
                if (msg.length() > 21) {
                    intentBean.put("deviceId", macId.substring(12));
                } else {
                    intentBean.put("deviceId", "");
                }
                intentBean.put("macId", macId.substring(0, 12));
                ads = msg.substring(0, 21);
                Log.i("Debug-I", "macId   " + macId.substring(0, 12));
                Log.i("Debug-I", "deviceId   " + macId.substring(12));
            } else {
                intentBean.put("macId", macId);
                ads = msg.replace(" ", "");
            }
            Log.i("Debug-I", "ads :" + ads);
            intentBean.put("macType", "bt" + macType);
            intentBean.put("ads", ads);
        }

        // Reached only when intentBean is filled. The early returns for short "01" codes show a
        // message instead.
        connectDevice();
    }

    /**
     * The panel lookup response saved by connectDevice. goToPanelActivity reads extra values from
     * it only for the RUN2 and POWER panels.
     */
    private ResponseData responseBean;

    /**
     * Requires intentBean to hold macType and macId. The connect report is sent first, and the
     * panel lookup follows after a delay. On success the lookup either opens the panel screen or
     * asks to enable Bluetooth under request 0x1001.
     */
    public void connectDevice() {
        showLoding();
        String type = JsonMapUtils.getString(intentBean, "macType");
        String _macId = JsonMapUtils.getString(intentBean, "macId");

        // The report's callback ignores its result, so a failed report does not stop the flow.
        ApiClient.getInstance().reportBluetoothConnect("bluetoothConnect", _macId, 1, result -> {

        });
        // The panel lookup runs 1000 ms after the report call instead of in its callback, so the
        // two requests are not ordered by completion.
        new Handler().postDelayed(new Runnable() {//跳转详情
            public void run() {
                ApiClient.getInstance().fetchPanelNum("getPanelNum", type, _macId, (response) -> {
                    ApiClient.getInstance().handleResponse(response, (code) -> {
                        closeLoding();
                        if (code == ResultCode.SUCCESS) {
                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            // responseBean and panelType are saved before the Bluetooth checks, so
                            // a later onActivityResult for 0x1001 can still reach the right
                            // screen.
                            responseBean = response;
                            panelType = JsonMapUtils.getString(response.getResultMap(), "panelNum");
                            if (mBluetoothAdapter == null) {
                                ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                                return;
                            }
                            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                            } else {
                                if (mBluetoothAdapter.isEnabled()) {
                                    goToPanelActivity();
                                } else {
                                    //弹出对话框，提示“ 设备蓝牙没有打开”，并打开蓝牙
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    // Uses request code 0x1001. onActivityResult continues to goToPanelActivity
                                    // only if the user allows it.
                                    startActivityForResult(enableBtIntent, 0x1001);
                                }
                            }

                        } else {
                            ToastUtils.showException(code);

                        }

                    });


                });

            }
        }, 1000);

    }


    /**
     * Matches panelType against each TrainType in turn. No match does nothing and leaves the
     * scanner open. Every branch except WEAR_FIT disconnects and resets SportDeviceManager, then
     * opens its screen and finishes this one.
     */
    public void goToPanelActivity() {
        Log.i("Debug-I", "goAcitity:" + panelType);
        if (TrainType.RUN.getType().equals(panelType)) {
            // A deviceId key is present after parseScanText only for code type "01", or when a
            // JSON payload supplies one. It selects RUN1 and RunActivity; otherwise
            // TrainRunActivity opens with RUN's type.
            if (intentBean.containsKey("deviceId")) {
                BaseContext.instance2.initSpeech();
                intentBean.put("panelNum", TrainType.RUN1.getType());
                TrainType.RUN1.setType2("01");
                SportDeviceManager.getInstance().disconnectDevice();
                SportDeviceManager.getInstance().reset();
                startActivity(new Intent(QRCodeScanActivity.this, RunActivity.class).putExtra("intent_bean", intentBean));
                finish();
            } else {
                intentBean.put("panelNum", TrainType.RUN.getType());
                SportDeviceManager.getInstance().disconnectDevice();
                SportDeviceManager.getInstance().reset();
                startActivity(new Intent(QRCodeScanActivity.this, TrainRunActivity.class).putExtra("intent_bean", intentBean));
                finish();

            }
        } else if (TrainType.RUN2.getType().equals(panelType)) {
            intentBean.put("panelNum", TrainType.RUN2.getType());
            // RUN2 and POWER copy values from the panel lookup response into the bean for their
            // screens.
            intentBean.put("circle_distance", JsonMapUtils.getString(responseBean.getResultMap(), "circle_distance"));
            intentBean.put("circle_calorie", JsonMapUtils.getString(responseBean.getResultMap(), "circle_calorie"));

            SportDeviceManager.getInstance().disconnectDevice();
            SportDeviceManager.getInstance().reset();
            Intent intent = new Intent(QRCodeScanActivity.this, TrainRun2Activity.class);
            intent.putExtra("intent_bean", intentBean);
            startActivity(intent);
            finish();

        } else if (TrainType.POWER.getType().equals(panelType)) {
            intentBean.put("panelNum", TrainType.POWER.getType());
            intentBean.put("unit_weight", JsonMapUtils.getString(responseBean.getResultMap(), "unit_weight"));
            intentBean.put("unit_calorie", JsonMapUtils.getString(responseBean.getResultMap(), "unit_calorie"));
            SportDeviceManager.getInstance().disconnectDevice();
            SportDeviceManager.getInstance().reset();
            Intent intent = new Intent(QRCodeScanActivity.this, TrainPowerActivity.class);
            intent.putExtra("intent_bean", intentBean);
            startActivity(intent);
            finish();

        } else if (TrainType.WEAR_FIT.getType().equals(panelType)) {
            // WEAR_FIT connects to the ads address and stays on this screen. onDateReceiver opens
            // the wearable home once the GATT connected event arrives.
            String macId = JsonMapUtils.getString(intentBean, "ads");
            Log.i("Debug-I", "macId   " + macId);
            showLoding();
            MessageSink.getInstance().connect(false, macId);
        } else if (TrainType.BIKE.getType().equals(panelType)) {
            // BIKE opens TrainRunActivity with RUN's type as panelNum. BIKE1 below sets no
            // panelNum.
            intentBean.put("panelNum", TrainType.RUN.getType());
            SportDeviceManager.getInstance().disconnectDevice();
            SportDeviceManager.getInstance().reset();
            startActivity(new Intent(QRCodeScanActivity.this, TrainRunActivity.class).putExtra("intent_bean", intentBean));
            finish();
        } else if (TrainType.BIKE1.getType().equals(panelType)) {
            SportDeviceManager.getInstance().disconnectDevice();
            SportDeviceManager.getInstance().reset();
            startActivity(new Intent(QRCodeScanActivity.this, RunBikeActivity.class).putExtra("intent_bean", intentBean));
            finish();
        } else if (TrainType.ROWING2.getType().equals(panelType)) {
            intentBean.put("panelNum", TrainType.ROWING2.getType());
            SportDeviceManager.getInstance().disconnectDevice();
            SportDeviceManager.getInstance().reset();
            startActivity(new Intent(QRCodeScanActivity.this, RowingActivity2.class).putExtra("intent_bean", intentBean));
            finish();
        } else if (TrainType.ROWING.getType().equals(panelType)) {
            intentBean.put("panelNum", TrainType.ROWING.getType());
            SportDeviceManager.getInstance().disconnectDevice();
            SportDeviceManager.getInstance().reset();
            startActivity(new Intent(QRCodeScanActivity.this, RowingActivity.class).putExtra("intent_bean", intentBean));
            finish();
        } else if (TrainType.CIRCLE.getType().equals(panelType)) {
            BaseContext.instance2.initSpeech();
            // CIRCLE also passes RUN's type as panelNum, and starts speech first as the RUN1
            // branch does.
            intentBean.put("panelNum", TrainType.RUN.getType());
            SportDeviceManager.getInstance().disconnectDevice();
            SportDeviceManager.getInstance().reset();
            startActivity(new Intent(QRCodeScanActivity.this, RunCircleActivity.class).putExtra("intent_bean", intentBean));
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth requests are handled. For 0x1001, approval continues with the
        // panelType and intentBean already stored; for 0x1002, the stored scan is handled again.
        if (requestCode == 0x1002) {
            if (resultCode == Activity.RESULT_OK && pendingResult != null) {
                handleResult(pendingResult);
            } else {
                // The 0 is Toast.LENGTH_SHORT. Refusing leaves the scan unhandled and the camera
                // paused until the next resume.
                Toast.makeText(this, "蓝牙未启用", 0).show();
            }
        }
        if (requestCode == 0x1001) {
            if (resultCode == Activity.RESULT_OK) {
                //用户同意开启蓝牙
                goToPanelActivity();
            } else {
                //用户不同意开启蓝牙
                Toast.makeText(this, "蓝牙未启用", 0).show();
            }
        }

    }


    private void showLocationSettingsDialog() {
        // Only the RIGHT result opens the system location settings. Any other result does nothing
        // here.
        DialogHelper.getInstance().showConfirmDialog(this, "Android 6.0以上的系统需要授予对设备位置的访问才能扫描蓝牙设备", "取消", "开启", (rs) -> {
            if (rs == DialogHelper.ConfirmResult.RIGHT) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial of any permission in the 4371 request closes the scanner.
        if (requestCode == 4371) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    finish();
                }
            }

        }
    }

    @Override
    public void onDateReceiver(ResponseData result) {
        super.onDateReceiver(result);
        // On GATT connected, any existing WearFitHomeActivity is finished before a new one starts,
        // so the stack holds a single instance. Then this scanner closes.
        if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_CONNECTED".equals(result.getTaskId())) {
            closeLoding();
            ActivityStack.getInstance().finishActivityByClass(WearFitHomeActivity.class);

            Intent intent1 = new Intent(this, WearFitHomeActivity.class);
            startActivity(intent1);
            finish();

        } else if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(result.getTaskId())) {
            // On disconnect, the failure is shown and the preview is re-armed after 2000 ms so the
            // user can scan again.
            ToastUtils.show(ProjectContext.instance, "连接失败");
            closeLoding();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    scanner.resumeCameraPreview(QRCodeScanActivity.this);         //断开连接，继续扫二维码功能
                }
            }, 2000);
        }
    }
}
