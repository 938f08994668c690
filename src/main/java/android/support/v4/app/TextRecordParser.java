package android.support.v4.app;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Reads the text of an NFC Forum text record.
 */
public class TextRecordParser {

    /**
     * The record's text. The first payload byte holds the encoding (bit 7: UTF-16, else UTF-8)
     * and the length of the language code that follows it.
     *
     * @throws IllegalArgumentException when the record is not a text record
     */
    public static String parse(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN || !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            throw new IllegalArgumentException("not a text record");
        }
        byte[] payload = record.getPayload();
        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int languageLength = payload[0] & 0x3f;
        return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
    }
}
