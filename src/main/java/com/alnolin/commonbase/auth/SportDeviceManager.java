/*
 * Connects to one fitness machine over Bluetooth, turns its data frames into values for the
 * training screens, and sends speed and incline commands back to it. connect() stores the session
 * parameters and starts a BluetoothClient. The client reports link changes to
 * onConnectStateChanged and hands frames to parseData, which picks a decoder by trainType. Each
 * decoder writes into one shared dataMap and passes it to the SportCallback. A lost link restarts
 * the BleConnector scan, and onDeviceFound hands a matching device back to the same client. For
 * RUN1, startTraining also plays a timed program of speed and incline steps. finishSession uploads
 * the totals, and reset() clears everything, so a new session has to begin with connect() again.
 */
package com.alnolin.commonbase.auth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.CommonUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.bean.TreadmillData;
import com.alnolin.commonbase.bluetooth.BluetoothClient;
import com.alnolin.commonbase.ui.BleConnector;
import com.alnolin.commonbase.ui.TrainType;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance holds the state of the current session. BluetoothClient reports link
 * changes to it through onConnectStateChanged.
 */
public class SportDeviceManager implements BluetoothClient.DataListener {
    /**
     * Created lazily by getInstance(). That method takes no lock, so the first call must not race
     * across threads.
     */
    private static SportDeviceManager instance;

    /**
     * Map passed to connect(). It is read for "macId", "macType", "panelNum", "circle_distance"
     * and "circle_calorie", and it is handed to the training activity as "intent_bean" and to
     * onFinish. reset() sets it to null.
     */
    private HashMap<String, Object> params;
    private SportCallback callback;
    private TrainType trainType;
    private BluetoothClient client;
    /**
     * Set only by onConnectStateChanged and cleared by reset(). Every send method checks it
     * together with client != null before writing.
     */
    private boolean connected;
    /**
     * Taken from the "ads" key in connect(). It is given to the client as its target, and
     * onDeviceFound compares it with both the scanned name and the scanned address.
     */
    private String deviceName;
    private int incline;
    private float heartRate;
    private float speed;
    private int distance;
    private int pulseCount;
    private int kcal;
    /**
     * Starts true. The RUN2 counter uses it as its running/idle state, and the RUN1, BIKE1 and
     * ROWING2 framed decoders use it to report the end of a run only once.
     */
    private boolean stopped = true;
    /**
     * For RUN2 this is a running sum of the per-frame counts. For POWER it is read straight from
     * each frame. finishSession uploads it as "numbers" for POWER.
     */
    private int circleCount;
    /**
     * Number of RUN2 frames in a row whose count was zero. When it reaches 10, the RUN2 session
     * goes back to idle.
     */
    private int noMoveCount;

    /**
     * Only the RUN2 decoder sets this value. finishSession uploads only when it or totalTime is
     * above zero.
     */
    private float totalCalorie;
    private boolean floatShown;
    /**
     * Parsed from "macType" in connect(). toShortBytes splits it into bytes 3 and 4 of every
     * command that buildCommand makes.
     */
    private int macType;
    private String panelNum;
    /**
     * Passed to the BluetoothClient constructor inside connect(). connectWithMode sets it before
     * the client exists, and reset() puts it back to 0.
     */
    private int mode = 0;
    /**
     * Set by setRowingMode. If it is 3 when the floating icon is clicked, RowingActivity2 opens
     * instead of the trainType activity, and the value is then cleared.
     */
    private int pendingMode = 0;

