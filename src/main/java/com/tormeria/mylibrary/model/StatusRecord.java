package com.tormeria.mylibrary.model;

/**
 * The band's status reply (0x91); its value is the battery level in percent.
 */
public class StatusRecord {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
