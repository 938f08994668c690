/*
 * Lets the user pick a nearby BLE device, then writes that device's name and MAC onto the next NFC
 * tag held to the phone. Tapping the nfc_getmac view opens a BleDeviceDialog, and its onSelect
 * stores deviceName and deviceMac. Until both are set, writeTag refuses to write. Tags reach
 * writeTag through foreground dispatch into onNewIntent, which initData, onResume and onPause set
 * up the same way as the reading screen.
 */
package com.alnolin.app.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alnolin.app.R;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.train.cast.BleDeviceDialog;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

/**
 * 获取设备名称和MAC后写入NFC标签的Activity
 */
public class NfcWriteActivity extends BaseActivity {
    private final String tag = NfcWriteActivity.class.getName();
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private CommonNavBar navBar;
    private TextView writeView;
    private TextView getMacView;
    private TextView toastView;
    private BleDeviceDialog macDialog;

    /**
     * Empty until a device is chosen in the dialog; writeTag checks both before writing.
     */
    private String deviceName;
    private String deviceMac;

    @Override
    protected int setContentById() {
        return R.layout.activity_nfc_write;
    }

    @Override
    protected void initView() {
        navBar= (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setTitle("");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);

        writeView= (TextView) viewUtils.findView(R.id.nfc_write);
        getMacView= (TextView) viewUtils.findView(R.id.nfc_getmac);
        toastView= (TextView) viewUtils.findView(R.id.nfc_toast);
        getMacView.setOnClickListener(this);

        deviceName="";
        deviceMac="";
        writeView.setText("");
        getMacView.setText("");
        toastView.setText("请先获取当前需要写入NFC的设备MAC地址");

    }

    @Override
    protected void initData() {
        if(nfcAdapter==null){
            nfcAdapter=NfcAdapter.getDefaultAdapter(this);
        }
        if (nfcAdapter == null) {
            ToastUtils.show(ProjectContext.instance,"设备不支持NFC！");
            return;
        }
        // Built before the enabled check so onResume can still enable dispatch if NFC is turned on
        // later; SINGLE_TOP routes tags into onNewIntent.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NfcWriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        if (!nfcAdapter.isEnabled()) {
            ToastUtils.show(ProjectContext.instance,"请在系统设置中先启用NFC功能！");
            return;
        }
        Log.e(tag, "");
        // A plain launch carries no tag, so writeTag returns at once.
        writeTag(getIntent());

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nfc_getmac:
                //检测蓝牙是否开启
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    ToastUtils.show(ProjectContext.instance,"该设备不支持蓝牙");
                    return;
                }
                // 判断是否支持蓝牙BLE
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    ToastUtils.show(ProjectContext.instance,  "该设备不支持蓝牙");
                    return;
                }
                // When Bluetooth is off, the system enable prompt is shown and no scan starts; the
                // user has to tap again afterwards.
                if (!mBluetoothAdapter.isEnabled()) {
                    //蓝牙没有打开
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 0);
                    return;
                }

                //蓝牙已经打开，扫描设备列表
                macDialog = new BleDeviceDialog(NfcWriteActivity.this, R.style.BaseDialog);
                macDialog.setListener(new BleDeviceDialog.DeviceListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSelect(final String name, String identifier) {
                        deviceName=name;
                        deviceMac=identifier;
                        writeView.setText(name+":\n"+identifier);
                        getMacView.setText("");
                        toastView.setText("已获取到MAC，请靠近NFC完成写入!");
                    }

                    @Override
                    public void onConnect(String name, String identifier) {

                    }

                });

                 macDialog.scan(true);
                macDialog.show();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        writeTag(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            }
        }
    }


    /**
     * Builds a four-record NDEF message from the chosen name and MAC and writes it to the tag, or
     * formats a non-NDEF tag with it.
     */
    private void writeTag(Intent intent) {
        //获取tag
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if(tag == null){
            return;
        }
        if(TextUtils.isEmpty(deviceMac) || TextUtils.isEmpty(deviceName)){
            ToastUtils.show(ProjectContext.instance,"请先获取需要写入的设备MAC");
            return;
        }
        String text = deviceName;
        String text2 = deviceMac;
        // Records are a URI of MAC, slash and name, two external-type records under this package
        // name holding the name and MAC bytes, and an Android Application Record. Example: name R1
        // and MAC AA:BB:CC:DD:EE:FF give AA:BB:CC:DD:EE:FF/R1.
        NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{
                NdefRecord.createUri("" + text2 + "/"+ text),
                NdefRecord.createExternal(getPackageName(), "MACHINE_NAME", text.getBytes()),
                NdefRecord.createExternal(getPackageName(), "MACHINE_ADDRESSS", text2.getBytes()),
                NdefRecord.createApplicationRecord(getPackageName())
        });
        // The encoded size is compared with the tag capacity; a too-small tag, like a read-only
        // one, returns without writing or any message.
        int size = ndefMessage.toByteArray().length;

        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                if (ndef.isWritable()) {
                    if (ndef.getMaxSize() < size) {
                        return;
                    }
                    try {
                        //写数据
                        ndef.writeNdefMessage(ndefMessage);
                        DialogHelper.getInstance().showDialog(NfcWriteActivity.this ,"", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.getInstance().dismiss();
                            }
                        });
                    } catch (FormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {//非NDEF标签，先格式化再写入

                // No Ndef means the tag is not yet NDEF-formatted; format writes the message as
                // part of formatting, so no separate write follows.
                NdefFormatable ndefFormatable = NdefFormatable.get(tag);
                ndefFormatable.connect();
                ndefFormatable.format(ndefMessage);
                if (ndefFormatable.isConnected()) {
                    ndefFormatable.close();
                }
                DialogHelper.getInstance().showDialog(NfcWriteActivity.this ,"", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getInstance().dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.getInstance().showDialog(NfcWriteActivity.this ,"", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getInstance().dismiss();
                }
            });
        }


    }

}
