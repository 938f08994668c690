package com.alnolin.commonbase.helper;

import com.ralrolor.projectframe.util.CacheManager;

/**
 * The part of the app start that may run off the main thread. BaseContext.init starts init() on a
 * thread of its own and goes on without waiting for it.
 */
public class InitHelper {

    private static InitHelper instance;

    private InitHelper() {
    }

    public static synchronized InitHelper getInstance() {
        if (instance == null) {
            instance = new InitHelper();
        }
        return instance;
    }

    /**
     * Opens the network cache, which makes its folder on disk, so the first requests of the
     * screens don't do that on the main thread.
     */
    public void init() {
        CacheManager.getInstance();
    }
}
