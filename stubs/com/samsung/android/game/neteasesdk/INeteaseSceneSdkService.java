// Stand-in for the AIDL interface of Samsung's game service (neteasesdk): the calls a game makes on it.
package com.samsung.android.game.neteasesdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INeteaseSceneSdkService extends IInterface {
    String DESCRIPTOR = "com.samsung.android.game.neteasesdk.INeteaseSceneSdkService";
    int T_VERSION = IBinder.FIRST_CALL_TRANSACTION, T_INIT = T_VERSION + 1, T_GAME_INFO = T_VERSION + 2,
            T_THREAD_ID = T_VERSION + 3, T_LISTENER = T_VERSION + 4;

    float getVersion() throws RemoteException;

    boolean initNeteaseSceneSdk() throws RemoteException;

    int transferGameInfo(String json) throws RemoteException;

    int transferThreadId(String json) throws RemoteException;

    boolean setNeteaseSceneSdkListener(INeteaseSceneSdkListener listener) throws RemoteException;

    abstract class Stub extends Binder implements INeteaseSceneSdkService {
        public Stub() { attachInterface(this, DESCRIPTOR); }

        public static INeteaseSceneSdkService asInterface(IBinder b) {
            if (b == null) return null;
            IInterface local = b.queryLocalInterface(DESCRIPTOR);
            return local instanceof INeteaseSceneSdkService ? (INeteaseSceneSdkService) local : new Proxy(b);
        }

        @Override public IBinder asBinder() { return this; }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < T_VERSION || code > T_LISTENER) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            switch (code) {
                case T_VERSION: reply.writeFloat(getVersion()); break;
                case T_INIT: reply.writeInt(initNeteaseSceneSdk() ? 1 : 0); break;
                case T_GAME_INFO: reply.writeInt(transferGameInfo(data.readString())); break;
                case T_THREAD_ID: reply.writeInt(transferThreadId(data.readString())); break;
                default: reply.writeInt(setNeteaseSceneSdkListener(
                        INeteaseSceneSdkListener.Stub.asInterface(data.readStrongBinder())) ? 1 : 0);
            }
            return true;
        }

        private static class Proxy implements INeteaseSceneSdkService {
            private final IBinder remote;

            Proxy(IBinder remote) { this.remote = remote; }

            @Override public IBinder asBinder() { return remote; }

            private Parcel call(int code, Object arg) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg instanceof String) data.writeString((String) arg);
                    else if (code == T_LISTENER) data.writeStrongBinder(arg == null ? null : ((IInterface) arg).asBinder());
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private static int readInt(Parcel reply) {
                try { return reply.readInt(); } finally { reply.recycle(); }
            }

            @Override public float getVersion() throws RemoteException {
                Parcel r = call(T_VERSION, null);
                try { return r.readFloat(); } finally { r.recycle(); }
            }

            @Override public boolean initNeteaseSceneSdk() throws RemoteException { return readInt(call(T_INIT, null)) != 0; }

            @Override public int transferGameInfo(String json) throws RemoteException { return readInt(call(T_GAME_INFO, json)); }

            @Override public int transferThreadId(String json) throws RemoteException { return readInt(call(T_THREAD_ID, json)); }

            @Override public boolean setNeteaseSceneSdkListener(INeteaseSceneSdkListener l) throws RemoteException {
                return readInt(call(T_LISTENER, l)) != 0;
            }
        }
    }
}
