package com.tormeria.mylibrary.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.IntentTextHelper;
import com.tormeria.mylibrary.ProtocolFlags;
import com.tormeria.mylibrary.device.DeviceManager;
import com.tormeria.mylibrary.model.DeviceSettings;
import com.tormeria.mylibrary.model.StatusRecord;
import com.tormeria.mylibrary.protocol.MessageParser;
import com.tormeria.mylibrary.register.IncomingMessageHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The link to the band: one Bluetooth LE connection over the Nordic UART service. It finds the
 * band with BleScanner, connects, turns on notifications and writes frames in 20-byte pieces, one
 * write at a time. Frames from the band are put back together and broadcast to the screens as
 * ACTION_DATA_AVAILABLE with the bytes under "dataAvailable"; the link going up or down is
 * broadcast as ACTION_GATT_CONNECTED / ACTION_GATT_DISCONNECTED. Calls, SMS and app notifications
 * are shown on the band when their reminder is switched on.
 */
public class MessageSink implements com.tormeria.mylibrary.messaging.MessageSink {

    private static final String TAG = "MessageSink";

    public static final String ACTION_GATT_CONNECTED = "com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_DATA_AVAILABLE = "com.tormeria.ourtoken.bluetooth.le.ACTION_DATA_AVAILABLE";

    // Nordic UART service: the phone writes to RX, the band notifies on TX
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // Payload of one write with the default MTU
    private static final int CHUNK_SIZE = 20;

    /** True while a band is connected and takes commands. */
    public static boolean isConnected;
    /** The same as isConnected. */
    public static boolean connected;

    private static MessageSink instance;

    private Context context;
    // Bluetooth callbacks come on a binder thread; everything runs on the main thread
    private Handler handler = new Handler(Looper.getMainLooper());
    private BleScanner scanner;
    private IncomingMessageHandler messageHandler;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private String address;
    private boolean autoConnect;
    // A search or connection is under way
    private boolean connecting;
    private int battery;
    private DeviceSettings deviceSettings;

    private LinkedList<byte[]> writeQueue = new LinkedList<>();
    private boolean writing;
    // Start of a frame longer than one notification
    private byte[] frameBuffer;

    public static synchronized MessageSink getInstance() {
        if (instance == null) {
            instance = new MessageSink();
        }
        return instance;
    }

    private MessageSink() {
        context = ProjectContext.instance;
        scanner = new BleScanner();
        messageHandler = new IncomingMessageHandler(this, context);
        messageHandler.toggleNotificationListenerService();
    }

    public void connect(String address) {
        connect(false, address);
    }

    /**
     * Searches for the band with this address and connects to it. The result is broadcast:
     * ACTION_GATT_CONNECTED once it takes commands, ACTION_GATT_DISCONNECTED if it is not found or
     * the connection fails. A call while an attempt is under way is ignored.
     */
    public void connect(boolean autoConnect, String address) {
        if (isConnected && address.equals(this.address)) {
            broadcast(ACTION_GATT_CONNECTED);
            return;
        }
        if (connecting) {
            return;
        }
        // A link to another band is dropped
        closeGatt();
        this.address = address;
        this.autoConnect = autoConnect;
        connecting = true;
        scanner.searchDevice(address, searchListener);
    }

    public void connectDevice(boolean autoConnect, String address) {
        connect(autoConnect, address);
    }

    /**
     * Ends the search or the connection and broadcasts ACTION_GATT_DISCONNECTED.
     */
    public void disconnect() {
        scanner.stopSearch();
        if (gatt != null) {
            gatt.disconnect();
        }
        if (gatt != null || connecting) {
            onLinkLost();
        }
    }

    /**
     * Forgets the band (used when the session ends): no reconnect to it, and the link is ended.
     */
    public void clear() {
        ProjectContext.helper.putString("WearFitAddress", "");
        disconnect();
    }

