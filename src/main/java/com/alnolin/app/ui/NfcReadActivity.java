/*
 * Reads an NFC tag held to the phone, pulls a device name and MAC out of its NDEF text, and opens
 * a training screen chosen by the server. Foreground dispatch is switched on in onResume and off
 * in onPause, so each tag arrives in onNewIntent for this single-top activity. initData runs the
 * same path on the launching intent. handleIntent fills the shared deviceParams map and calls
 * openPanelActivity. That method reports the connection, waits one second, asks the server for a
 * panel number, and starts the matching activity with deviceParams as the intent_bean extra.
 */
package com.alnolin.app.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alnolin.app.R;
import com.alnolin.app.nfc.NfcIntentParser;
import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.activity.RowingActivity;
import com.alnolin.train.activity.RowingActivity2;
import com.alnolin.train.activity.RunActivity;
import com.alnolin.train.activity.RunBikeActivity;
import com.alnolin.train.activity.RunCircleActivity;
import com.alnolin.train.activity.TrainPowerActivity;
import com.alnolin.train.activity.TrainRun2Activity;
import com.alnolin.train.activity.TrainRunActivity;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

/**
 * 读取NFC标签并根据标签内容打开对应训练界面的Activity
 */
public class NfcReadActivity extends BaseActivity {
    private final String tag = NfcReadActivity.class.getName();
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private CommonNavBar navBar;
    private TextView resultView;

    /**
     * Raw map built by handleIntent and read by openPanelActivity and its delayed callback. Before
     * openPanelActivity runs it holds macId, macType and ads. It also holds deviceId for names
     * whose use-type digits are 01. Most panel branches add panelNum and server values to it just
     * before starting an activity.
     */
    private HashMap deviceParams;
    /**
     * Both this and panelResult are set from the getPanelNum response; panelResult is kept so the
     * RUN2 and POWER branches can copy extra values from its result map.
     */
    private String panelNum;
    private ResponseData panelResult;
    /**
     * scanLog collects one readable line per NDEF record and per parsed text record. It is reset
     * to empty with deviceName and deviceMac at the start of each tag, so values from an earlier
     * tag do not carry over.
     */
    private String scanLog="";
    private String deviceName="";
    private String deviceMac="";


    @Override
    protected int setContentById() {
        return R.layout.activity_nfc_read;
    }

    @Override
    protected void initView() {

           navBar= (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);

        resultView= (TextView) viewUtils.findView(R.id.nfc_read);
    }


