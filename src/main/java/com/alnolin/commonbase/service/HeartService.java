/*
 * Keeps the step-counting service running and bound for as long as this service lives. onCreate
 * initialises TodayStepManager and builds the one Intent that targets TodayStepService. Each
 * onStartCommand fills that Intent with the user id, token and a zero step value, starts the
 * service and rebinds to it. onDestroy reads the total once more, uploads it, unbinds and stops
 * the step service. stepSum is shared by the connection callback and onDestroy, and onCreate must
 * run before onStartCommand because stepIntent is created there.
 */
package com.alnolin.commonbase.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

/**
 * Starts and binds TodayStepService, keeps the step total read when the binding connects, and
 * uploads the current total when this service is destroyed.
 */
public class HeartService extends Service {

    /**
     * Set only in onStartCommand; an earlier connection is unbound before it is replaced, so this
     * service holds at most one binding.
     */
    private ServiceConnection connection;
    /**
     * Stays null until onServiceConnected runs, which is why onDestroy checks it before the final
     * read.
     */
    private ISportStepInterface stepService;
    private Intent stepIntent;
    /**
     * Starts at 0 and is overwritten by each successful read.
     */
    private int stepSum;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new empty Binder with no methods, so a client learns only that the bind
        // succeeded.
        return new StepBinder();
    }

    private class StepBinder extends Binder { }


    @Override
    public void onCreate() {
        super.onCreate();
        AuthManager.getInstance().getCacheValue("user_id");
        TodayStepManager.init(getApplication());
        stepIntent = new Intent(this, TodayStepService.class);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count is read again here; if the binding never connected, 0 is uploaded. The upload
        // result is ignored.
        try {
            if (stepService != null) stepSum = stepService.getCurrentTimeSportStep();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The int is sent as its decimal text; for example, 1234 becomes "1234".
        ApiClient.getInstance().uploadFootstep(stepSum + "", result -> {});
        // Unbinding before stopService matters because a started service that still has a
        // BIND_AUTO_CREATE client is not destroyed by stopService alone.
        if (connection != null)unbindService(connection);
        stopService(stepIntent);
        Log.d("Debug-D","销毁service");
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {
        Log.i("Debug-I","onStartCommand");

        // The same Intent object is reused, so each start overwrites the extras from the previous
        // one.
        stepIntent.putExtra("intent_user_id", AuthManager.getInstance().getCacheValue("user_id"));
        stepIntent.putExtra("intent_user_step", 0.0f);
        stepIntent.putExtra("intent_user_TOKEN", AuthManager.getInstance().getToken2());
        startService(stepIntent);

        if (connection != null) unbindService(connection);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                stepService = ISportStepInterface.Stub.asInterface(service);
                try {
                    // The total is read only when the binding connects and is not refreshed again
                    // until onDestroy.
                    stepSum = stepService.getCurrentTimeSportStep();
                    Log.i("Debug-I","mStepSum:" + stepSum);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) { }
        };

        // BIND_AUTO_CREATE creates TodayStepService if it is not already running.
        bindService(stepIntent, connection, BIND_AUTO_CREATE);

        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

}
