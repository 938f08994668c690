package com.tormeria.mylibrary.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexUtilsTest {

    @Test
    public void bytesBecomeUnsignedValues() {
        assertEquals(Arrays.asList(171, 0, 255, 132), HexUtils.toIntList(new byte[]{(byte) 0xab, 0, (byte) 0xff, (byte) 0x84}));
        assertEquals(Collections.emptyList(), HexUtils.toIntList(null));
    }

    @Test
    public void concatAppendsAndAnEmptySecondPartGivesTheFirstBack() {
        byte[] first = {1, 2};
        assertArrayEquals(new byte[]{1, 2, 3}, HexUtils.concat(first, new byte[]{3}));
        assertSame(first, HexUtils.concat(first, new byte[0]));
        assertSame(first, HexUtils.concat(first, null));
    }

    @Test
    public void hexTextForLogs() {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        characteristic.setValue(new byte[]{(byte) 0xab, 0, (byte) 0xff});
        assertEquals("AB-00-FF", HexUtils.characteristicToHex(characteristic));
        // A value below 0x10 is written with its leading zero, spaced like the others
        assertEquals(" ab 05 ff", HexUtils.bytesToSpacedHex(new byte[]{(byte) 0xab, 5, (byte) 0xff}));
        assertNull(HexUtils.bytesToSpacedHex(new byte[0]));
    }
}