    /**
     * BLE scanner. Its BleStateListener holds this manager, and devices it finds arrive in
     * onDeviceFound.
     */
    BleConnector connector;
    /**
     * A single map is reused for every callback, so keys from earlier frames stay until reset()
     * clears it. For example, "pulpTimes" stays after a frame type that does not set it. Callers
     * receive this same instance each time.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();//返回的数据
    /**
     * Follows the adapter's power state, so reconnect scanning starts again when Bluetooth comes
     * back on and stops while it turns off.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED://蓝牙状态发生改变
                    // A missing state extra falls back to 0, which matches none of the cases, so
                    // nothing happens.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_ON://蓝牙开启
                            Log.e("Debug-E", "STATE_ON" + "蓝牙");
                            connector.startScan();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON://蓝牙正在开启
                            Log.e("Debug-E", "STATE_TURNING_ON" + "蓝牙");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF://蓝牙正在关闭
                            Log.e("Debug-E", "STATE_TURNING_OFF" + "蓝牙");
                            connector.stopScan();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * The receiver is registered on the application context, so it lives as long as the singleton
     * and not as long as any one activity.
     */
    private SportDeviceManager() {
        connector = new BleConnector();
        connector.setListener(new BleStateListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        ProjectContext.application.registerReceiver(stateReceiver, filter);
    }

    public static SportDeviceManager getInstance() {
        if (instance == null) {
            instance = new SportDeviceManager();
        }
        return instance;
    }

    /**
     * Works only for POWER on a live link. It clears iws_count, the value the ROWING type-11
     * decoder compares with to flag a reset.
     */
    public synchronized void sendPowerStart() {
        Log.e("Debug-E", "");
        if (trainType == TrainType.POWER && connected && client != null) {
            iws_count = 0;
            client.writeBytes(new byte[]{});
        }
    }

    /**
     * Clearing iws_count here means a later zero distance is not taken as a reset until a type-11
     * frame with more than 10 s of time has stored a distance again.
     */
    public synchronized void sendRowingStart() {
        Log.e("Debug-E", "");
        if (trainType == TrainType.ROWING && connected && client != null) {
            iws_count = 0;
            client.writeBytes(new byte[]{});
        }
    }

    /**
     * Builds the floating training icon once per session, with floatShown as the guard. The flag
     * is set at the end even when the window already existed.
     */
    public void showFloatWindow() {
        if (!floatShown) {
            ImageView img = new ImageView(BaseContext.instance2);
            img.setImageResource(trainType.getIma());
            FloatWindow.B builder = FloatWindow.with(BaseContext.instance2);
            builder.setView(img);

            // Each of these four calls takes 1 or 0 as its first argument, chosen by the top
            // activity's orientation. The fractions give a size of 0.2 of the screen, placed at x
            // 0.8 and y 0.3.
            builder.setWidth(isLandscape(ActivityStack.getInstance().getTopActivity()) ? 1 : 0, 0.2f);
            builder.setHeight(isLandscape(ActivityStack.getInstance().getTopActivity()) ? 1 : 0, 0.2f);
            builder.setX(isLandscape(ActivityStack.getInstance().getTopActivity()) ? 1 : 0, 0.8f);
            builder.setY(isLandscape(ActivityStack.getInstance().getTopActivity()) ? 1 : 0, 0.3f);
            builder.setMoveType(3, 0, 0);
            builder.setMoveStyle(500L, new BounceInterpolator());
            builder.setFilter(false, new Class[0]);
            builder.setViewStateListener(floatWindowListener);
            builder.setPermissionListener(floatListener);
            builder.setDesktopShow(true);
            builder.build();
            // On click, the window is closed and floatShown is cleared so it can be built again.
            // Then the training activity starts with params as "intent_bean".
            img.setOnClickListener(v -> {
                try {
                    FloatWindow.destroy();
                    floatShown = false;
                    Intent intent;
                    // Mode 3 is used once: it opens RowingActivity2 and is reset to 0, so the next
                    // click falls back to trainType's activity.
                    if (pendingMode == 3) {
                        pendingMode = 0;
                        intent = new Intent(ActivityStack.getInstance().getTopActivity(), Class.forName("com.alnolin.train.activity.RowingActivity2"));
                    } else {
                        intent = new Intent(ActivityStack.getInstance().getTopActivity(), Class.forName(trainType.getActivityClass()));
                    }
                    intent.putExtra("intent_bean", params);
                    Log.e("Debug-E", "" + ActivityStack.getInstance().getTopActivity().getClass().getName());
                    // If the top screen is already the trainType activity, the intent is started
                    // from MainActivity found in the stack. Otherwise it starts from the top
                    // activity.
                    if (!ActivityStack.getInstance().getTopActivity().getClass().getName().equals(
                        trainType.getActivityClass())) {
                        ActivityStack.getInstance().getTopActivity().startActivity(intent);
                    } else {
                        ActivityStack.getInstance().getActivityByClass(
                            Class.forName("com.alnolin.app.ui.MainActivity")).startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    // A missing activity class is rethrown as a NullPointerException with this
                    // message.
                    throw new NullPointerException("Can not find Activity");
                }
            });
        }
        floatShown = true;
    }

    /**
     * Only stops the BLE scan, which ends automatic reconnects through onDeviceFound. reset() is
     * what closes the client.
     */
    public void disconnectDevice() {
        connector.stopScan();
    }

    /**
     * The macId must be read before reset(), because reset() sets params to null. The disconnect
     * status 0 is reported first, then all session state is cleared.
     */
    public void connectDevice() {
        ApiClient.getInstance().reportBluetoothConnect("bluetoothConnect", getMacId(), 0, IgnoreResultCallback.instance);
        reset();
    }

    /**
     * Clears the session so that connect() can start afresh. trainType, macType, pendingMode,
     * noMoveCount, iws_count and elapsedSeconds keep their values.
     */
    public void reset() {
        connected = false;
        // Errors from closing the window or disconnecting are swallowed, so the field clearing
        // below still runs.
        try {
            FloatWindow.destroy();
            if (client != null) {
                client.disconnect();
            }
        } catch (Exception e) {
        }
        mode = 0;
        client = null;
        params = null;
        panelNum="";
        deviceName="";
        callback = null;
        floatShown = false;
        circleCount = 0;
        stopped = true;
        totalTime = 0;
        distance = 0;
        totalCalorie = 0;
        speed = 0;
        incline = 0;
        heartRate = 0;
        dataMap.clear();
        kcal = 0;
        // Moving stepIndex to the end of the list means a ticker run that still happens takes the
        // end-of-program branch instead of loading another step.
        stepIndex=steps.size();
        if (handler!=null&&stepTicker!=null) {
            handler.removeCallbacks(stepTicker);
        }
    }

    public void startScan() {
        connector.startScan();
    }

    // BleStateListener: a device the scan sees; the machine of a lost connection is connected again
    void onDeviceFound(BluetoothDevice device) {
        // Reconnects only while unlinked, with a client still existing from connect(), and with a
        // known name. The device matches if either its name or its MAC address equals deviceName.
        if (!connected && client != null && !TextUtils.isEmpty(deviceName)
            && (deviceName.equals(device.getName()) || deviceName.equals(device.getAddress()))) {
            // The scan is stopped before the connect attempt, so further scan results cannot
            // trigger a second connect to the same device.
            connector.stopScan();
            client.connectDevice(device);
        }
    }

    /**
     * For RUN1 this only writes a log line. For other types it does nothing.
     */
    public synchronized void sendHeartbeat() {
        if (trainType == TrainType.RUN1) {
            Log.e("Debug-E", "sendHaeart");
        }
    }

    private static final char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two lowercase hex digits. For example, -86 becomes 170, which gives 'a'
     * (170 / 16 = 10) and 'a' (170 % 16 = 10), so the result is "aa".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        int charIndex = 0;
        for (byte b : bytes) {
            // Maps a signed byte into the range 0 to 255 before the digits are split out.
            int value = b < 0 ? b + 256 : b;
            chars[charIndex++] = hexChars[value / 16];
            chars[charIndex++] = hexChars[value % 16];
        }
        return new String(chars);
    }

    /**
     * Reads an unsigned 16-bit big-endian value. For example, {0x01, 0x2C} gives 256 + 44 = 300.
     */
    public static int readUnsignedShortAt(byte[] buf, int offset) {
        return ((buf[offset] & 0xFF) << 8)
            | (buf[offset + 1] & 0xFF);
    }

    /**
     * Works only for RUN1, BIKE1 and ROWING2 on a live link. isStart picks command byte 0x11;
     * otherwise the command byte is 0.
     */
    public synchronized void sendSpeedIncline(boolean isStart, int speed, int incline) {
        Log.e("Debug-E", "");
        if ((trainType == TrainType.RUN1
            || trainType == TrainType.BIKE1
            || trainType == TrainType.ROWING2
        ) && connected && client != null) {

            // Speed and incline are cut to their low byte. For example, 200 goes into the frame as
            // (byte) -56, which keeps the bit pattern 0xC8.
            client.writeBytes(buildCommand((byte) (isStart ? 0x11 : 0x0), (byte) speed, (byte) incline));
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < buildCommand((byte) (isStart ? 0x11 : 0x0), (byte) speed, (byte) incline).length; i++) {
                buffer.append(buildCommand((byte) (isStart ? 0x11 : 0x0), (byte) speed, (byte) incline)[i]);
                buffer.append("  ");
            }
        }
    }