    /**
     * Closes the link without a broadcast and stops forwarding messages. The next getInstance()
     * makes a new link.
     */
    public void release() {
        scanner.stopSearch();
        connecting = false;
        closeGatt();
        messageHandler.unregisterWechatReceiver();
        synchronized (MessageSink.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Tells the band whether the app is running (1) or closing (0).
     */
    public void setState(int state) {
        send(DeviceManager.CMD_PHONE_STATE, state);
    }

    /**
     * Live readings from the band: 1 on, 0 off. They are turned on when a band connects.
     */
    public void setSyncMode(int mode) {
        send(DeviceManager.CMD_REAL_TIME, mode);
    }

    public DeviceManager getDevice() {
        return DeviceManager.getInstance();
    }

    public DeviceManager getCommandManager() {
        return DeviceManager.getInstance();
    }

    public DeviceManager getCommandSender() {
        return DeviceManager.getInstance();
    }

    public DeviceManager getSettings() {
        return DeviceManager.getInstance();
    }

    /**
     * What the phone can forward to the band; notification reminders need notification access.
     */
    public IncomingMessageHandler getCapability() {
        return messageHandler;
    }

    /**
     * Battery level in percent as last reported by the band, 0 before the first report.
     */
    public int getBattery() {
        return battery;
    }

    /**
     * The band's last device-info reply (firmware and protocol version), null before the first.
     */
    public DeviceSettings getDeviceSettings() {
        return deviceSettings;
    }

    /**
     * Address of the band last connected or being connected.
     */
    public String getAddress() {
        return address;
    }

    public String getMacAddress() {
        return address;
    }

    public String getDeviceId() {
        return address;
    }

    /**
     * Shows the call, SMS or notification on the band if its reminder is switched on.
     */
    @Override
    public void onMessage(int type, String content) {
        if (instance == this && isConnected && isReminderOn(type)) {
            getDevice().sendMessage(type, content);
        }
    }

    private boolean isReminderOn(int type) {
        switch (type) {
            case 1:
                return DensityUtil.isCallOn();
            case 3:
                return DensityUtil.isMessageOn();
            case 7:
                return DensityUtil.isQqOn();
            case 9:
                return DensityUtil.isWechatOn();
            case 19:
                return DensityUtil.isJwOn();
            default:
                return false;
        }
    }

    public void send(int command, int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        send(command, bytes);
    }

    /**
     * Frames the command and its values and queues the frame for writing. Dropped while no band is
     * connected.
     */
    public void send(int command, byte[] values) {
        if (writeCharacteristic == null) {
            return;
        }
        int length = values.length + 2;
        byte[] frame = HexUtils.concat(new byte[]{(byte) 0xab, (byte) (length >> 8), (byte) length,
                (byte) 0xff, (byte) command}, values);
        for (int i = 0; i < frame.length; i += CHUNK_SIZE) {
            writeQueue.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + CHUNK_SIZE)));
        }
        if (!writing) {
            writeNext();
        }
    }

    private void writeNext() {
        byte[] chunk = writeQueue.poll();
        writing = chunk != null && gatt != null;
        if (writing) {
            writeCharacteristic.setValue(chunk);
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                Log.w(TAG, "write refused, dropping the queue");
                writeQueue.clear();
                writing = false;
            }
        }
    }

    private void setConnected(boolean value) {
        isConnected = value;
        connected = value;
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
        writeQueue.clear();
        writing = false;
        frameBuffer = null;
        setConnected(false);
    }

    private void onLinkLost() {
        connecting = false;
        closeGatt();
        broadcast(ACTION_GATT_DISCONNECTED);
    }

    /**
     * Notifications are on: the band takes commands. Its address is kept for reconnecting, then
     * the battery level and protocol version are asked for and live readings turned on.
     */
    private void onReady() {
        connecting = false;
        setConnected(true);
        ProjectContext.helper.putString("WearFitAddress", address);
        ProtocolFlags.v9VersionOrGreater = false;
        ProtocolFlags.bloodPressureOnly = false;
        deviceSettings = null;
        broadcast(ACTION_GATT_CONNECTED);
        send(DeviceManager.CMD_STATUS, 0);
        send(DeviceManager.CMD_DEVICE_INFO, 0);
        setSyncMode(1);
    }

    /**
     * Puts notifications together into frames: 0xAB, a two-byte length of the bytes after it,
     * then the rest. Bytes that do not start a frame are dropped.
     */
    private void onNotify(byte[] value) {
        byte[] data = frameBuffer == null ? value : HexUtils.concat(frameBuffer, value);
        frameBuffer = null;
        while (data.length > 0 && (data[0] & 0xff) == 0xab) {
            int size = data.length < 3 ? Integer.MAX_VALUE : (((data[1] & 0xff) << 8) | (data[2] & 0xff)) + 3;
            if (data.length < size) {
                frameBuffer = data;
                return;
            }
            onFrame(Arrays.copyOfRange(data, 0, size));
            data = Arrays.copyOfRange(data, size, data.length);
        }
    }

    private void onFrame(byte[] frame) {
        // Every frame carries at least 0xFF and the command byte
        if (frame.length < 5) {
            return;
        }
        int command = frame[4] & 0xff;
        // The status reply gives the battery level; the device-info reply sets ProtocolFlags
        if (command == DeviceManager.CMD_STATUS) {
            battery = ((StatusRecord) MessageParser.getInstance().parse(HexUtils.toIntList(frame))).getStatus();
        } else if (command == DeviceManager.CMD_DEVICE_INFO) {
            deviceSettings = (DeviceSettings) MessageParser.getInstance().parse(HexUtils.toIntList(frame));
        }
        ResponseData data = IntentTextHelper.createResponse(ACTION_DATA_AVAILABLE);
        HashMap<String, Object> map = new HashMap<>();
        map.put("dataAvailable", frame);
        data.setResultMap(map);
        ProjectContext.instance.broadcast(data);
    }

    private void broadcast(String action) {
        ProjectContext.instance.broadcast(IntentTextHelper.createResponse(action));
    }

    private BleScanner.SearchListener searchListener = new BleScanner.SearchListener() {
        @Override
        public void onStatus(int status, String msg) {
            if (!connecting) {
                return;
            }
            if (status == 1) {
                // Bluetooth is on
                scanner.startScan();
            } else {
                Log.i(TAG, msg);
                onLinkLost();
            }
        }

        @Override
        public void onDeviceFound(BluetoothDevice device) {
            if (!connecting) {
                scanner.stopSearch();
                return;
            }
            gatt = device.connectGatt(context, autoConnect, gattCallback);
        }

        @Override
        public void onTimeout() {
            if (connecting) {
                onLinkLost();
            }
        }
    };

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
                    onLinkLost();
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                    // Not a band
                    gatt.disconnect();
                    return;
                }
                writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_UUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onReady();
                } else {
                    gatt.disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (g == gatt) {
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The characteristic is reused for the next notification, so its value is copied here
            final byte[] value = characteristic.getValue().clone();
            handler.post(() -> {
                if (g == gatt) {
                    onNotify(value);
                }
            });
        }
    };
}
