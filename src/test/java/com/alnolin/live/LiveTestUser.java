package com.alnolin.live;

import com.alnolin.app.Backend;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;

import java.util.concurrent.atomic.AtomicReference;

/** Signs a stand-in user in the way the login screen does, so the screens send their token. */
public final class LiveTestUser {
    private LiveTestUser() {
    }

    /** Signs in with the stand-in's password 123456 and stores the user as the app does. */
    public static void signIn(String phone) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        ApiClient.getInstance().loginByPhone("login", phone, "123456", data -> {
            AuthManager.getInstance().saveUserInfo(data, phone);
            done.set(true);
        });
        Backend.await(done::get);
    }
}