    /**
     * Only stores the mode and shows the icon. The mode takes effect when the icon is clicked.
     */
    public void setRowingMode(int mode) {
        pendingMode = mode;
        showFloatWindow();
    }

    /**
     * Reads a signed 32-bit big-endian value. For example, {0, 0, 1, 0} gives 256, and a set top
     * bit gives a negative result.
     */
    public static int readIntBEAt(byte[] buf, int offset) {
        return ((buf[offset] & 0xFF) << 24)
            | ((buf[offset + 1] & 0xFF) << 16)
            | ((buf[offset + 2] & 0xFF) << 8)
            | (buf[offset + 3] & 0xFF);
    }

    public String getPanelNum(){
        return panelNum;
    }

    /**
     * Text goes out only while linked. Otherwise it is dropped without any callback.
     */
    public synchronized void sendData(String s) {
        if (connected && client != null) {
            client.sendText(s);
        }
    }

    //BE 大端
    public static int readUnsignedShortBE(byte[] buf) {
        // Reads only buf[0] and buf[1], high byte first. For example, {0x01, 0xF4} gives 256 + 244
        // = 500.
        int ret = 0;
        int mask = 0xff;
        for (int i = 0; i < 2; i++) {
            int byte_value = ((buf[i] & mask)) << ((1 - i) * 8);
            ret += byte_value;
        }
        return ret;
    }

    /**
     * Reads an unsigned 24-bit little-endian value. For example, {0x10, 0x27, 0x00} gives 0x2710,
     * which is 10000.
     */
    public static int readUInt24LEAt(byte[] buf, int offset) {
        return ((buf[offset] & 0xFF))
            | ((buf[offset + 1] & 0xFF) << 8)
            | ((buf[offset + 2] & 0xFF) << 16);
    }