    @Override
    protected void initData() {
        // The adapter is fetched once and reused; null means the device has no NFC, so setup stops
        // here and onResume and onPause skip dispatch.
        if(nfcAdapter==null){
            nfcAdapter=NfcAdapter.getDefaultAdapter(this);
        }
        if (nfcAdapter == null) {
            ToastUtils.show(ProjectContext.instance,"设备不支持NFC！");
            return;
        }
        // The PendingIntent targets this same activity with SINGLE_TOP, so a tag found while it is
        // in front comes through onNewIntent rather than a new instance. It is built before the
        // enabled check, so onResume still has it if NFC is switched on later.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NfcReadActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        if (!nfcAdapter.isEnabled()) {
            ToastUtils.show(ProjectContext.instance,"请在系统设置中先启用NFC功能！");
            return;
        }
        Log.e(tag, "");
        handleIntent(getIntent());
    }



    /**
     * 解析NFC标签内容，识别设备后打开对应的训练界面
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // Only the three NFC discovery actions are handled; any other intent, such as a plain
        // launch, leaves the screen unchanged.
        if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())
                ||NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())
                ||NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())){


            //1 读取tag
            Tag nfctag= (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // Ndef.get returns null for tags without NDEF support; record parsing is then skipped
            // and only the tag ID and the NfcIntentParser texts are shown.
            Ndef ndef=Ndef.get(nfctag);
            scanLog="";
            deviceMac="";
            deviceName="";




            //获取ndef标签中的NdefRecord列表
            if (ndef != null){
                try {
                    //连接并获取信息
                    ndef.connect();
                    //没连接上或没有NDEF消息时跳过记录解析
                    if (ndef.isConnected()) {
                        NdefMessage message = ndef.getNdefMessage();    //NDEF消息
                        if (message != null) {
                            NdefRecord [] records=message.getRecords();
                            // i walks every record, while j counts only records that got through
                            // decoding and classification, so the data-N labels in scanLog stay
                            // consecutive.
                            for(int i=0,j=0;i<records.length;i++){
                                NdefRecord record = records[i];            //NDEF记录
                                try {
                                    // Each payload is decoded as UTF-8 and classified in order. A
                                    // text over 30 characters containing the marker substring
                                    // gives the name after its last slash. A 17-character text
                                    // with a colon, for example AA:BB:CC:DD:EE:FF, is taken as the
                                    // MAC. The exact literal or any text containing MBH becomes
                                    // the name. A later matching record overwrites an earlier one.
                                    String text = new String(record.getPayload(), Charset.forName("UTF-8"));
                                    if(text.contains("jawofit") && text.length() > 30){
                                        deviceName = text.substring(text.lastIndexOf("/") + 1);
                                    }else if(text.contains(":") && text.length() == 17){
                                        deviceMac = text;
                                    }else if("ZTsmartBoat".equals(text) ||text.contains("MBH")){
                                        deviceName=text;
                                    }
                                    scanLog+="data-"+j+" | "+"text:"+text+"\n";
                                    j++;
                                    Log.e("NdefRecord", "" + text);
                                }catch (Exception e){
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

            //2.读取标签ID
            String serialNumber = NfcIntentParser.bytesToHex(nfctag.getId());
            resultView.setText(serialNumber);


            // NfcIntentParser reads texts from the intent itself, separate from the live
            // connection above; each one is appended to scanLog with a TextN: label.
            NfcIntentParser rtdUri = new NfcIntentParser(intent);
            List<String> textRecords = rtdUri.parseNdefTexts();

            if (textRecords == null || textRecords.size() == 0) {
                Log.e(tag, "NFC无其它消息内容");
            } else {
                for (int i = 0; i < textRecords.size(); i++) {
                    Log.e(tag, textRecords.get(i));
                    scanLog = IntentTextHelper.appendToString(new StringBuilder().append(scanLog).append("Text").append(i).append(":"), textRecords.get(i), "");
                }
            }

            // temp is scanLog followed by the serial number and a newline; a max-size line is then
            // added, showing 0 when the tag has no NDEF support.
            String temp="";
            if (scanLog !=null ){
                temp=IntentTextHelper.startBuilder("","").append(scanLog).append("").append(serialNumber).append("\n").toString();
            }else {
                  temp=IntentTextHelper.concatParts("","",serialNumber,"");
            }


            //获取nfc最大容量传输数据尺寸
            int maxsize = ndef != null ? ndef.getMaxSize() : 0;
            String temptext=IntentTextHelper.concatPair(temp, IntentTextHelper.newBuilder("\n最大数据尺寸:").append(maxsize).append("").toString());
            IntentTextHelper.logInfo("",temptext,tag);
            resultView.setText(temptext);


            IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder("str_name:").append(deviceName).append(" | str_mac:"),deviceMac,tag);
            // A name and a MAC together go through the literal check or the three-character-prefix
            // layout. A name alone goes through the JW or MBH layouts. A MAC alone, or nothing,
            // opens no training screen.
            if(!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(deviceName) ){
                String str_name = deviceName;
                String str_mac = deviceMac;
                // Only for this literal is the tag's MAC record used, as both macId and ads; in
                // every other case macId is cut from the name and the MAC record is not put in
                // deviceParams.
                if ("ZTsmartBoat".equals(str_name)) {
                    deviceParams = new HashMap();
                    deviceParams.put("macType", str_name);
                    deviceParams.put("macId", str_mac);
                    deviceParams.put("ads",str_mac);
                    openPanelActivity();
                }else{
                    Log.e("Debug-E", IntentTextHelper.newBuilder("******222：name: ").append(str_name.length()).append(" | address: ").append(str_mac).toString());
                    // The layout is three prefix characters, two use-type digits, four macType
                    // characters, then macId. Use type 01 needs at least 21 characters so a
                    // 12-character MAC fits after the 9-character header; other types need 11. A
                    // name failing this opens nothing.
                    if (str_name.length() >= 11
                            && (!"01".equals(str_name.substring(3, 5)) || str_name.length() >= 21)) {
                        String macType = str_name.substring(5, 9);
                        String macId = str_name.substring(9, str_name.length());
                        String useType=str_name.substring(3, 5);
                        String name="";
                        deviceParams = new HashMap();
                        // For use type 01 the first 12 macId characters are the MAC and anything
                        // after them is deviceId, empty when the name is exactly 21 long; ads
                        // keeps the first 21 characters. Example: MBH01ABCD112233445566XYZ gives
                        // macType ABCD, macId 112233445566, deviceId XYZ and ads
                        // MBH01ABCD112233445566. Other types keep the whole tail as macId and use
                        // the name without spaces as ads.
                        if("01".equals(useType)){
                            if(str_name.length() > 21){
                                deviceParams.put("deviceId",macId.substring(12));
                            }else{
                                deviceParams.put("deviceId","");
                            }
                            deviceParams.put("macId",macId.substring(0,12));
                            name=str_name.substring(0, 21);
                            Log.i("Debug-I","macId   " + macId.substring(0,12));
                            Log.i("Debug-I","deviceId   " + macId.substring(12));
                        }else{
                            deviceParams.put("macId",macId);
                            name=str_name.replace(" ", "");
                        }
                        IntentTextHelper.logInfo("",name,"Debug-I");
                        deviceParams.put("macType","" + macType);
                        deviceParams.put("ads",name);

                        openPanelActivity();

                    }
                }

            }else if (TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(deviceName)){

                // Names reaching here came with no MAC record. A name containing JW has a
                // two-character prefix, otherwise a three-character one, so every offset in the JW
                // branch is one less.
                if(deviceName.contains("JW") || deviceName.contains("MBH")){
                    String str_name = deviceName;
                    if(str_name.contains("JW")){
                        // Too-short names end handling with no message. JW names need 8
                        // characters, or 20 when the use type is 01 (8-character header plus a
                        // 12-character MAC). Example: JW02ABCDxyz gives useType 02, macType ABCD,
                        // macId xyz and ads JW02ABCDxyz.
                        if (str_name.length() < 8
                                || ("01".equals(str_name.substring(2, 4)) && str_name.length() < 20)) {
                            return;
                        }
                        String macType = str_name.substring(4, 8);
                        String macId = str_name.substring(8, str_name.length());
                        String useType=str_name.substring(2, 4);
                        Log.e("Debug-E", IntentTextHelper.joinToBuilder("msg:",str_name," macType ",macType,"   macId  ").append(macId).append("  type: ")
                                .append(useType).toString());
                        String name="";
                        deviceParams = new HashMap();
                        if("01".equals(useType)){
                            // deviceId is the text after the 12-character MAC when the name is
                            // longer than 20 characters, and ads is cut to the first 20.
                            if(str_name.length() > 20){
                                deviceParams.put("deviceId",macId.substring(12));
                            }else{
                                deviceParams.put("deviceId","");
                            }
                            deviceParams.put("macId",macId.substring(0,12));
                            name=str_name.substring(0, 20);
                            Log.i("Debug-I","macId   " + macId.substring(0,12));
                            Log.i("Debug-I","deviceId   " + macId.substring(12));
                        }else{
                            deviceParams.put("macId",macId);
                            name=str_name.replace(" ", "");
                        }
                        IntentTextHelper.logInfo("",name,"Debug-I");
                        deviceParams.put("macType","" + macType);
                        deviceParams.put("ads",name);
                    }else{
                        // Same layout as the name-and-MAC case, but the minimum here is 9
                        // characters, or 21 for use type 01.
                        if (str_name.length() < 9
                                || ("01".equals(str_name.substring(3, 5)) && str_name.length() < 21)) {
                            return;
                        }
                        String macType = str_name.substring(5, 9);
                        String macId = str_name.substring(9, str_name.length());
                        String useType=str_name.substring(3, 5);
                        String name="";
                        deviceParams = new HashMap();
                        if("01".equals(useType)){
                            if(str_name.length() > 21){
                                deviceParams.put("deviceId",macId.substring(12));
                            }else{
                                deviceParams.put("deviceId","");
                            }
                            deviceParams.put("macId",macId.substring(0,12));
                            name=str_name.substring(0, 21);
                            Log.i("Debug-I","macId   " + macId.substring(0,12));
                            Log.i("Debug-I","deviceId   " + macId.substring(12));
                        }else{
                            deviceParams.put("macId",macId);
                            name=str_name.replace(" ", "");
                        }
                        IntentTextHelper.logInfo("",name,"Debug-I");
                        deviceParams.put("macType","" + macType);
                        deviceParams.put("ads",name);
                    }

                    // Reached only after one of the two layouts filled deviceParams; a failed
                    // length check has already returned.
                    openPanelActivity();
                }

            }



        }
    }



    /**
     * Takes macType and macId from deviceParams and reports the Bluetooth connection to the
     * server, ignoring the reply. One second later it asks for this device's panel number. On
     * SUCCESS with Bluetooth on, the panel number picks the training activity. Most branches first
     * disconnect and reset the shared SportDeviceManager, then pass deviceParams as intent_bean.
     */
    @SuppressLint("MissingPermission")
    public void openPanelActivity() {
        String macType = JsonMapUtils.getString(deviceParams, "macType");
        final String macId = JsonMapUtils.getString(deviceParams, "macId");
        Log.e(tag, "macType:"+macType+""+macId);
        ApiClient.getInstance().reportBluetoothConnect("bluetoothConnect", macId, 1, responseData -> {

        });
        // new Handler() binds to the calling thread's Looper, so the delayed request runs on the
        // thread that called this method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback reads the deviceParams field when it runs, so a tag handled during
                // the delay replaces the map this response is applied to.
                ApiClient.getInstance().fetchPanelNum("getPanelNum", macType, macId, responseData -> ApiClient.getInstance().handleResponse(responseData, resultCode -> {
                                // The loading indicator is closed for every result before the
                                // result code is checked.
                                closeLoding();
                                if (resultCode == NetCacheConfig.ResultCode.SUCCESS) {
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    panelResult = responseData;
                                    panelNum = JsonMapUtils.getString(responseData.getResultMap(), "panelNum");
                                    if (mBluetoothAdapter == null) {
                                        ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                                    } else {
                                        // When Bluetooth is off, a toast is shown and no training
                                        // screen opens.
                                        if (mBluetoothAdapter.isEnabled()) {
                                            IntentTextHelper.appendAndLog(IntentTextHelper.newBuilder(""),panelNum,"goAcitity:");
                                            // RUN splits on deviceId. Use-type-01 names carry that
                                            // key, even when empty, and open RunActivity as RUN1
                                            // with speech set up. Other names, including the
                                            // literal case, open TrainRunActivity as RUN.
                                            if (TrainType.RUN.getType().equals(panelNum)) {
                                                if(deviceParams.containsKey("deviceId")){
                                                    BaseContext.instance2.initSpeech();
                                                    deviceParams.put("panelNum", TrainType.RUN1.getType());
                                                    TrainType.RUN1.setType2("01");
                                                    SportDeviceManager.getInstance().disconnectDevice();
                                                    SportDeviceManager.getInstance().reset();
                                                    startActivity(new Intent(NfcReadActivity.this, RunActivity.class).putExtra("intent_bean", deviceParams));
                                                }else{
                                                    deviceParams.put("panelNum", TrainType.RUN.getType());
                                                    SportDeviceManager.getInstance().disconnectDevice();
                                                    SportDeviceManager.getInstance().reset();
                                                    startActivity(new Intent(NfcReadActivity.this, TrainRunActivity.class).putExtra("intent_bean", deviceParams));
                                                }
                                            } else if (TrainType.RUN2.getType().equals(panelNum)) {
                                                deviceParams.put("panelNum", TrainType.RUN2.getType());
                                                deviceParams.put("circle_distance",JsonMapUtils.getString(panelResult.getResultMap(), "circle_distance"));
                                                deviceParams.put("circle_calorie",JsonMapUtils.getString(panelResult.getResultMap(), "circle_calorie"));
                                                SportDeviceManager.getInstance().disconnectDevice();
                                                SportDeviceManager.getInstance().reset();
                                                Intent intent = new Intent(NfcReadActivity.this, TrainRun2Activity.class);
                                                intent.putExtra("intent_bean", deviceParams);
                                                startActivity(intent);
                                            } else if (TrainType.POWER.getType().equals(panelNum)) {
                                                deviceParams.put("panelNum", TrainType.POWER.getType());
                                                deviceParams.put("unit_weight",JsonMapUtils.getString(panelResult.getResultMap(), "unit_weight"));
                                                deviceParams.put("unit_calorie",JsonMapUtils.getString(panelResult.getResultMap(), "unit_calorie"));
                                                SportDeviceManager.getInstance().disconnectDevice();
                                                SportDeviceManager.getInstance().reset();
                                                Intent intent = new Intent(NfcReadActivity.this, TrainPowerActivity.class);
                                                intent.putExtra("intent_bean", deviceParams);
                                                startActivity(intent);
                                            }else if (TrainType.WEAR_FIT.getType().equals(panelNum)){
                                                String wearMacId = JsonMapUtils.getString(deviceParams, "ads");
                                                Log.i("Debug-I", "macId   " + wearMacId);
                                                showLoding();
                                                MessageSink.getInstance().connectDevice(false,wearMacId);

                                            }else if (TrainType.BIKE.getType().equals(panelNum)){
                                                deviceParams.put("panelNum", TrainType.RUN.getType());
                                                SportDeviceManager.getInstance().disconnectDevice();
                                                SportDeviceManager.getInstance().reset();
                                                startActivity(new Intent(NfcReadActivity.this, TrainRunActivity.class).putExtra("intent_bean", deviceParams));
                                            }else if (TrainType.BIKE1.getType().equals(panelNum)){
                                                SportDeviceManager.getInstance().disconnectDevice();
                                                SportDeviceManager.getInstance().reset();
                                                startActivity(new Intent(NfcReadActivity.this, RunBikeActivity.class).putExtra("intent_bean", deviceParams));
                                            }else if (TrainType.ROWING2.getType().equals(panelNum)){
                                                deviceParams.put("panelNum", TrainType.ROWING2.getType());
                                                SportDeviceManager.getInstance().disconnectDevice();
                                                SportDeviceManager.getInstance().reset();
                                                startActivity(new Intent(NfcReadActivity.this, RowingActivity2.class).putExtra("intent_bean", deviceParams));
                                            }else if (TrainType.ROWING.getType().equals(panelNum)){
                                                deviceParams.put("panelNum", TrainType.ROWING.getType());
                                                SportDeviceManager.getInstance().disconnectDevice();
                                                SportDeviceManager.getInstance().reset();
                                                startActivity(new Intent(NfcReadActivity.this, RowingActivity.class).putExtra("intent_bean", deviceParams));
                                            }else if(TrainType.CIRCLE.getType().equals(panelNum)){//转圈
                                                BaseContext.instance2.initSpeech();
                                                deviceParams.put("panelNum", TrainType.RUN.getType());
                                                SportDeviceManager.getInstance().disconnectDevice();
                                                SportDeviceManager.getInstance().reset();
                                                startActivity(new Intent(NfcReadActivity.this, RunCircleActivity.class).putExtra("intent_bean", deviceParams));
                                            }
                                        } else {
                                            ToastUtils.show(ProjectContext.instance, "该设备不支持蓝牙");
                                        }
                                    }
                                } else {
                                    // Non-success result codes are turned into a message by
                                    // ToastUtils.showException.
                                    ToastUtils.showException(resultCode);
                                }
                }));
            }
        }, 1000);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags found while the activity is in front arrive here through foreground dispatch.
        handleIntent(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch is only toggled when an adapter exists and NFC is on; turning it off here stops
        // routing tags to this activity once it leaves the foreground.
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled())
                nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                // Null filters and tech lists route every discovered tag to this activity while it
                // is in front.
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            }
        }
    }



}
