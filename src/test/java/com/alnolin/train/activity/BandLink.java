package com.alnolin.train.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.ralrolor.projectframe.base.ProjectContext;
import com.tormeria.mylibrary.bluetooth.MessageSink;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

/**
 * The band for the band tests, played through Robolectric's Bluetooth shadows: it answers the
 * app's scan, offers the band's UART service, records every frame the app writes and sends frames
 * to the app as notifications.
 */
public final class BandLink {
    public static final String ADDRESS = "C8:0F:10:AA:BB:01";

    final BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
    BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;
    /** Frames the app wrote, put together from the written pieces. */
    public final List<byte[]> frames = new ArrayList<>();
    /** Every piece the app wrote, as written. */
    public final List<byte[]> pieces = new ArrayList<>();
    private byte[] lastPiece;
    private byte[] partial;

    /**
     * Forgets the link an earlier test left behind; call it first in a band test's set-up (and
     * release the link in the tear-down). The link is one per process, but each test runs in a new
     * Application: a link made in an earlier test keeps that test's context, Bluetooth adapter and
     * receivers, so it would search on an adapter nobody answers, and its release() would fail
     * unregistering from a context that is gone. It is therefore dropped without release().
     */
    public static void forgetEarlierLink() throws ReflectiveOperationException {
        instanceField().set(null, null);
        MessageSink.isConnected = false;
        MessageSink.connected = false;
    }

    /**
     * Ends the link, if any, at the end of a test whose app may have made one (e.g. a logout
     * forgets the band through it): released if it was made under this test's Application,
     * otherwise (left by an earlier test) only forgotten, see forgetEarlierLink().
     */
    public static void releaseLink() throws ReflectiveOperationException {
        MessageSink sink = (MessageSink) instanceField().get(null);
        if (sink == null) {
            return;
        }
        Field context = MessageSink.class.getDeclaredField("context");
        context.setAccessible(true);
        if (context.get(sink) == ProjectContext.instance) {
            sink.release();
        } else {
            forgetEarlierLink();
        }
    }

    private static Field instanceField() throws NoSuchFieldException {
        Field instance = MessageSink.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }

    /** Switches Bluetooth on, lets the app's search find the band and completes the connection. */
    public static BandLink connect() {
        BandLink band = new BandLink();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MessageSink.getInstance().connect(ADDRESS);
        band.answerScan();
        return band;
    }

    public void answerScan() {
        ShadowLooper.idleMainLooper();
        shadowOf(device).setName("JWHB-01");
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, new byte[0]);
        }
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(MessageSink.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(MessageSink.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(MessageSink.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        run();
        assertTrue("the band is connected", MessageSink.isConnected);
    }

    /** Runs the main looper one task at a time, keeping each piece the app writes. */
    public void run() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        collect();
        while (!looper.isIdle()) {
            looper.runOneTask();
            collect();
        }
    }

    private void collect() {
        if (gatt == null) {
            return;
        }
        byte[] piece = shadowOf(gatt).getLatestWrittenBytes();
        if (piece == null || piece == lastPiece) {
            return;
        }
        lastPiece = piece;
        pieces.add(piece);
        // The notification switch (descriptor value 01 00) is written the same way; frames start with 0xAB
        if (partial == null && (piece[0] & 0xff) != 0xab) {
            return;
        }
        byte[] data = partial == null ? piece : concat(partial, piece);
        int size = data.length < 3 ? Integer.MAX_VALUE : (((data[1] & 0xff) << 8) | (data[2] & 0xff)) + 3;
        if (data.length < size) {
            partial = data;
        } else {
            partial = null;
            frames.add(data);
        }
    }

    /** Runs the looper, keeping what the app writes, until the condition holds (10 s at most). */
    public void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run();
            Thread.sleep(10);
        }
        run();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Asks the stand-in (ask gets a consumer for the answer's text) and asks again after each
     * answer, until an answer passes; returns it.
     */
    public String askUntil(java.util.function.Consumer<java.util.function.Consumer<String>> ask, Predicate<String> ok)
            throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<String> answer = new java.util.concurrent.atomic.AtomicReference<>();
        java.util.concurrent.atomic.AtomicBoolean waiting = new java.util.concurrent.atomic.AtomicBoolean();
        until(() -> {
            if (answer.get() != null && ok.test(answer.get())) {
                return true;
            }
            if (!waiting.getAndSet(true)) {
                ask.accept(text -> {
                    answer.set(text);
                    waiting.set(false);
                });
            }
            return false;
        });
        return answer.get();
    }

    /** Signs in as the stand-in's user 1, as the login screen does. */
    public static void signIn() throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<String> token = new java.util.concurrent.atomic.AtomicReference<>();
        com.alnolin.commonbase.auth.ApiClient.getInstance().loginByPhone("login", "13800000000", "123456",
                data -> token.set(com.ralrolor.projectframe.util.JsonMapUtils.getString(data.getResultMap(), "token")));
        com.alnolin.app.Backend.await(() -> token.get() != null);
        com.ralrolor.projectframe.base.ProjectContext.helper.putString("token", token.get());
        com.ralrolor.projectframe.base.ProjectContext.helper.putString("user_id", "1");
    }

    /** The last frame the app wrote with this command byte, or null. */
    public byte[] lastFrame(int command) {
        for (int i = frames.size() - 1; i >= 0; i--) {
            if ((frames.get(i)[4] & 0xff) == command) {
                return frames.get(i);
            }
        }
        return null;
    }

    /** Runs the looper (and waits for network answers) until a written frame matches. */
    public byte[] await(int command, Predicate<byte[]> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            run();
            byte[] frame = lastFrame(command);
            if (frame != null && match.test(frame)) {
                return frame;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the band got no matching 0x" + Integer.toHexString(command) + " frame; got " + dump());
    }

    /** The band sends a frame: 0xAB, the length of what follows, 0xFF, the command, the values. */
    public void send(int command, int... values) {
        byte[] frame = new byte[values.length + 5];
        frame[0] = (byte) 0xab;
        frame[1] = (byte) ((values.length + 2) >> 8);
        frame[2] = (byte) (values.length + 2);
        frame[3] = (byte) 0xff;
        frame[4] = (byte) command;
        for (int i = 0; i < values.length; i++) {
            frame[5 + i] = (byte) values[i];
        }
        notifyRaw(frame);
    }

    /** The band notifies these bytes as they are, whole frames or not. */
    public void notifyRaw(byte[] value) {
        notify.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        run();
    }

    /** Clicks the view under root showing this text (e.g. a dialog's button). */
    public static void clickText(android.view.View root, String text) {
        android.view.View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private String dump() {
        List<String> out = new ArrayList<>();
        for (byte[] f : frames) {
            out.add(Arrays.toString(f));
        }
        return out.toString();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
