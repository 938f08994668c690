/*
 * Declares a Binder interface with a single locate call on a Bundle, plus the usual Stub and Proxy
 * pair. Stub.asInterface returns a same-process implementation when the binder has one, and
 * otherwise wraps the binder in a Proxy that marshals each call into a Parcel and sends it with
 * transact. The descriptor string must be the same in asInterface and locate.
 */
package app.location;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LocationService extends IInterface {

    int locate(final Bundle p0) throws RemoteException;

    public abstract static class Stub extends Binder implements LocationService {
        public static LocationService asInterface(final IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface finds an implementation only when the binder lives in this
            // process; the instanceof check keeps an unrelated local object from being cast.
            final IInterface localInterface = iBinder.queryLocalInterface("com.amap.api.service.locationprovider.ILocationProviderService");
            if (localInterface != null && localInterface instanceof LocationService) {
                return (LocationService) localInterface;
            }
            return new Proxy(iBinder);
        }

        private static final class Proxy implements LocationService {
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int locate(final Bundle bundle) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.amap.api.service.locationprovider.ILocationProviderService");
                    // A leading 1 or 0 flag tells the receiver whether a Bundle follows.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows any exception the remote side reported, before the
                    // result is read.
                    reply.readException();
                    final int result = reply.readInt();
                    // A nonzero flag means the remote sent back a Bundle, which is read into the
                    // caller's bundle in place.
                    if (reply.readInt() != 0) {
                        bundle.readFromParcel(reply);
                    }
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
