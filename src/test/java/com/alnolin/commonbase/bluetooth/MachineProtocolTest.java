package com.alnolin.commonbase.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.stub.server.StandInServer;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A machine over BLE as the app talks to it: BluetoothClient finds it by its Bluetooth name,
 * puts its notifications together and hands them to SportDeviceManager, which passes the values
 * on. JSON machines send "length{json}" messages, the others byte frames.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineProtocolTest {
    static final String NAME = "MBH01A001112233445566";

    /** What the manager passes on. */
    public static class Recorder implements SportDeviceManager.SportCallback {
        public final List<Boolean> states = new ArrayList<>();
        public final List<HashMap<String, Object>> messages = new ArrayList<>();
        public final List<String> fails = new ArrayList<>();
        public int ends;
        public int finishes;

        @Override
        public void onMessage(HashMap<String, Object> params) {
            messages.add(new HashMap<>(params));
        }

        @Override
        public void onFail(String error) {
            fails.add(error);
        }

        @Override
        public void onFinish(HashMap<String, Object> params) {
            finishes++;
        }

        @Override
        public void blueConnectState(boolean isconnect) {
            states.add(isconnect);
        }

        @Override
        public void onFristMessage(HashMap<String, Object> message) {
        }

        @Override
        public void onEnd() {
            ends++;
        }

        public HashMap<String, Object> last() {
            return messages.get(messages.size() - 1);
        }
    }

    private final Recorder recorder = new Recorder();
    private SportDeviceManager manager;
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        MachineLink.awaitRequestsDone();
        Backend.stop(server);
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Field instance = SportDeviceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = SportDeviceManager.getInstance();
    }

    /** The manager set up for a machine, found by its own search under the name it reads under "ads". */
    private MachineLink link(TrainType type, boolean bytes) {
        MachineLink machine = new MachineLink(NAME);
        HashMap<String, Object> params = new HashMap<>();
        params.put("macId", "112233445566");
        params.put("macType", "A001");
        params.put("ads", NAME);
        manager.connect(params, 0, bytes, type, recorder);
        machine.answerSearch();
        assertEquals(true, recorder.states.get(recorder.states.size() - 1));
        assertTrue(manager.isConnected());
        return machine;
    }

    @Test
    public void jsonMessagesArePutTogetherFromTheirPiecesAndPassedOnEndAndUnbindEndTheSession() {
        MachineLink machine = link(TrainType.RUN, false);

        machine.sendJson("{\"s\":\"85\",\"d\":\"2500\",\"t\":\"600\",\"c\":\"120\",\"g\":\"20\",\"h\":\"96\"}");
        HashMap<String, Object> message = recorder.last();
        assertEquals("85", JsonMapUtils.getString(message, "s"));
        assertEquals("2500", JsonMapUtils.getString(message, "d"));
        assertEquals("96", JsonMapUtils.getString(message, "h"));

        machine.sendJson("{\"sportsEnd\":1}");
        assertEquals(1, recorder.ends);
        machine.sendJson("{\"unbind\":1}");
        assertEquals(1, recorder.finishes);
        assertFalse("an unbound machine is let go", manager.isConnected());
    }

    @Test
    public void textToTheMachineIsPrefixedWithItsLengthAndWrittenIn20BytePieces() {
        MachineLink machine = link(TrainType.RUN, false);
        String command = "{\"setInclineDI\":1,\"setSpeedDI\":1}";
        // after connecting the client sends the user's card; then the command, pieces 180 ms apart
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        machine.run();
        int before = machine.written().size();
        manager.sendData(command);
        machine.run();
        for (int i = 0; i < 4; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(180));
            machine.collect();
        }
        StringBuilder sent = new StringBuilder();
        for (byte[] piece : machine.written().subList(before, machine.written().size())) {
            assertTrue(piece.length <= 20);
            sent.append(new String(piece, StandardCharsets.UTF_8));
        }
        assertEquals(command.length() + command, sent.toString());
    }

    @Test
    public void byteFramesOfABikeAreReadByTheBikeProtocol() {
        MachineLink machine = link(TrainType.BIKE1, true);
        // 0xAA head, machine type, 0x11 data: speed 25.5 km/h, 95 s, 1230 m, 48 kcal, resistance 6
        machine.send(MachineLink.bytes(0xAA, 0xAA, 0x01, 0x00, 0x00, 0x11, 0x00, 0xFF, 0x00, 95, 0x00, 123, 0x00, 48, 6));
        HashMap<String, Object> message = recorder.last();
        assertEquals(25.5f, (float) message.get("speed"), 0.001);
        assertEquals(95, message.get("totalTime"));
        assertEquals(1230, message.get("distance"));
        assertEquals(48, message.get("kcal"));
        assertEquals(6, message.get("incline"));
        assertEquals(false, message.get("isStop"));
    }
}
