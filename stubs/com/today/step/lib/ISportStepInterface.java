package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for TodayStepCounter's step interface ISportStepInterface (com.today.step.lib), which
 * can't be had here: what a client bound to TodayStepService can ask. The service runs in the app's
 * process, so the binder is the service's own object.
 */
public interface ISportStepInterface extends IInterface {

    String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

    /** Today's steps so far. */
    int getCurrentTimeSportStep() throws RemoteException;

    /** The service side; asInterface(IBinder) gives a client the interface behind a binder. */
    abstract class Stub extends Binder implements ISportStepInterface {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISportStepInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (ISportStepInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
