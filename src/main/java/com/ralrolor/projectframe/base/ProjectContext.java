/*
 * Once created, this application publishes itself and a few app-wide objects through static
 * fields, and passes ResponseData between components over a local broadcast. onCreate must run
 * before broadcast, addListener or removeListener, because it creates and registers the receiver
 * those methods use. onTerminate undoes that setup.
 */
package com.ralrolor.projectframe.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.broadcast.Receiver;
import com.ralrolor.projectframe.util.PreferenceStore;

public class ProjectContext extends Application {

    public static ProjectContext instance;
    public static PreferenceStore helper;
    public static Resources resources;
    // The same application, for callers that only need a Context or an Application
    public static Context appContext;
    public static Context context;
    public static Application application;
    // The shared preferences file behind helper
    public static SharedPreferences preferences;
    private Receiver receiver;

    public void broadcast(ResponseData data) {
        // The action string must match the filter registered in onCreate, or the receiver never
        // sees the intent.
        Intent intent = new Intent("mbh.ProjectFrame.BROADCAST");
        // The extra is keyed by the ResponseData class name, which the receiving side needs in
        // order to read it back.
        intent.putExtra(ResponseData.class.getName(), data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void addListener(Receiver.DataListener dataListener) {
        // receiver is null until onCreate runs, so adding a listener earlier throws.
        receiver.addListener(dataListener);
    }

    public void removeListener(Receiver.DataListener dataListener) {
        receiver.removeListener(dataListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        context = this;
        appContext = getApplicationContext();
        resources = getResources();
        helper = PreferenceStore.getInstance(this);
        preferences = getSharedPreferences(NetCacheConfig.prefsName, Context.MODE_PRIVATE);

        // One receiver serves every listener, and addListener and removeListener both act on it.
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mbh.ProjectFrame.BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        resources = null;
        receiver.clearListeners();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        helper.release();


    }
}
