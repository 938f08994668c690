/*
 * Lists connection kinds, each with a public numeric code and name; the codes skip 4, going from 3
 * to 5.
 */
package com.ralrolor.projectframe.util;

public enum NetworkType {

    NETWORK_UNKNOWN(0, ""),
    MOBILE_2G(1, ""),
    MOBILE_3G(2, ""),
    MOBILE_4G(3, ""),
    WIFI(5, ""),
    NoNetConnection(6, "");

    public int type;
    public String name;

    NetworkType(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
