package com.alnolin.app.nfc;

import android.content.Intent;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;

/**
 * An NFC tag for the NFC tests: an NDEF tag held to the phone, played through Android's own tag
 * classes with a tag service that answers from memory (reads give the message, writes replace it).
 */
public final class MachineTag {
    public static final byte[] ID = {0x04, (byte) 0xA1, 0x0F, 0x33};
    public NdefMessage message;

    public MachineTag(NdefMessage message) {
        this.message = message;
    }

    public Tag tag() {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ndefRead":
                            return message;
                        case "ndefWrite":
                            message = (NdefMessage) args[1];
                            return 0;
                        case "connect":
                        case "reconnect":
                        case "formatNdef":
                        case "ndefMakeReadOnly":
                        case "setTimeout":
                        case "getTimeout":
                            return 0;
                        case "getMaxTransceiveLength":
                            return 253;
                        case "getTechList":
                            return new int[]{TagTechnology.NDEF};
                        case "asBinder":
                        case "transceive":
                        case "rediscover":
                            return null;
                        case "resetTimeouts":
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "MachineTag";
                        default:
                            // isNdef, isPresent, ndefIsWritable, canMakeReadOnly, isTagUpToDate, ...
                            return true;
                    }
                });
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 496);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Tag tag = new Tag(ID, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 1, 0L, service);
        // Robolectric's shadow of Ndef.connect() only marks itself connected; the real one also
        // marks the tag, which reading and writing check
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    /** The intent the system hands to the app for this tag. */
    public Intent intent() {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag());
        intent.putExtra(NfcAdapter.EXTRA_ID, ID);
        if (message != null) {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
        }
        return intent;
    }
}
