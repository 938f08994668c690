package com.alnolin.commonbase.bluetooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.widget.TextView;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.http.HttpClient;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * A sport machine for the machine tests, played through Robolectric's Bluetooth shadows: it
 * answers the app's BLE search under its name, offers a service with a write and a notify
 * characteristic, sends frames as notifications in 20-byte pieces and keeps what the app writes.
 */
public final class MachineLink {
    public static final String ADDRESS = "11:22:33:44:55:66";
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    private final List<byte[]> written = new ArrayList<>();
    private byte[] lastPiece;

    public MachineLink(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
    }

    /** Answers the app's running searches (both kinds); true when one of them connects to the machine. */
    public boolean answerScan() {
        ShadowLooper.idleMainLooper();
        for (BluetoothAdapter.LeScanCallback found : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            found.onLeScan(device, -50, new byte[0]);
        }
        List<ScanCallback> callbacks = new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks());
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        ShadowLooper.idleMainLooper();
        return !shadowOf(device).getBluetoothGatts().isEmpty();
    }

    /** Answers the app's running search and completes the connection. */
    public void answerSearch() {
        assertTrue("the app connects", answerScan());
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        run();
    }

    /** The machine sends a frame, in pieces of at most 20 bytes as BLE carries them. */
    public void send(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            run();
        }
    }

    /** A JSON message as the JSON machines frame it: its byte length in digits, then the text. */
    public void sendJson(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        send((body.length + json).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper task by task, keeping each piece the app writes. */
    public void run() {
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        collect();
        while (!looper.isIdle()) {
            looper.runOneTask();
            collect();
        }
    }

    /** Keeps the piece the app wrote last, if it is new. */
    public void collect() {
        byte[] piece = gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
        if (piece != null && piece != lastPiece) {
            lastPiece = piece;
            written.add(piece);
        }
    }

    /** Everything the app wrote, in order, as text. */
    public String writtenText() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] piece : written) {
            all.write(piece, 0, piece.length);
        }
        return new String(all.toByteArray(), StandardCharsets.UTF_8);
    }

    public List<byte[]> written() {
        return written;
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The manager is a singleton; each test gets one made in its own app. */
    public static void freshManager() throws Exception {
        Field instance = SportDeviceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the panel that the screen started, as the system would, and answers the panel's search. */
    public Activity answerPanel(Activity from) throws Exception {
        Backend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        Activity panel = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        answerSearch();
        return panel;
    }

    /**
     * Waits until the app has no request under way (10 s at most). Tests call it before stopping
     * the backend: a request failing after its test has ended breaks NetCacheConfig's error codes
     * (their static set-up reads the app's resources) for the tests after it.
     */
    public static void awaitRequestsDone() throws Exception {
        Field field = HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient http = (OkHttpClient) field.get(HttpClient.getInstance());
        long end = System.currentTimeMillis() + 10000;
        while (http.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs in as the stand-in's user 1, as the login screen does. */
    public static void signIn() throws InterruptedException {
        AtomicReference<String> token = new AtomicReference<>();
        ApiClient.getInstance().loginByPhone("login", "13800000000", "123456",
                data -> token.set(JsonMapUtils.getString(data.getResultMap(), "token")));
        Backend.await(() -> token.get() != null);
        ProjectContext.helper.putString("token", token.get());
        ProjectContext.helper.putString("user_id", "1");
    }
}
