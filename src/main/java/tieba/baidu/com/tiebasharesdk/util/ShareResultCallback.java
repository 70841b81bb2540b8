/*
 * Receives the outcome of a picture upload; UploadTask calls it on the main thread.
 */
package tieba.baidu.com.tiebasharesdk.util;

import tieba.baidu.com.tiebasharesdk.util.model.ShareResult;

public interface ShareResultCallback {
    void onShareResult(ShareResult result);
}
