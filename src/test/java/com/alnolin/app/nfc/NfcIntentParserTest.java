package com.alnolin.app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the text records of a tag's NDEF message, and the tag id as hex. */
@RunWith(RobolectricTestRunner.class)
public class NfcIntentParserTest {

    private static Intent tag(String action, NdefRecord... records) {
        Intent intent = new Intent(action);
        if (records.length > 0) {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(records)});
        }
        return intent;
    }

    @Test
    public void aTagOfTextRecordsGivesTheirTexts() {
        Intent intent = tag(NfcAdapter.ACTION_NDEF_DISCOVERED,
                NdefRecord.createTextRecord("en", "MBH01A001112233445566"), NdefRecord.createTextRecord("zh", "一号跑步机"));
        assertEquals(Arrays.asList("MBH01A001112233445566", "一号跑步机"), new NfcIntentParser(intent).parseNdefTexts());
    }

    @Test
    public void aTagWithoutMessagesOrWithAnotherRecordKindGivesNothing() {
        assertNull(new NfcIntentParser(tag(NfcAdapter.ACTION_NDEF_DISCOVERED)).parseNdefTexts());
        assertNull(new NfcIntentParser(tag(NfcAdapter.ACTION_NDEF_DISCOVERED, NdefRecord.createTextRecord("en", "MBH"),
                NdefRecord.createMime("text/plain", "AA:BB:CC:DD:EE:FF".getBytes(StandardCharsets.UTF_8)))).parseNdefTexts());
        assertNull(new NfcIntentParser(tag(NfcAdapter.ACTION_TECH_DISCOVERED,
                NdefRecord.createTextRecord("en", "MBH"))).parseNdefTexts());
    }

    @Test
    public void theTagIdIsShownAsUpperCaseHexPairs() {
        assertEquals("04A10F00", NfcIntentParser.bytesToHex(new byte[]{0x04, (byte) 0xA1, 0x0F, 0x00}));
    }
}
