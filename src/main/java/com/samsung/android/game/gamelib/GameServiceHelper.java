/*
 * Binds to a remote scene SDK service over AIDL and forwards calls to it through the binder proxy.
 * bind() picks which of two packages hosts the service, and the proxy only arrives later in
 * onServiceConnected, which then notifies the BindListener set through registerBindListener. Each
 * forwarding method checks the shared binder field and returns a failure value (0, false or -1)
 * when there is no connection or the remote call throws. registerListener wraps the caller's
 * Listener in an AIDL stub so that service events reach it.
 */
package com.samsung.android.game.gamelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.game.neteasesdk.INeteaseSceneSdkListener;
import com.samsung.android.game.neteasesdk.INeteaseSceneSdkService;

public class GameServiceHelper {
    private final static String TAG = "GameServiceHelper";

    private Context mContext = null;
    /**
     * Set on connect and cleared on disconnect or unbind; while it is null, every forwarding
     * method returns its failure value.
     */
    private INeteaseSceneSdkService mGameServiceBinder = null;

    public interface Listener {
        void systemCallBack(int event);
    }

    public interface BindListener
    {
        void bindCallBack();
    }

    private Listener listener = null;
    private BindListener mBindListener = null;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "game service connect");
            // asInterface turns the raw IBinder into a typed proxy, and only after this assignment
            // can calls reach the service.
            mGameServiceBinder = INeteaseSceneSdkService.Stub.asInterface(service);
            if (mBindListener != null)
            {
                mBindListener.bindCallBack();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "game service disconnect");
            // Forwarding calls fail from here until the system reconnects the binding.
            mGameServiceBinder = null;
        }
    };

    public boolean bind(Context context) {
        mContext = context;

        String targetPkgName = "";
        final String ENHANCE_SERVICE_TARGET_PKG_OLD = "com.enhance.gameservice";
        final String ENHANCE_SERVICE_TARGET_PKG_NEW = "com.samsung.android.game.gos";
        PackageManager pm = mContext.getPackageManager();
        // getPackageInfo serves only as an existence check: it throws NameNotFoundException when
        // the package is absent. Without a PackageManager, the old package is used unchecked.
        if (pm != null) {
            try {
                // Prefer the new package; fall back to the old one if it isn't installed
                pm.getPackageInfo(ENHANCE_SERVICE_TARGET_PKG_NEW, PackageManager.GET_META_DATA);
                targetPkgName = ENHANCE_SERVICE_TARGET_PKG_NEW;
            } catch (PackageManager.NameNotFoundException ne) {
                Log.d(TAG,"New package doesn't exist.");
                targetPkgName = ENHANCE_SERVICE_TARGET_PKG_OLD;
            }
        } else {
            targetPkgName = ENHANCE_SERVICE_TARGET_PKG_OLD;
        }
        Log.d(TAG, "targetPkgName: " + targetPkgName);

        final String GAME_SERVICE_ACTION = "com.samsung.android.game.neteasesdk.SceneSdkService";
        Intent service = new Intent(GAME_SERVICE_ACTION);
        // An explicit package is needed because newer Android versions reject bindService with an
        // implicit intent.
        service.setPackage(targetPkgName);
        if (mContext != null) {
            // True means only that the bind request was accepted; the binder comes later through
            // the connection callback.
            boolean ret = mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindService. ret: " + ret);

            return ret;
        } else {
            return false;
        }
    }

    public void unbind() {
        // unbindService is reached only while a binder is held.
        if (mContext != null && mGameServiceBinder != null) {
            // Cleared before unbinding so that later calls fail fast instead of using the proxy.
            mGameServiceBinder = null;
            try {
                mContext.unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unbind can't be called. Error: " + e.getMessage());
            }
        }
    }

    public float getVersion() {
        if ( mGameServiceBinder == null) {
            Log.d(TAG,  "game service is not available");
            // 0 stands for an unavailable service and is also returned when the remote call
            // throws.
            return 0;
        }
        else{
            try{
                return mGameServiceBinder.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    public boolean init() {
        if ( mGameServiceBinder == null) {
            Log.d(TAG,  "game service is not available");
            return false;
        }
        else{
            try{
                return mGameServiceBinder.initNeteaseSceneSdk();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * -1 covers both a missing connection and a remote failure; any other value comes straight
     * from the service.
     */
    public int transferGameInfo(final String strInput) {
        if ( mGameServiceBinder == null) {
            Log.d(TAG,  "game service is not available");
            return -1;
        }
        else{
            try{
                return mGameServiceBinder.transferGameInfo(strInput);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    public int transferThreadId(String strInput) {
        if ( mGameServiceBinder == null) {
            Log.d(TAG,  "game service is not available");
            return -1;
        }
        else{
            try{
                return mGameServiceBinder.transferThreadId(strInput);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    public boolean registerListener(Listener inlistener) {
        // The listener is stored even without a connection, but the service is only told about it
        // when a binder exists, so calling this before the connection arrives returns false.
        listener = inlistener;
        if ( mGameServiceBinder == null)
        {
            return false;
        }
        else{
            // Passing null clears the listener on the service side.
            if (inlistener == null) {
                try{
                    return mGameServiceBinder.setNeteaseSceneSdkListener(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // The stub reads the listener field on each event, so a later registerListener call
            // changes which listener gets events.
            INeteaseSceneSdkListener.Stub callback = new INeteaseSceneSdkListener.Stub() {
                @Override public void systemCallBack(int event)
                {
                    listener.systemCallBack(event);
                }
            };
            try{
                return mGameServiceBinder.setNeteaseSceneSdkListener(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void registerBindListener(BindListener listener)
    {
        // This must be set before the connection arrives to be notified of it.
        mBindListener = listener;
    }
}