    /**
     * Reads a 32-bit little-endian value, lowest byte first. A set top bit in buf[offset + 3]
     * makes the result negative.
     */
    public static int readIntLEAt(byte[] buf, int offset) {
        return ((buf[offset] & 0xFF))
            | ((buf[offset + 1] & 0xFF) << 8)
            | ((buf[offset + 2] & 0xFF) << 16)
            | ((buf[offset + 3] & 0xFF) << 24);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getMacId() {
        return JsonMapUtils.getString(params, "macId");
    }

    /**
     * mode must be stored before connect(), because connect() passes this.mode to the new
     * BluetoothClient.
     */
    public void connectWithMode(HashMap<String, Object> params2, int type, boolean aos13, TrainType trainType, SportCallback callback, int mode) {
        this.mode = mode;
        connect(params2, type, aos13, trainType, callback);
    }

    /**
     * A null params2 keeps the params, deviceName, panelNum and macType of the earlier call. The
     * callback and train type are replaced in every case.
     */
    public void connect(HashMap<String, Object> params2, int type,
                        boolean aos13,
                        TrainType trainType,
                        SportCallback cb) {
        callback = cb;
        this.trainType = trainType;
        if (params2 != null) {
            this.params = params2;
            deviceName = JsonMapUtils.getString(params2,"ads");
            panelNum = JsonMapUtils.getString(params, "panelNum");
            macType = StringUtils.toInt(JsonMapUtils.getString(params, "macType").replace("", ""));
        }
        // When not linked, a new client is built on each call. It is aimed at deviceName and
        // starts searching.
        if (!connected) {
            // An empty name is reported as not connected right away, but the client below is still
            // created and set searching.
            if (TextUtils.isEmpty(deviceName)) {
                cb.blueConnectState(false);
            }
            client = new BluetoothClient(BaseContext.instance2, aos13, type, this.mode);
            client.setTargetDevice(this.deviceName);
            client.startSearch();
            if (client != null) {
                client.setListener(this);
            }
        } else {
            if (cb != null) {
                cb.blueConnectState(true);
            }
            // On a link that already exists, the last dataMap is replayed as the first message,
            // except for RUN and BIKE.
            if (trainType != TrainType.RUN && trainType != TrainType.BIKE) {
                if (cb != null) {
                    cb.onFristMessage(dataMap);
                }
            }
        }
    }

    /**
     * macId and macType are read first, because reset() at the end sets params to null. onFinish
     * also gets params before that happens.
     */
    public void finishSession() {
        String macId = JsonMapUtils.getString(params, "macId");
        String macType = JsonMapUtils.getString(params, "macType");
        // Uploads only when some time or some RUN2 calories have built up. The server response is
        // handled and then ignored.
        if (totalCalorie > 0 || totalTime > 0) {//有数据就保存，忽略返回
            JSONObject obj = new JSONObject();
            try {
                obj.put("message", "sportdata");
                JSONObject temp = new JSONObject();

                if (trainType == TrainType.RUN2) {
                    temp.put("run_distance", distance + "");
                    // avg_speed is distance * 36 / totalTime, cut to an int. For example, 500 and
                    // 100 give 180.
                    temp.put("avg_speed", (int) (distance * 36.0f / totalTime));
                } else if (trainType == TrainType.POWER) {
                    temp.put("numbers", circleCount);
                }
                temp.put("sport_time", totalTime);
                temp.put("", (int) Math.rint(totalCalorie) + "");
                obj.put("data", temp);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiClient.getInstance().uploadEquData("uploadEquData", macId, macType, obj.toString(), s -> {
                ApiClient.getInstance().handleResponse(s, result -> {
                });
            });
        }

        if (callback != null) {
            callback.onFinish(params);
        }
        reset();
    }

    // 判断是否为横屏 landscape:true 为横屏 false 为竖屏
    public boolean isLandscape(Activity context) {
        // Compares the activity's current configuration orientation with landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only logs the result of the overlay permission request.
     */
    private PermissionListener floatListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.d("FloatWindow", "onSuccess");
        }

        @Override
        public void onFail() {
            Log.d("FloatWindow", "onFail");
        }
    };
    /**
     * Only logs window events. Position updates are written without a separator between x and y.
     */
    private ViewStateListener floatWindowListener = new ViewStateListener() {
        @Override
        public void onMoveAnimStart() {
            Log.d("FloatWindow", "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d("FloatWindow", "onMoveAnimEnd");
        }

        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d("FloatWindow", "onPositionUpdate: x=" + x + "" + y);
        }

        @Override
        public void onHide() {
            Log.d("FloatWindow", "onHide");
        }

        @Override
        public void onShow() {
            Log.d("FloatWindow", "onShow");
        }

        @Override
        public void onDismiss() {
            Log.d("FloatWindow", "onDismiss");
        }

        @Override
        public void onBackToDesktop() {
            Log.d("FloatWindow", "onBackToDesktop");
        }
    };

    /**
     * RUN2 adds one per frame with movement. Every other decoder reads it from the frame.
     * finishSession uses it as the upload's sport_time.
     */
    private int totalTime;

    /**
     * Builds a 12-byte command: 0xAA 0xAA 0x01, macType low byte then high byte, the command,
     * speed, incline, 0xa6, 0x00 0x00, 0x55. For example, macType 258 puts 0x02 then 0x01 at bytes
     * 3 and 4.
     */
    public byte[] buildCommand(byte commandValue,
                               byte runSpeed,
                               byte inclination) {

        return new byte[]{
            (byte) (0xAA),
            (byte) (0xAA),
            0x01,
            toShortBytes(macType)[0],
            toShortBytes(macType)[1],
            commandValue,
            runSpeed,
            inclination,
            (byte) (0xa6),
            0x00,
            0x00,
            (byte) (0x55)
        };
    }

    @Override
    public void onConnectStateChanged(boolean c) {
        connected = c;
        if (callback != null) {
            callback.blueConnectState(c);
        }
        // A new link is reported with status 2. A lost link restarts scanning, and onDeviceFound
        // then reconnects the same client when the device shows up.
        if (c) {
            ApiClient.getInstance().reportBluetoothConnect("bluetoothConnect", JsonMapUtils.getString(params, "macId"), 2, IgnoreResultCallback.instance);
        } else {//自动重连
            connector.startScan();
        }
    }

    /**
     * 手环的扩展事件
     */
    public void handleEvent(HashMap<String, Object> map) {
        // Keys are checked in order: "unbind" ends the session and resets through connectDevice,
        // "sportsEnd" only signals onEnd, and any other map is passed on as a message.
        if (map.containsKey("unbind")) {
            if (callback != null) {
                callback.onFinish(params);
            }
            connectDevice();
        } else if (map.containsKey("sportsEnd")) {
            if (callback != null) {
                callback.onEnd();
            }
        } else {
            if (callback != null) {
                callback.onMessage(map);
            }
        }
    }

    /**
     * Receives the manager's events. onMessage and onFristMessage get the shared dataMap, and
     * onFinish gets the session params.
     */
    public interface SportCallback {
        void onMessage(HashMap<String, Object> params);

        void onFail(String error);

        /**
         * 已完成
         */
        void onFinish(HashMap<String, Object> params);

        void blueConnectState(boolean isconnect);

        /**
         * 已连接手环，获取第一次数据
         */
        void onFristMessage(HashMap<String, Object> message);

        /**
         * 运动结束
         */
        void onEnd();
    }

    // splits a byte into its 8 bits, lowest bit first
    public static byte[] toBits(byte b) {
        // Shifting eight times reads each bit once. For example, 0x05 gives [1, 0, 1, 0, 0, 0, 0,
        // 0].
        byte[] bs = new byte[8];
        byte tempVal;
        byte temp = b;
        for (int i = 0; i <= 7; i++) {
            tempVal = (byte) (temp & 1);
            bs[i] = tempVal;
            temp = (byte) (temp >> 1);
        }
        return bs;
    }

    /**
     * Reads an unsigned 16-bit little-endian value. For example, {0x2C, 0x01} gives 300.
     */
    public static int readUnsignedShortLEAt(byte[] data, int offset) {
        return (data[offset] & 0xFF)
            | (data[offset + 1] & 0xFF) << 8;
    }


    /**
     * Counts ticks in the current step, one for each 1000 ms repost. stepDuration is the tick
     * count at which the step ends.
     */
    private int elapsedSeconds;
    private int stepDuration;
    private int targetSpeed, targetIncline;
    /**
     * The RUN1 program built from "menus" by startTraining. stepIndex points at the step now
     * running.
     */
    private List<TreadmillData> steps = new ArrayList<>();
    private int stepIndex = 0;
    /**
     * Uses the looper of the thread that first builds the manager. what 0 sends the start command
     * with the current targets, and what 1 sends the stop command.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                sendSpeedIncline(true, targetSpeed, targetIncline);
            } else if (msg.what == 1) {
                sendSpeedIncline(false, targetSpeed, targetIncline);
            }
        }

    };
    /**
     * Each run counts one tick. When the step's time is reached, it loads the next step, zeroes
     * the counter, sends its targets and reposts itself. After the last step it sends stop and
     * stops reposting. For example, with steps of 3 and 2, step two begins on tick 3 and stop is
     * sent on tick 5.
     */
    Runnable stepTicker = new Runnable() {
        @Override
        public void run() {
            ++elapsedSeconds;
            if (elapsedSeconds >= stepDuration) {
                ++stepIndex;
                if (stepIndex < steps.size()) {
                    stepDuration = steps.get(stepIndex).getTime();
                    targetSpeed = steps.get(stepIndex).getSpeed();
                    targetIncline = steps.get(stepIndex).getIncline();
                    elapsedSeconds = 0;
                    handler.sendEmptyMessage(0);
                    handler.postDelayed(stepTicker, 1000);
                } else {
                    // stepIndex now equals the list size, so the program is over and the stop
                    // command goes out.
                    handler.sendEmptyMessage(1);
                    handler.removeCallbacks(stepTicker);
                    elapsedSeconds = 0;
                }
            } else {
                handler.postDelayed(stepTicker, 1000);
            }

        }
    };

    /**
     * The last ROWING type-11 distance, stored only once time passes 10. A later zero distance is
     * compared against it to detect a reset.
     */
    private int iws_count;

    // parses a frame from the device and passes the values to the callback
    public void parseData(byte[] bytes) {

        // Empty input is reported through onFail before any decoding.
        if (bytes == null || bytes.length == 0) {
            if (callback != null) {
                callback.onFail("传输长度不对");
            }
            return;
        }
        DensityUtil.logDebug("getByte :" + CommonUtils.toHexString(bytes, ""));
        DensityUtil.logDebug("trainType :" + trainType);
        // Cleared on every frame. Only the ROWING2, BIKE1 and RUN1 flag decoders set it back to
        // true.
        dataMap.put("isCommon", false);
        // -86 is (byte) 0xAA, the first byte of the framed protocol. Other ROWING2 frames are
        // flag-coded.
        if (trainType == TrainType.ROWING2 && bytes[0] != -86) {
            if (bytes.length < 2) {
                return;
            }
            // The first two bytes are flag bits, lowest first. Each set flag means a field
            // follows, and index moves past its width even when the value is not used.
            byte[] bits1 = toBits(bytes[0]);
            byte[] bits2 = toBits(bytes[1]);
            // When bit 0 is clear, a speed byte and a 2-byte incline come right after the flags.
            boolean moreData = (bits1[0] != 0);
            boolean is = (bits1[1] != 0);
            boolean is_two = (bits1[2] != 0);
            boolean is_thre = (bits1[3] != 0);
            boolean is_four = (bits1[4] != 0);
            boolean is_five = (bits1[5] != 0);
            boolean is_sixe = (bits1[6] != 0);
            boolean is_seven = (bits1[7] != 0);
            boolean manChine = (bits2[0] != 0);
            boolean is_heart = (bits2[1] != 0);
            boolean metTwo = (bits2[2] != 0);
            boolean elapsedTime = (bits2[3] != 0);
            byte remainTime = bits2[4];
            DensityUtil.logDebug(Arrays.toString(bits1) + " " + Arrays.toString(bits2));

            int index = 2;
            float Instantaneous_Speed = 0;
            int Inclination = 0;
            int Total_Distance = 0;
            int Total_Energy = 0;
            int Heart_rate = 0;
            int Elapsed_Time = 0;

            if (!moreData) {
                if (5 > bytes.length) {
                    return;
                }
                // One speed unit is 0.5. For example, a byte of 20 gives 10.0.
                Instantaneous_Speed = (bytes[2] & 0xFF) * 0.5f;
                index = 3;
                Inclination = readUnsignedShortLEAt(bytes, index);
                index = 5;
            }

            // The field this flag stands for is one byte long and is skipped.
            if (is) {
                index++;
            }

            if (is_two) {
                if (index + 3 > bytes.length) {
                    return;
                }
                // Distance is a 3-byte little-endian value.
                Total_Distance = readUInt24LEAt(bytes, index);
                index += 3;
            }

            if (is_thre) {
                index += 2;
            }

            if (is_four) {
                index += 2;
            }

            if (is_five) {
                index += 2;
            }

            if (is_sixe) {
                index += 2;
            }

            if (is_seven) {
                index += 2;
            }

            // Energy is read from the first 2 bytes. The index then moves 5 bytes in all, past the
            // rest of the energy group.
            if (manChine) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Total_Energy = readUnsignedShortLEAt(bytes, index);
                index += 4;
                index += 1;
            }

            if (is_heart) {
                if (index + 1 > bytes.length) {
                    return;
                }
                Heart_rate = bytes[index] & 0xFF;
                index += 1;
            }

            if (metTwo) {
                index += 1;
            }

            // Elapsed time is the last field read, so index is not moved on afterwards.
            if (elapsedTime) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Elapsed_Time = readUnsignedShortLEAt(bytes, index);
            }
            // Fields whose flag was clear overwrite the totals with 0.
            totalTime = Elapsed_Time;
            distance = Total_Distance;
            kcal = Total_Energy;
            heartRate = Heart_rate;
            Log.e("", " |totalTime:" + totalTime + " |totalDistance:" + distance
                + " |runKcal:" + kcal + " |incline:" + Instantaneous_Speed + " |count:" + Inclination + " |heart:" + heartRate);
            dataMap.put("heart", heartRate);
            dataMap.put("totalTime", totalTime);
            // "speed" carries the field this.speed from earlier frames. The speed decoded here is
            // stored under "incline".
            dataMap.put("speed", this.speed);
            dataMap.put("incline", Instantaneous_Speed);
            dataMap.put("distance", distance);
            dataMap.put("kcal", kcal);
            stopped = false;
            dataMap.put("isStop", false);
            dataMap.put("isNew", false);
            dataMap.put("isCommon", true);
            if (callback != null) {
                callback.onMessage(dataMap);
            }
            DensityUtil.logDebug("info :" + bytesToHex(bytes));
            return;

        } else if (trainType == TrainType.ROWING) {
            // 19 bytes are needed to cover kcal at bytes 15 to 18. A first byte of 10 or 11 picks
            // the layout. Any other first byte falls through to the framed checks below.
            if (bytes.length < 19) return;
            // Heart rate is built as text from two bytes. For example, 72 and 5 give "72.5", which
            // is 72.5.
            if (bytes[0] == 10) {
                heartRate = StringUtils.toFloat(
                    (bytes[1] & 0xFF) + "." + (bytes[2] & 0xFF));
                // Time is a little-endian 32-bit value. kcal, read further below, is big-endian.
                totalTime = readIntLEAt(bytes, 3);  //時間
                int Instantaneous_Speed_one = bytes[7] & 0xFF;
                int Instantaneous_Speed_two = bytes[8] & 0xFF;
                int Instantaneous_Speed_thre = bytes[9] & 0xFF;
                int Instantaneous_Speed_four = bytes[10] & 0xFF;
                // The four bytes are joined as decimal digits around a point, then scaled. For
                // example, 1, 2, 3, 4 gives "12.34", and 12.34 * 22.4 / 60 * 10 is about 46.07.
                speed = StringUtils.toFloat(Instantaneous_Speed_one + ""
                    + Instantaneous_Speed_two + "." + Instantaneous_Speed_thre + Instantaneous_Speed_four)
                    * 22.4f / 60 * 10;
                DensityUtil.logDebug("speed: " + speed);

                int Total_Distance_one = bytes[11] & 0xFF;
                int Total_Distance_two = bytes[12] & 0xFF;
                int Total_Distance_thr = bytes[13] & 0xFF;
                int Total_Distance_fou = bytes[14] & 0xFF;
                // Joined the same way, then multiplied by 1000. For example, 0, 1, 5, 0 gives
                // "01.50", which becomes 1500.
                distance = (int) (StringUtils.toFloat(Total_Distance_one + ""
                    + Total_Distance_two+"."+Total_Distance_thr+Total_Distance_fou)*1000);  //路程

                kcal = readIntBEAt(bytes, 15);  // kcal
                dataMap.put("heart", heartRate);
                dataMap.put("totalTime", totalTime);
                dataMap.put("speed", speed);
                dataMap.put("distance", distance);
                dataMap.put("kcal", kcal);
                stopped = false;
                dataMap.put("isStop", false);
                dataMap.put("isReset", false);
                dataMap.put("isNew", false);
                if (callback != null) {
                    callback.onMessage(dataMap);
                }
                DensityUtil.logDebug("info :" + bytesToHex(bytes));
                return;
            } else if (bytes[0] == 11) {
                // Once a distance has been stored, a frame with zero distance at bytes 11 to 14 is
                // sent as "isReset" with the previous values left in the map, and tracking starts
                // over.
                if (iws_count > 0 && readIntBEAt(bytes, 11) == 0) {
                    dataMap.put("isReset", true);
                    callback.onMessage(dataMap);
                    iws_count = 0;
                    return;
                }

                heartRate = bytes[1] & 0xFF;//心跳
                // Time is little-endian at bytes 3 and 4. Pulse and speed are big-endian.
                totalTime = readUnsignedShortLEAt(bytes, 3);//總時間
                pulseCount = readUnsignedShortAt(bytes, 5);//脈冲
                // For example, a raw 2500 gives 2500 / 1000 * 10 = 25.0.
                speed = (readUnsignedShortAt(bytes, 7) / 1000f) * 10;//速度
                distance = readIntBEAt(bytes, 11);//路程
                // Tracking starts only after more than 10 of time, so zero distances early in a
                // session are not taken as a reset.
                if (totalTime > 10) {
                    iws_count = distance;
                }
                kcal = readIntBEAt(bytes, 15);//卡路里
                dataMap.put("heart", heartRate);
                dataMap.put("totalTime", totalTime);
                dataMap.put("speed", speed);
                dataMap.put("distance", distance);
                dataMap.put("kcal", kcal);
                dataMap.put("pulpTimes", pulseCount);
                stopped = false;
                dataMap.put("isStop", false);
                dataMap.put("isReset", false);
                dataMap.put("isNew", true);
                DensityUtil.logDebug(
                    "speed: " + speed
                        + " totalTime:  " + totalTime
                        + "  distance:" + distance
                        + " runKcal:" + kcal
                );
                if (callback != null) {

                    callback.onMessage(dataMap);
                }
                return;
            }
        } else if (trainType == TrainType.BIKE1 && bytes[0] != -86) {
            if (bytes.length < 2) {
                return;
            }
            byte[] bits1 = toBits(bytes[0]);
            byte[] bits2 = toBits(bytes[1]);
            boolean moreData = (bits1[0] != 0);
            boolean is = (bits1[1] != 0);
            boolean is_two = (bits1[2] != 0);
            boolean is_thre = (bits1[3] != 0);
            boolean is_four = (bits1[4] != 0);
            boolean is_five = (bits1[5] != 0);
            boolean is_sixe = (bits1[6] != 0);
            boolean is_seven = (bits1[7] != 0);
            boolean manChine = (bits2[0] != 0);
            boolean is_heart = (bits2[1] != 0);
            boolean metTwo = (bits2[2] != 0);
            boolean elapsedTime = (bits2[3] != 0);
            DensityUtil.logDebug(Arrays.toString(bits1) + " " + Arrays.toString(bits2));
            // index starts after the 2 flag bytes, and every read below checks the length before
            // touching the buffer.
            int index = 2;
            float Instantaneous_Speed = 0;
            int Total_Distance = 0;
            int Inclination = 0;
            int Total_Energy = 0;
            int Elapsed_Time = 0;
            int heart = 0;
            if (!moreData) {
                if (index + 2 > bytes.length) {
                    return;
                }
                // Speed is a raw value divided by 10 in effect. For example, 2550 gives 2550 / 100
                // * 10 = 255.0.
                Instantaneous_Speed = readUnsignedShortLEAt(bytes, index);
                Instantaneous_Speed = Instantaneous_Speed / 100f * 10;
                index = 4;
            }
            if (is) {
                index += 2;
            }

            if (is_two) {
                if (index + 2 > bytes.length) {
                    return;
                }
                // This 2-byte value is read only to confirm it is present. It is not kept.
                readUnsignedShortLEAt(bytes, index);
                index += 2;
            }

            if (is_thre) {
                index += 2;
            }

            if (is_four) {
                if (index + 3 > bytes.length) {
                    return;
                }
                Total_Distance = readUInt24LEAt(bytes, index);
                index += 3;

            }

            if (is_five) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Inclination = readUnsignedShortLEAt(bytes, index);
                index += 2;
            }

