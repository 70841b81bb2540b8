/*
 * Finishes a share after the picture upload: it ends the progress indication, then either shows a
 * failure toast or passes the content and the upload result to the share helper.
 */
package tieba.baidu.com.tiebasharesdk;

import android.widget.Toast;

import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;
import tieba.baidu.com.tiebasharesdk.util.ShareHelper;
import tieba.baidu.com.tiebasharesdk.util.ShareResultCallback;
import tieba.baidu.com.tiebasharesdk.util.model.ShareResult;

final class ShareResultHandler implements ShareResultCallback {

    final ImgShareContent content;

    ShareResultHandler(ImgShareContent content) {
        this.content = content;
    }

    @Override
    public void onShareResult(ShareResult result) {
        // The end step mirrors how the share began: the SDK's own dialog is used when no share
        // callback is set, and the app's onStart otherwise, so this dismisses that dialog or calls
        // onEnd to match.
        if (TiebaShareSDK.mTiebaShareCallBack == null) {
            if (TiebaShareSDK.mProgressDialog != null && TiebaShareSDK.mProgressDialog.isShowing()) {
                TiebaShareSDK.mProgressDialog.dismiss();
                TiebaShareSDK.mProgressDialog = null;
            }
        } else {
            TiebaShareSDK.mTiebaShareCallBack.onEnd();
        }

        // A null result or a result code of 0 is treated as a failed upload; any other code
        // continues the share.
        if (result == null || result.resultCode == 0) {    //图片上传失败
            Toast.makeText(TiebaShareSDK.mContext, "分享失败", Toast.LENGTH_LONG).show();
        } else {
            ShareHelper.share(TiebaShareSDK.mContext, content, result);
        }
    }
}
