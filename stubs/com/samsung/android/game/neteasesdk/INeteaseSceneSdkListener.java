// Stand-in for the AIDL interface of Samsung's game service (neteasesdk): the listener the service calls back.
package com.samsung.android.game.neteasesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INeteaseSceneSdkListener extends IInterface {
    String DESCRIPTOR = "com.samsung.android.game.neteasesdk.INeteaseSceneSdkListener";

    void systemCallBack(int event) throws RemoteException;

    abstract class Stub extends Binder implements INeteaseSceneSdkListener {
        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static INeteaseSceneSdkListener asInterface(IBinder b) {
            if (b == null) return null;
            IInterface local = b.queryLocalInterface(DESCRIPTOR);
            return local instanceof INeteaseSceneSdkListener ? (INeteaseSceneSdkListener) local : new Proxy(b);
        }

        @Override public IBinder asBinder() { return this; }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            systemCallBack(data.readInt());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements INeteaseSceneSdkListener {
            private final IBinder remote;

            Proxy(IBinder remote) { this.remote = remote; }

            @Override public IBinder asBinder() { return remote; }

            @Override
            public void systemCallBack(int event) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(event);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        }
    }
}
