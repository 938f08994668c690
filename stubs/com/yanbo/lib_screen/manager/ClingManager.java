package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.RemoteItem;

/**
 * Stand-in for lib_screen's Cling manager (yanbo's DLNA casting module, not published): holds the
 * media item that a new cast plays.
 */
public class ClingManager {
    private static ClingManager instance;

    private RemoteItem remoteItem;

    private ClingManager() {
    }

    public static synchronized ClingManager getInstance() {
        if (instance == null) {
            instance = new ClingManager();
        }
        return instance;
    }

    public RemoteItem getRemoteItem() {
        return remoteItem;
    }

    public void setRemoteItem(RemoteItem remoteItem) {
        this.remoteItem = remoteItem;
    }
}
