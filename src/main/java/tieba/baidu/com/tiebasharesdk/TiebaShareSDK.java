/*
 * Static entry point that holds the SDK's shared state and drives sharing. init stores the
 * application, activity and ids and starts an asynchronous initialization request. Through
 * SdkInitListener, that request's result overwrites the init flag and reaches the app's callback.
 * shareContent checks the flag and the content: content with a bitmap or file path is uploaded
 * first while progress is shown, then ShareResultHandler finishes the share. Content without a
 * picture is shared at once. Most fields are package-visible so the listeners in this package can
 * read and update them.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

import tieba.baidu.com.tiebasharesdk.util.LogUtils2;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;
import tieba.baidu.com.tiebasharesdk.util.ActivityUtils;
import tieba.baidu.com.tiebasharesdk.util.InitTask;
import tieba.baidu.com.tiebasharesdk.util.ShareHelper;
import tieba.baidu.com.tiebasharesdk.util.StringUtils;
import tieba.baidu.com.tiebasharesdk.util.UploadTask;

public class TiebaShareSDK {
    public static boolean mIsDebug;    //是否是debug版本
    static boolean mIsInit;    //是否初始化成功
    static Activity mContext;

    private static String mPlayerId;

    public static String mAppId;

    public static Application mApplication;
    static InitCallBack mInitCallBack;
    static ProgressDialog mProgressDialog;
    static TiebaShareCallBack mTiebaShareCallBack;

    /**
     * 初始化
     *
     * @param application    android application对象
     * @param activity       用于分享的activity
     * @param tbsAppId       应用id
     * @param tbsAppPlayerId player id
     */
    public static void init(Application application, Activity activity, String tbsAppId, String tbsAppPlayerId) {

        // A null application or activity leaves all state unchanged and sends no request.
        if (application == null || activity == null) {
            return;
        }
        // True from here until SdkInitListener replaces it with the reply's outcome, so
        // shareContent called before the reply arrives passes the check.
        mIsInit = true;
        mApplication = application;
        mContext = activity;
        mAppId = tbsAppId;
        mPlayerId = tbsAppPlayerId;
        LogUtils2.addAllowedPrefix("tieba.baidu.com.tiebasharesdk");
        InitTask initTask = new InitTask(mPlayerId, mAppId);
        initTask.setCallback(new SdkInitListener());
        initTask.execute();
    }

    /**
     * 设置初始化回调
     *
     * @param icb 初始化回调
     */
    public static void setInitCallBack(InitCallBack icb) {
        mInitCallBack = icb;
    }

    /**
     * 设置是否是调试模式
     *
     * @param debug true or false
     */
    public static void setIsDebug(boolean debug) {
        mIsDebug = debug;
    }

    /**
     * 分享回调
     *
     * @param tcb 设置好,可以统计分享结果
     */
    public static void setTiebaShareCallBack(TiebaShareCallBack tcb) {
        mTiebaShareCallBack = tcb;
    }

    /**
     * 分享
     *
     * @param content 分享的内容,不能为空
     */
    public static void shareContent(ImgShareContent content) {
        if (!mIsInit) {
            LogUtils2.logError("sdk初始化失败");
            return;
        }
        if (content == null || !content.checkArgs()) {
            LogUtils2.logError("分享内容不完整");
            return;
        }

        UploadTask upload = null;

        // A bitmap takes priority over a file path when both are set.
        if (content.getImg() != null) {
            upload = new UploadTask(content.getImg());
        } else if (!StringUtils.isEmpty(content.getImgPath())) {
            upload = new UploadTask(content.getImgPath());
        }

        if (upload != null) {
            if (mTiebaShareCallBack == null) {
                if (mProgressDialog == null) {
                    // ShareResultHandler dismisses this dialog and clears the field, so the next
                    // share usually creates a new one; the else branch reshows a dialog that is
                    // still held.
                    mProgressDialog = ProgressDialog.show(mContext, "", "分享中", true, false, null);
                } else {
                    ActivityUtils.showDialog(mProgressDialog,mContext);
                }
            } else {
                mTiebaShareCallBack.onStart();
            }
            upload.setCallback(new ShareResultHandler(content));
            upload.execute();
        } else {
            ShareHelper.share(mContext, content, null);
        }
    }
}
