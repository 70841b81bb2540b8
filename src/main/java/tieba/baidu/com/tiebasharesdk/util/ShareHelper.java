/*
 * Builds the share-page intent from the content, the SDK's mAppId and an optional upload result,
 * and starts it from any kind of context. sign returns Md5Utils' MD5 of the given string.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import tieba.baidu.com.tiebasharesdk.TbShareWebviewActivity;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;
import tieba.baidu.com.tiebasharesdk.util.model.ShareResult;

public class ShareHelper {
    /** Opens the share page for the content, with the uploaded picture when there is one. */
    public static void share(Context context, ImgShareContent content, ShareResult result) {
        Intent intent = new Intent(context, TbShareWebviewActivity.class)
                .putExtra(TbShareWebviewActivity.EXTRA_APP_ID, TiebaShareSDK.mAppId)
                .putExtra(TbShareWebviewActivity.EXTRA_TITLE, content.getTitle())
                .putExtra(TbShareWebviewActivity.EXTRA_IMG_INFO, result == null ? null : StringUtils.encode(result.picInfo))
                .putExtra(TbShareWebviewActivity.EXTRA_REWARD_PARAM, content.getmRewardParam());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Signature of the page's query: its MD5. */
    public static String sign(String param) {
        return Md5Utils.md5String(param);
    }
}
