package com.tormeria.mylibrary;

/**
 * What the connected band's protocol version allows. MessageParser sets them from the device-info
 * reply (0x92); MessageSink clears them when a band connects, before asking for that reply.
 */
public class ProtocolFlags {

    /** Protocol versions 11, 13, 14 and 15: stored records (0x51) are parsed. */
    public static boolean v9VersionOrGreater;

    /** Protocol version 12: stored records (0x51) are not parsed. */
    public static boolean bloodPressureOnly;
}
