package com.alnolin.live;

import com.alnolin.app.Backend;

/** Signs a stand-in user in the way the login screen does, so the screens send their token. */
public final class LiveTestUser {
    private LiveTestUser() {
    }

    /** Signs in with the stand-in's password 123456 and stores the user as the app does. */
    public static void signIn(String phone) throws InterruptedException {
        Backend.signIn(phone);
    }
}
