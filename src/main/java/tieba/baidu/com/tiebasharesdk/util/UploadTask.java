/*
 * Takes its bytes from whichever source the constructor set, the bitmap or the file path, and
 * prepares them on its own thread. It sends them as the request body, with app_id in the query.
 * The result starts at resultCode 0 and is replaced only when the server's JSON has error_code 0.
 * So a thrown exception, a non-JSON reply or any other code leaves it at 0, with the reason
 * logged. The callback is read only in the runnable posted to the main looper.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import tieba.baidu.com.tiebasharesdk.SdkConfig2;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.transfer.NetworkManager;
import tieba.baidu.com.tiebasharesdk.transfer.model.TransferRequest;
import tieba.baidu.com.tiebasharesdk.util.model.ShareResult;

/** Uploads the picture to the share server; the result (code 0 on any failure) comes back on the main thread. */
public class UploadTask {
    private final Bitmap bitmap;
    private final String path;
    private ShareResultCallback callback;

    public UploadTask(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.path = null;
    }

    public UploadTask(String path) {
        this.bitmap = null;
        this.path = path;
    }

    public void setCallback(ShareResultCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        new Thread(() -> {
            ShareResult result = new ShareResult(0, null);
            try {
                byte[] bytes;
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // JPEG at quality 90 of 100; JPEG keeps no alpha, so transparent pixels do not
                    // survive.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    bytes = out.toByteArray();
                } else {
                    // Reached only through the path constructor, so path is set here.
                    bytes = Files.readAllBytes(new File(path).toPath());
                }
                TransferRequest r = new TransferRequest(SdkConfig2.uploadPictureUrl, bytes);
                r.param("app_id", TiebaShareSDK.mAppId);
                // A reply that is not a JSON object makes the constructor throw, which lands in
                // the catch below.
                JSONObject answer = new JSONObject(NetworkManager.getInstance().createTransfer(r).execute());
                // A missing error_code reads as -1 and fails; a success without pic_info gives
                // resultCode 1 with an empty picInfo.
                if (answer.optInt("error_code", -1) == 0) result = new ShareResult(1, answer.optString("pic_info"));
                else LogUtils2.logError("upload: " + answer.optString("error_msg"));
            } catch (Exception e) {
                LogUtils2.logError("upload: " + e);
            }
            // The lambda needs an effectively final variable, and result is reassigned above.
            ShareResult done = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onShareResult(done);
            });
        }, "tbs-upload").start();
    }
}
