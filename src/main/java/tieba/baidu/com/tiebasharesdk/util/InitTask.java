/*
 * Runs one init request on its own named thread and delivers an InitResult through the main
 * looper. The request carries app_id, player_id and client_version from SdkConfig2. Any exception
 * is logged and leaves the body null, and the result is still built and posted, so the caller
 * hears back on failure too. The callback field is read only inside the posted runnable, on the
 * main thread, so a callback set there after execute still gets the result if it is set before
 * that runnable runs.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.os.Handler;
import android.os.Looper;

import tieba.baidu.com.tiebasharesdk.InitCallBack;
import tieba.baidu.com.tiebasharesdk.InitResult;
import tieba.baidu.com.tiebasharesdk.SdkConfig2;
import tieba.baidu.com.tiebasharesdk.transfer.NetworkManager;
import tieba.baidu.com.tiebasharesdk.transfer.model.TransferRequest;

/** Asks the share server whether this app and player may share; the answer (an empty one on failure) comes back on the main thread. */
public class InitTask {
    private final String playerId, appId;
    private InitCallBack callback;

    public InitTask(String playerId, String appId) {
        this.playerId = playerId;
        this.appId = appId;
    }

    public void setCallback(InitCallBack callback) {
        this.callback = callback;
    }

    public void execute() {
        new Thread(() -> {
            String body = null;
            try {
                // With a null body the request is a form post, so these parameters go in the body.
                TransferRequest r = new TransferRequest(SdkConfig2.initSdkUrl, null);
                r.param("app_id", appId).param("player_id", playerId).param("client_version", String.valueOf(SdkConfig2.clientVersion));
                body = NetworkManager.getInstance().createTransfer(r).execute();
            } catch (Exception e) {
                LogUtils2.logError("init: " + e);
            }
            // Built from a null body when the request threw.
            InitResult result = new InitResult(body);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onInit(result);
            });
        }, "tbs-init").start();
    }
}
