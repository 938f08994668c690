package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for TodayStepCounter's step interface (com.today.step.lib, obfuscated name b_2), which
 * can't be had here: what a client bound to TodayStepService can ask. The service runs in the app's
 * process, so the binder is the service's own object.
 */
public interface b_2 extends IInterface {

    String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

    /** Today's steps so far. */
    int h() throws RemoteException;

    /** The service side; a(IBinder) gives a client the interface behind a binder. */
    abstract class a_2 extends Binder implements b_2 {

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        public static b_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (b_2) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