            if (is_sixe) {
                if (index + 2 > bytes.length) {
                    return;
                }
                readUnsignedShortLEAt(bytes, index);
                index += 2;
            }

            if (is_seven) {
                index += 2;
            }

            // Energy takes the first 2 of 5 bytes. The remaining bytes are skipped.
            if (manChine) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Total_Energy = readUnsignedShortLEAt(bytes, index);
                index += 5;
            }

            if (is_heart) {
                if (index + 1 > bytes.length) {
                    return;
                }
                heart = bytes[index] & 0xFF;
                index += 1;
            }

            if (metTwo) {
                if (index + 1 > bytes.length) {
                    return;
                }
                byte metTwo_value = bytes[index];
                index += 1;
            }

            // Here elapsed time follows bit 3 of the second flag byte.
            if (elapsedTime) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Elapsed_Time = readUnsignedShortLEAt(bytes, index);
            }
            // Flags that were clear leave 0 in their fields, and those zeros overwrite the stored
            // values.
            heartRate = heart;
            totalTime = Elapsed_Time;
            speed = Instantaneous_Speed;
            this.incline = Inclination;
            distance = Total_Distance;
            kcal = Total_Energy;
            DensityUtil.logDebug("|speed:" + speed + "|totalDistance:" + distance + "|runKcal:" + kcal + "|totalTime:" + totalTime+"|incline:"+incline);
            dataMap.put("heart", heartRate);
            dataMap.put("totalTime", totalTime);
            dataMap.put("speed", speed);
            dataMap.put("incline", incline);
            dataMap.put("distance", distance);
            dataMap.put("kcal", kcal);
            stopped = false;
            dataMap.put("isStop", false);
            dataMap.put("isCommon", true);
            if (callback != null) {
                callback.onMessage(dataMap);
            }
            return;

        } else if (trainType == TrainType.RUN1 && bytes[0] != -86) {
            if (bytes.length < 2) {
                return;
            }
            byte[] bits1 = toBits(bytes[0]);
            byte[] bits2 = toBits(bytes[1]);
            boolean moreData = (bits1[0] != 0);
            boolean is = (bits1[1] != 0);
            boolean is_two = (bits1[2] != 0);
            boolean is_thre = (bits1[3] != 0);
            boolean is_four = (bits1[4] != 0);
            boolean is_five = (bits1[5] != 0);
            boolean is_sixe = (bits1[6] != 0);
            boolean is_seven = (bits1[7] != 0);
            boolean manChine = (bits2[0] != 0);
            boolean is_heart = (bits2[1] != 0);
            boolean metTwo = (bits2[2] != 0);
            byte remainTime = bits2[3];
            DensityUtil.logDebug(Arrays.toString(bits1) + " " + Arrays.toString(bits2));
            int index = 2;
            float Instantaneous_Speed = 0;
            float Average_Speed = 0;
            float Total_Distance = 0;
            int Inclination = 0;
            float Ramp_Angle = 0f;
            float Total_Energy = 0;
            int Elapsed_Time = 0;
            // Both speeds are raw values divided by 10 in effect. For example, 850 gives 85.0.
            if (!moreData) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Instantaneous_Speed = readUnsignedShortLEAt(bytes, index);
                Instantaneous_Speed = Instantaneous_Speed/100 * 10;
                index += 2;
            }
            if (is) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Average_Speed = readUnsignedShortLEAt(bytes, index);
                Average_Speed = Average_Speed/100 * 10;
                index += 2;
            }

            if (is_two) {
                if (index + 3 > bytes.length) {
                    return;
                }
                Total_Distance = readUInt24LEAt(bytes, index);
                index += 3;
            }

            // Four bytes are needed: the incline first, then a ramp angle in tenths. For example,
            // 25 gives 2.5.
            if (is_thre) {
                if (index + 4 > bytes.length) {
                    return;
                }
                Inclination = readUnsignedShortLEAt(bytes, index);
                index += 2;
                Ramp_Angle = readUnsignedShortLEAt(bytes, index) / 10f;
                index += 2;
            }

            if (is_four) {
                index += 4;

            }

            if (is_five) {
                index += 1;
            }

            if (is_sixe) {
                index += 1;
            }

            // Energy takes the first 2 of 5 bytes, and the rest are skipped.
            if (is_seven) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Total_Energy = readUnsignedShortLEAt(bytes, index);
                index += 5;
            }

            if (manChine) {
                if (index + 1 > bytes.length) {
                    return;
                }
                byte originalEnergy = bytes[index];
                index += 1;
            }

            if (is_heart) {
                index += 1;
            }

            // Elapsed time is the last field, so index is not moved on.
            if (metTwo) {
                if (index + 2 > bytes.length) {
                    return;
                }
                Elapsed_Time = readUnsignedShortLEAt(bytes, index);
            }

            Log.e("", "Instantaneous_Speed：" + Instantaneous_Speed + "\n" +
                "Average Speed：" + Average_Speed + "\n" +
                "Total Distance：" + Total_Distance + "\n" +
                "Inclination：" + Inclination + "\n" +
                "Ramp Angle：" + Ramp_Angle + "\n" +
                "Total Energy：" + Total_Energy + "\n" +
                "Elapsed Time：" + Elapsed_Time+"\n"
            );
            // A zero speed after a real run (earlier speed, distance and kcal above 0, with more
            // than 10 of time) marks the run stopped. The earlier totals are kept, not replaced by
            // this frame's values.
            if (!stopped && Instantaneous_Speed == 0
                && this.speed > 0 && distance > 0 && kcal > 0 && totalTime > 10) {
                stopped = true;
                dataMap.put("isStop", true);
            } else {
                // The ramp angle is cut to an int for incline. For example, 2.5 becomes 2.
                totalTime = Elapsed_Time;
                speed = Instantaneous_Speed;
                this.incline = (int) Ramp_Angle;
                distance = (int) Total_Distance;
                kcal = (int) Total_Energy;
                stopped = false;
                dataMap.put("isStop", false);
            }
            DensityUtil.logDebug("|speed:" + speed + "|totalDistance:" + distance + "|runKcal:" + kcal + "|totalTime:" + totalTime);
            dataMap.put("totalTime", totalTime);
            dataMap.put("speed", speed);
            dataMap.put("incline", incline);
            dataMap.put("distance", distance);
            dataMap.put("kcal", kcal);
            dataMap.put("isNew", true);
            dataMap.put("isCommon", true);
            if (callback != null) {
                callback.onMessage(dataMap);
            }
            return;
        }

        // Framed protocol: at least 11 bytes with 0xAA as the first byte. Anything else is
        // reported through onFail.
        if (bytes.length < 11) {
            DensityUtil.logDebug("");
            if (callback != null) {
                callback.onFail("传输长度不对");
            }
            return;
        }
        if (bytes[0] != (byte) 0xAA) {
            if (callback != null) {
                callback.onFail("不是以规定格式开头");
            }
            return;
        } else if (trainType == TrainType.RUN2) {
            // The byte is signed, so raw values above 127 are added as negative numbers.
            byte t = bytes[5];
            if (!stopped) {
                circleCount += t;
                if (t > 0) {
                    noMoveCount = 0;
                    totalTime++;
                } else {
                    noMoveCount++;
                }
                // Ten idle frames in a row end the run: the count and the time go back to 0.
                if (noMoveCount >= 10) {
                    circleCount = 0;
                    stopped = true;
                    totalTime = 0;
                }
            } else {
                // While idle, the first frame with movement starts a new run from its own count.
                if (t > 0) {
                    circleCount = t;
                    totalTime++;
                    stopped = false;
                }
                noMoveCount = 0;
            }

            // Totals scale with the count. For example, a circle_distance of 0.8 with 40 counts
            // gives a distance of 32.
            distance = (int) (StringUtils.toFloat(JsonMapUtils.getString(params, "circle_distance")) * circleCount);
            totalCalorie = StringUtils.toFloat(JsonMapUtils.getString(params, "circle_calorie")) * circleCount;

            dataMap.put("totalNum", circleCount);
            dataMap.put("totalTime", totalTime);
            dataMap.put("isStop", stopped);
            dataMap.put("noNum", noMoveCount);
            dataMap.put("num", (int) t);
            dataMap.put("isNew", false);
            if (callback != null) {
                callback.onMessage(dataMap);
            }
        } else if (trainType == TrainType.POWER) {
            // POWER needs 16 bytes, holding six 16-bit big-endian fields from byte 4 to byte 15.
            if (bytes.length < 16) {
                if (callback != null) {
                    callback.onFail("传输长度不对");
                }
                return;
            }
            byte t = bytes[2];

            // These fields are big-endian and start at byte 4.
            int weight = readUnsignedShortAt(bytes, 4);
            int weight_avg = readUnsignedShortAt(bytes, 6);
            totalTime = readUnsignedShortAt(bytes, 8);
            circleCount = readUnsignedShortAt(bytes, 10);
            kcal = readUnsignedShortAt(bytes, 12);
            int remainTime = readUnsignedShortAt(bytes, 14);
            dataMap.put("weight", weight);
            dataMap.put("weight_avg", weight_avg);
            dataMap.put("totalTime", totalTime);
            dataMap.put("totalNum", circleCount);
            dataMap.put("kcal", kcal);
            dataMap.put("", remainTime);
            if (callback != null) {
                callback.onMessage(dataMap);
            }
        } else if (trainType == TrainType.RUN1) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                buffer.append(bytes[i]);
                buffer.append("  ");
            }
            DensityUtil.logDebug("info :" + buffer);
            // A command byte of 17 (0x11) marks a data frame, which needs 14 bytes.
            if (bytes[5] == 17) {
                if (bytes.length < 14) {
                    if (callback != null) {
                        callback.onFail("传输长度不对");
                    }
                    return;
                }
                speed = bytes[6] & 0xFF;
                incline = bytes[7] & 0xFF;

                // Time and the two values after it are big-endian. Distance is the raw value times
                // 10, so 0x00 0x7B gives 1230.
                totalTime = readUnsignedShortBE(new byte[]{bytes[8], bytes[9]});
                //路程
                distance = 10 * readUnsignedShortBE(new byte[]{bytes[10], bytes[11]});
                kcal = readUnsignedShortBE(new byte[]{bytes[12], bytes[13]});
                dataMap.put("totalTime", totalTime);
                dataMap.put("speed", speed);
                dataMap.put("incline", incline);
                dataMap.put("distance", distance);
                dataMap.put("kcal", kcal);
                stopped = false;
                dataMap.put("isStop", false);
                dataMap.put("isNew", false);
                if (callback != null) {
                    callback.onMessage(dataMap);
                }
            } else {
                // Any other frame ends an active run (distance above 0, more than 10 of time, not
                // yet stopped) with onEnd. Otherwise it sends a stopped message.
                if (distance > 0 && totalTime > 10 && !stopped) {
                    if (callback != null) {
                        callback.onEnd();
                    }
                } else {
                    stopped = true;
                    dataMap.put("isStop", true);
                    dataMap.put("isNew", false);
                    if (callback != null) {
                        callback.onMessage(dataMap);
                    }
                }
                // Setting stopped after either path means the next frame that is not data goes to
                // the else branch, so onEnd fires once per run.
                stopped = true;
            }
        } else if (trainType == TrainType.BIKE1 || trainType == TrainType.ROWING2) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                buffer.append(bytes[i]);
                buffer.append("  ");
            }

            // Data frames here need 15 bytes, because incline sits at byte 14.
            if (bytes[5] == 17) {
                if (bytes.length < 15) {
                    if (callback != null) {
                        callback.onFail("传输长度不对");
                    }
                    return;
                }
                // Speed is in tenths. For example, 0x00 0xFA gives 250 / 10 = 25.0.
                speed = readUnsignedShortBE(new byte[]{bytes[6], bytes[7]}) / 10.0f;
                totalTime = readUnsignedShortBE(new byte[]{bytes[8], bytes[9]});
                distance = 10 * readUnsignedShortBE(new byte[]{bytes[10], bytes[11]});
                kcal = readUnsignedShortBE(new byte[]{bytes[12], bytes[13]});
                incline = bytes[14] & 0xFF;
                dataMap.put("totalTime", totalTime);
                dataMap.put("speed", speed);
                dataMap.put("incline", incline);
                dataMap.put("distance", distance);
                dataMap.put("kcal", kcal);
                stopped = false;
                dataMap.put("isStop", false);
                if (callback != null) {
                    callback.onMessage(dataMap);
                }
            } else {
                // Same end-of-run rule as RUN1: onEnd fires once for an active run, and after that
                // only stopped messages are sent.
                if (distance > 0 && totalTime > 10 && !stopped) {
                    if (callback != null) {
                        callback.onEnd();
                    }
                } else {
                    stopped = true;
                    dataMap.put("isStop", true);
                    if (callback != null) {
                        callback.onMessage(dataMap);
                    }
                }
                stopped = true;
            }
        }
    }

    // opens the training screen; for RUN1 the steps in "menus" are then played one after another
    public void startTraining(String s) {
        // The floating icon is removed before the training screen opens, and params are passed to
        // it as "intent_bean".
        try {
            FloatWindow.destroy();
            floatShown = false;
            Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), Class.forName(trainType.getActivityClass()));
            intent.putExtra("intent_bean", params);
            ActivityStack.getInstance().getTopActivity().startActivity(intent);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Can not find Activity");
        }
        // For RUN1, s holds the program JSON. For every other type, s is sent to the machine as
        // text.
        if (trainType == TrainType.RUN1) {
            steps.clear();
            try {
                // Each entry of "menus" becomes one step, kept in list order. A JSONException
                // leaves whatever steps were parsed before it.
                List list = JsonMapUtils.getList(JsonMapUtils.parseJson(s), "menus");
                for (int i = 0; i < list.size(); i++) {
                    TreadmillData step = JsonMapUtils.toObject((Map) list.get(i), TreadmillData.class);
                    steps.add(step);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With no steps, the targets keep their earlier values for the start command below.
            if (steps.size() > 0) {
                stepDuration = steps.get(0).getTime();
                targetSpeed = steps.get(0).getSpeed();
                targetIncline = steps.get(0).getIncline();
            }
            // The first step's command goes out right away, and the ticker then handles the later
            // steps.
            sendSpeedIncline(true, targetSpeed, targetIncline);
            // Step index and counter are reset before the first tick is posted, so the ticker
            // starts from step 0.
            stepIndex = 0;
            elapsedSeconds = 0;
            // The first tick comes 1000 ms later. Each tick posts the next one until the program
            // ends or reset() removes it.
            handler.postDelayed(stepTicker, 1000L);
        } else {
            sendData(s);
        }
    }

    /**
     * Splits the value into 2 bytes, low byte first. For example, 258 gives {0x02, 0x01}. Anything
     * above 16 bits is dropped.
     */
    public byte[] toShortBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        return bytes;
    }
}
