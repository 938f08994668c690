package com.alnolin.commonbase.ui;

/**
 * Collects the pieces of one message of a known length. Unfilled bytes stay 0, so a 0 in the
 * last place means the message is not complete yet.
 */
public class ReceiveBuffer {
    private byte[] bytes = new byte[0];
    private int length;

    /** Starts a new message of this many bytes. */
    public void allocate(int size) {
        bytes = new byte[size];
        length = 0;
    }

    /** Adds a piece after the ones before; what does not fit is dropped. */
    public void append(byte[] data) {
        int n = Math.min(data.length, bytes.length - length);
        System.arraycopy(data, 0, bytes, length, n);
        length += n;
    }

    /** The whole message buffer, filled or not. */
    public byte[] getBytes() {
        return bytes;
    }

    public void clear() {
        bytes = new byte[0];
        length = 0;
    }
}
