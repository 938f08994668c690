package com.yanbo.lib_screen.listener;

/**
 * Stand-in for lib_screen's list click listener (yanbo's DLNA casting module, not published): a
 * tap on an entry of the device list, with the entry.
 */
public abstract class ItemClickListener {

    public abstract void onItemAction(int position, Object entity);
}
