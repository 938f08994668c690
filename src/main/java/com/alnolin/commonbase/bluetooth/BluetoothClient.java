/*
 * Wraps one Bluetooth connection to a sport device: it searches for a target by name or address,
 * connects, and exchanges framed data with it. Outgoing text is framed as its decimal byte count
 * followed by the payload, split into packets, and written one packet every 180 ms through
 * sendHandler. Incoming chunks arrive as messages on receiveHandler through
 * HandlerConnectCallback. In raw mode they go straight to the listener; otherwise they are put
 * back together into a length-prefixed JSON frame and passed on as a map. The listener must be a
 * SportDeviceManager, since every callback casts to it, and setTargetDevice must run before
 * startSearch because the search callback compares against targetDevice.
 */
package com.alnolin.commonbase.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.CommonUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.bluetoothlib.BluetoothConnectionFactory;
import com.example.bluetoothlib.base.BluetoothConnection;
import com.example.bluetoothlib.base.DeviceSearcher;
import com.example.bluetoothlib.base.SearchCallback;
import com.example.bluetoothlib.search.DefaultDeviceSearcher;
import com.example.bluetoothlib.standard.StandardConnection;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.bean.ByteData;
import com.alnolin.commonbase.ui.ReceiveBuffer;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothClient {
    private BluetoothConnection connection = null;
    /**
     * Decides which connection type the constructor builds; nothing here changes it from 0.
     */
    private int connectMode = 0;
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    //接收数据
    private DataListener listener;
    /**
     * True sends received bytes to parseData as they come; false turns on the length-prefixed JSON
     * reassembly and the user-info greeting after connecting.
     */
    private boolean rawMode;
    private String TAG = "BluetoothClient";
    private ReceiveBuffer receiveBuffer = new ReceiveBuffer();
    /**
     * Receive state, touched only on receiveHandler's thread: whether the next chunk starts a
     * frame, when the last chunk arrived, and the full frame size in bytes including its prefix.
     */
    private boolean expectingHeader = true;
    private long lastReceiveTime;
    private int expectedLength;
    private final Handler receiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Connection state report; it is only logged.
                case 1:
                    Log.e(TAG, "## 消息状态发生改变: " + msg.arg1);
                    switch (msg.arg1) {
                        case 0:     //* 未连接
                        case 1:
                            Log.e(TAG, "未连接");
                            break;
                        case 2:     //* 连接中....
                            Log.e(TAG, "连接中....");
                            break;
                        case 3:     //* 连接到
                            Log.e(TAG, "连接到");
                            break;
                    }
                    break;
                // Echo of bytes that were written; each signed byte value is logged.
                case 3:
                    byte[] writeBuf = (byte[]) msg.obj;
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < writeBuf.length; i++) {
                        sb.append(writeBuf[i]).append("   ");
                    }
                    Log.e(TAG, "发送:  " + sb.toString());
                    break;
                case 2:   //接收到数据
                    Log.e(TAG, "   " + "收到：" + msg.obj);
                    if (rawMode) {
                        if (listener != null)
                            ((SportDeviceManager) listener).parseData((byte[]) msg.obj);
                        return;
                    }
                    long newTime = System.currentTimeMillis();
                    // A gap of more than 300 ms since the previous chunk drops any partial frame,
                    // so a stalled frame is not glued onto the next one.
                    if (newTime - lastReceiveTime > 300) {
                        expectingHeader = true;
                        receiveBuffer.clear();
                        expectedLength = 0;
                    }
                    lastReceiveTime = newTime;
                    try {
                        byte[] bytes = (byte[]) msg.obj;
                        String str1 = new String((byte[]) msg.obj);
                        Log.e(TAG, "size " + bytes.length + "   " + "收到：" + str1);
                        // Example: the header chunk 7{"a":1} has the prefix "7", so expectedLength
                        // = 1 + 7 = 8, the whole frame. A chunk that starts directly with "{"
                        // counts as a complete frame of its own length.
                        if (expectingHeader) {
                            if (str1.contains("{")) {
                                String substring = str1.substring(0, str1.indexOf("{"));
                                if (substring.length() > 0) {
                                    byte[] lengthBytes = new byte[substring.length()];
                                    for (int i = 0; i < substring.length(); i++) {
                                        lengthBytes[i] = bytes[i];
                                    }
                                    String str = new String(lengthBytes);
                                    // A prefix that is not a number throws here and falls to the
                                    // outer catch with expectingHeader still true, so the next
                                    // chunk is read as a new header.
                                    expectedLength = substring.length() + Integer.parseInt(str);
                                } else {
                                    expectedLength = bytes.length;
                                }
                            } else {
                                // A chunk without "{" cannot start a frame, so it is dropped.
                                expectingHeader = true;
                                receiveBuffer.clear();
                                expectedLength = 0;
                                return;
                            }

                            receiveBuffer.allocate(expectedLength);
                            receiveBuffer.append(bytes);
                            expectingHeader = false;
                            // A zero at the last expected position is taken to mean the frame is
                            // not filled yet, so it waits for more chunks.
                            if (receiveBuffer.getBytes()[expectedLength - 1] == 0) {
                                return;
                            }
                            String str = new String(receiveBuffer.getBytes());
                            Log.e(TAG, "接受:  " + str);
                            // Cuts off the length prefix so only the JSON object is parsed.
                            String jsonStr = str.substring(str.indexOf("{"), str.length());
                            try {
                                if (listener != null) {
                                    HashMap<String, Object> function = JsonMapUtils.parseJson(jsonStr);
                                    ((SportDeviceManager) listener).handleEvent(function);
                                }
                                // The state is reset whether parsing succeeds or fails, so a bad
                                // frame never blocks the next one.
                                expectingHeader = true;
                                receiveBuffer.clear();
                                expectedLength = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                expectingHeader = true;
                                receiveBuffer.clear();
                                expectedLength = 0;
                            }
                        } else {
                            // A continuation chunk; it is appended and the same completeness check
                            // and parse follow.
                            receiveBuffer.append(bytes);
                            if (receiveBuffer.getBytes()[expectedLength - 1] == 0) {
                                return;
                            }
                            String str = new String(receiveBuffer.getBytes());
                            Log.e(TAG, "接受:  " + str);
                            String jsonStr = str.substring(str.indexOf("{"), str.length());
                            try {
                                if (listener != null) {
                                    HashMap<String, Object> function = JsonMapUtils.parseJson(jsonStr);
                                    ((SportDeviceManager) listener).handleEvent(function);
                                }
                                expectingHeader = true;
                                receiveBuffer.clear();
                                expectedLength = 0;
                            } catch (Exception e) {
                                expectingHeader = true;
                                receiveBuffer.clear();
                                expectedLength = 0;
                            }
                        }
                    } catch (Exception e) {
                        // 忽略异常数据
                    }
                    break;
                // Connected; the data bundle carries "device_name". In JSON mode the user info is
                // framed the same way as in sendText and queued one second later.
                case 4:
                    Log.e(TAG, "已连接到:  " + msg.getData().getString("device_name"));
                    if (listener != null) {
                        ((SportDeviceManager) listener).onConnectStateChanged(true);
                    }
                    if (!rawMode) {
                        byte[] array = ("" + buildUserInfo().getBytes().length).getBytes();
                        byte[] s = new byte[array.length + buildUserInfo().getBytes().length];
                        System.arraycopy(array, 0, s, 0, array.length);
                        System.arraycopy(buildUserInfo().getBytes(), 0, s, array.length, buildUserInfo().getBytes().length);
                        String a = new String(s);
                        sendHandler.postDelayed(() -> enqueueData(a, s), 1000);
                    }
                    break;
                // Connection failed; the "toast" text is logged and the listener is told it is
                // disconnected.
                case 6:
                    Log.e(TAG, "连接失败:  " + msg.getData().getString("toast"));
                    if (listener != null) {
                        ((SportDeviceManager) listener).onConnectStateChanged(false);
                    }
                    break;
            }
        }
    };
    /**
     * Matched against both the device name and the MAC address; it must not be null while a search
     * runs.
     */
    private String targetDevice;
    private boolean deviceFound;
    /**
     * Counts finished searches that found no match since the last startSearch.
     */
    private int retryCount;
    Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message carries the rest of the packet queue. An empty queue ends the chain and
            // removes any pending send messages.
            if (msg.what == 1) {
                // 4. 从消息队列中读取出待发送的数据
                Queue<ByteData> data = (Queue<ByteData>) msg.obj;
                // 5. 从队列头开始读取待发送数据（连续分包）
                if (data.isEmpty()) {
                    sendHandler.removeMessages(1);
                    return;
                }
                ByteData blockUnit = data.remove();
                if (blockUnit != null) {
                    // 添加未发送的数据到消息队列中
                    Message msg1 = Message.obtain();
                    msg1.what = 1;
                    msg1.obj = data;
                    sendHandler.sendMessageDelayed(msg1, 180);
                    try {
                        // 6 将数据发送出去
                        connection.write(blockUnit.getData());
                        String s = new String(blockUnit.getData());
                        Log.e(TAG, "发送：" + s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    sendHandler.removeMessages(1);
                }
            }
        }
    };
    private DeviceSearcher searcher;
    private SearchCallback searchCallback = new SearchCallback() {

        @Override
        public void onDeviceFound(BluetoothDevice device) {
            //* 如果找到名字一样的, 就设置

            if (targetDevice.equals(device.getName())) {
                Log.e(TAG, "找到这个设备" + device.getName());
                connectDevice(device);
                deviceFound = true;
                if (searcher != null) {
                    searcher.stopSearch();
                }
            } else if (targetDevice.equals(device.getAddress())) {
                Log.e(TAG, "找到这个设备" + device.getName());
                connectDevice(device);
                deviceFound = true;
                if (searcher != null) {
                    searcher.stopSearch();
                }
            }
        }

        @Override
        public void onSearchFinished() {
            Log.e(TAG, "搜索完成");
            // Retries are capped. Example: the 1st to 3rd failed searches raise retryCount to 1 to
            // 3 and search again; the 4th makes it 4 > 3 and reports a failure, so there are four
            // searches in all.
            if (!deviceFound) {
                retryCount += 1;
                if (retryCount > 3) {
                    if (listener != null) {
                        ((SportDeviceManager) listener).onConnectStateChanged(false);
                    }
                } else {
                    searcher.startSearch();
                }
            }
        }
    };

    /**
     * @param context
     * @param rawMode    true 字节流模式，false json模式
     * @param waitTime
     * @param reconTimes
     */
    public BluetoothClient(Context context, boolean rawMode, int waitTime, int reconTimes) {
        BluetoothConnection created = null;
        this.context = context;
        this.rawMode = rawMode;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // connectMode is 0 at this point, so the factory path with waitTime and reconTimes builds
        // the connection.
        int mode = connectMode;
        HandlerConnectCallback callback = new HandlerConnectCallback(receiveHandler);
        if (mode == 0) {
            Log.e("bluetoothCreator", "## 创建蓝牙连接，自动模式");
            created = BluetoothConnectionFactory.create(context, waitTime, callback, reconTimes);
        } else if (mode == 0) {
            Log.e("bluetoothCreator", "## 创建蓝牙连接，标准模式");
            created = new StandardConnection(context, callback);
        } else if (mode == 0) {
            Log.e("bluetoothCreator", "## 创建蓝牙连接，BLE模式");
            created = BluetoothConnectionFactory.create(context, waitTime, callback, reconTimes);
        }
        // This connection is used by connectDevice, writeBytes, the send chain and disconnect; it
        // is set only here.
        connection = created;
    }

    public BluetoothClient startSearch() {
        // Leaves without searching when there is no adapter or Bluetooth is off, so search state
        // stays as it was.
        if (!isAdapterAvailable()) {
            return this;
        }
        //* 如果蓝牙没有打开, 提示先打开蓝牙

        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(context, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
            return this;
        }
        Log.e("bluetoothCreator", "## 创建蓝牙连接，自动模式");
        searcher = new DefaultDeviceSearcher(context, searchCallback);
        // Resets the found flag and the retry count so each call gets a fresh set of four
        // searches.
        deviceFound = false;
        retryCount = 0;
        searcher.startSearch();
        return this;
    }


    /**
     * 获取用户信息
     * i: 用户Icon
     * n： 用户姓名
     * s： 用户性别
     * d： 用户Id
     *
     * @return
     */
    public String buildUserInfo() {
        // Without a token it returns an empty string, and the greeting then sends just the frame
        // "0".
        if (AuthManager.getInstance().getToken2() == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("i", AuthManager.getInstance().getCacheValue("icon_url"));
            object.put("n", AuthManager.getInstance().getCacheValue("username"));
            object.put("s", AuthManager.getInstance().getCacheValue("sex"));
            object.put("d", AuthManager.getInstance().getCacheValue("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Frames as decimal byte count plus payload. Example: "hi" is 2 bytes, so the frame is "2hi".
     * The count uses getBytes() in the platform charset, so it is a byte count, not a character
     * count.
     */
    public synchronized void sendText(String str) {
        byte[] array = ("" + str.getBytes().length).getBytes();
        byte[] s = new byte[array.length + str.getBytes().length];
        System.arraycopy(array, 0, s, 0, array.length);
        System.arraycopy(str.getBytes(), 0, s, array.length, str.getBytes().length);

        String a = new String(s);
        Log.e(TAG, "setMessage:  " + a + "size:" + s.length);
        // 2. 将数据放入队列中
        Queue<ByteData> data = CommonUtils.splitIntoPackets(s);
        // 3. 通过Handler发送消息通知取出待发送数据，具体数据保存在msg中
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = data;
        sendHandler.sendMessage(msg);
    }

    /**
     * 获取设备mac地址，连接目标设备
     *
     * @param btDevice 蓝牙设备实例
     */
    public BluetoothClient connectDevice(BluetoothDevice btDevice) {
        // The connection result is not returned here. It arrives later on receiveHandler as
        // message 4 or 6.
        Log.e("Debug-E", "bondAndConn");
        if (!isAdapterAvailable()) {
            return this;
        }
        try {
            // Only the MAC address is passed. Failures are printed and swallowed, so the caller
            // always gets this back for chaining.
            connection.connect(btDevice.getAddress(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * 数据通过包是连续存放在队列中的
     */

    public void enqueueData(String str, byte[] strBytes) {
        // 1. 待发送数据
        Log.e(TAG, "发送11:  " + str + "size:" + strBytes.length);

        // 2. 将数据放入队列中
        Queue<ByteData> data = CommonUtils.splitIntoPackets(strBytes);
        // 3. 通过Handler发送消息通知取出待发送数据，具体数据保存在msg中
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = data;
        sendHandler.sendMessage(msg);
    }

    public boolean isAdapterAvailable() {
        // A null default adapter means the phone has no Bluetooth; the user is told with a toast.
        if (bluetoothAdapter == null) {
            Toast.makeText(context, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    ///////////////////////////////////////  连接相关 //////////////////////////////////////

    public interface DataListener {
        /**
         * Implementations are cast to SportDeviceManager, which also receives parseData and
         * handleEvent.
         */
        void onConnectStateChanged(boolean connected);
    }

    /////////////////////////////////////////// 发送数据 /////////////////////////////////////////////

    /**
     * 发送单帧数据
     *
     * @param bytes
     */
    public synchronized void writeBytes(byte[] bytes) {
        try {
            connection.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the target and tries to turn Bluetooth on if it is off. The toast reports what
     * enable() returned, not a confirmed on state.
     */
    public BluetoothClient setTargetDevice(String macAddress) {
        this.targetDevice = macAddress;
        Log.e("Debug-E", "macAddress   " + macAddress);
        if (!isAdapterAvailable()) {
            return this;
        }

        if (!bluetoothAdapter.isEnabled()) {
            if (bluetoothAdapter.enable()) {
                Toast.makeText(context, "蓝牙打开成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "蓝牙打开失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("Debug-E", "蓝牙已打开");

        }
        return this;
    }

    /**
     * Closes the link, stops any search and drops buffered receive data; pending send messages are
     * not removed.
     */
    public void disconnect() {
        if (connection != null) {
            connection.close();
        }
        if (searcher != null) {
            searcher.stopSearch();
        }
        receiveBuffer.clear();
    }
}
