package com.tormeria.mylibrary.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormeria.mylibrary.ProtocolFlags;
import com.tormeria.mylibrary.model.BloodOxygenRecord;
import com.tormeria.mylibrary.model.BloodPressureRecord;
import com.tormeria.mylibrary.model.DeviceSettings;
import com.tormeria.mylibrary.model.HeartRateRecord;
import com.tormeria.mylibrary.model.SleepRecord;
import com.tormeria.mylibrary.model.StatusRecord;
import com.ralrolor.projectframe.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The band's frames as MessageParser reads them: 0xAB, length, 0xFF, command byte at 4, values from 5. */
@RunWith(RobolectricTestRunner.class)
public class MessageParserTest {
    private final MessageParser parser = MessageParser.getInstance();

    @Before
    public void setUp() {
        ProtocolFlags.v9VersionOrGreater = false;
        ProtocolFlags.bloodPressureOnly = false;
    }

    private static List<Integer> frame(int command, int... values) {
        List<Integer> frame = new ArrayList<>();
        frame.add(0xab);
        frame.add(0);
        frame.add(values.length + 2);
        frame.add(0xff);
        frame.add(command);
        for (int value : values) {
            frame.add(value);
        }
        return frame;
    }

    @Test
    public void liveAndMeasuredReadingsAreReadFromTheSeventhByte() {
        long before = System.currentTimeMillis();
        HeartRateRecord live = (HeartRateRecord) parser.parse(frame(0x84, 0, 76));
        assertEquals(76, live.getHeartRate());
        assertTrue(live.getTimeInMillis() >= before);

        assertEquals(64, ((HeartRateRecord) parser.parse(frame(0x31, 0x09, 64))).getHeartRate());
        assertEquals(97, ((BloodOxygenRecord) parser.parse(frame(0x31, 0x12, 97))).getBloodOxygen());
        BloodPressureRecord pressure = (BloodPressureRecord) parser.parse(frame(0x31, 0x22, 131, 85));
        assertEquals(131, pressure.getBloodPressureHigh());
        assertEquals(85, pressure.getBloodPressureLow());
    }

    @Test
    public void framesNotStartingWithTheMarkerAndUnknownCommandsGiveNothing() {
        List<Integer> notAFrame = frame(0x84, 0, 76);
        notAFrame.set(0, 0xaa);
        assertNull(parser.parse(notAFrame));
        assertNull(parser.parse(frame(0x40, 1, 2)));
    }

    @Test
    public void theStatusReplyCarriesTheBatteryInItsEighthByte() {
        assertEquals(64, ((StatusRecord) parser.parse(frame(0x91, 0, 0, 64))).getStatus());
    }

    @Test
    public void theDeviceInfoGivesTheVersionsAndSetsWhatTheProtocolAllows() {
        DeviceSettings settings = (DeviceSettings) parser.parse(frame(0x92, 0, 2, 30, 0, 0, 0, 0, 0, 0, 0, 0, 11));
        assertEquals(2.30f, settings.getFirmwareVersion(), 0.001f);
        assertEquals(11, settings.getProtocolVersion());
        assertTrue(ProtocolFlags.v9VersionOrGreater);
        assertFalse(ProtocolFlags.bloodPressureOnly);

        ProtocolFlags.v9VersionOrGreater = false;
        parser.parse(frame(0x92, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 12));
        assertTrue(ProtocolFlags.bloodPressureOnly);
        assertFalse(ProtocolFlags.v9VersionOrGreater);
    }

    @Test
    public void storedRecordsAreReadWithTheTimeOfTheirDateBytes() {
        HeartRateRecord stored = (HeartRateRecord) parser.parse(frame(0x51, 0x11, 24, 5, 4, 9, 30, 66));
        assertEquals(66, stored.getHeartRate());
        assertEquals(DateUtils.parseDateTime("2024-05-04 09:30:00"), stored.getTimeInMillis());
        BloodOxygenRecord oxygen = (BloodOxygenRecord) parser.parse(frame(0x51, 0x12, 24, 5, 4, 9, 30, 95));
        assertEquals(95, oxygen.getBloodOxygen());
        assertTrue(parser.parse(frame(0x51, 0x08, 0, 1, 44, 0, 1, 200, 5, 10, 2, 5, 1)) instanceof SleepRecord);
    }

    @Test
    public void aBandOfProtocolTwelveHasItsStoredRecordsSkipped() {
        ProtocolFlags.bloodPressureOnly = true;
        assertNull(parser.parse(frame(0x51, 0x11, 24, 5, 4, 9, 30, 66)));
    }
}
