/*
 * Extracts text from the NDEF records of an NFC intent and offers a hex formatter for byte arrays.
 * parseNdefTexts handles only ACTION_NDEF_DISCOVERED intents and reads only the first message. It
 * returns that message's decoded text records on an all-or-nothing basis: one record that
 * TextRecordParser rejects makes the whole result null. Other actions, or an empty result, also
 * give null, never an empty list.
 */
package com.alnolin.app.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.support.v4.app.TextRecordParser;

import java.util.ArrayList;
import java.util.List;

public class NfcIntentParser {
    private Intent intent;

    public NfcIntentParser(Intent intent) {
        this.intent = intent;
    }

    public List<String> parseNdefTexts() {
        NdefMessage msgs[] = null;

        List<String> textRecords;

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            // Parse the intent
            Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            // Each parcelable in the extra is cast to NdefMessage, so an item of another type
            // throws ClassCastException out of this method.
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[0];
                byte[] payload = empty;
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty,
                        empty, payload);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};

            }
        }

        if (msgs != null && msgs.length != 0) {
            NdefMessage m = msgs[0];
            NdefRecord[] records = m.getRecords();
            textRecords = new ArrayList<String>();
            for (NdefRecord r : records) {
                // parsing throws for records that are not text records
                boolean isText = false;
                try {
                    // This first parse only probes for IllegalArgumentException; the second call
                    // produces the text, so every text record is parsed twice.
                    TextRecordParser.parse(r);
                    isText = true;
                } catch (IllegalArgumentException e) {
                }
                if (isText) {
                    textRecords.add(TextRecordParser.parse(r));
                } else {
                    return null;
                }
            }
        } else {
            textRecords = null;
        }
        if (textRecords == null || textRecords.size() == 0)
            return null;
        return textRecords;
    }

    // Hex string of the given bytes, two uppercase digits per byte
    public static String bytesToHex(byte[] bytes) {
        StringBuffer result = new StringBuffer(bytes.length);
        String buf;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps a negative byte into 0..255. For example, byte -1 becomes
            // 255, giving "ff", and byte 10 gives "a", which the check below pads to "0A".
            buf = Integer.toHexString(((int) bytes[i]) & 0xff);
            if (buf.length() < 2)
                result.append(0);
            result = result.append(buf.toUpperCase());
        }
        return result.toString();
    }
}
