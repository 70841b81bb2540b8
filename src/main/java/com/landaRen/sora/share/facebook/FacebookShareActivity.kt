/*
 * Runs the Facebook share dialog inside its own activity. doShare packs the content, the type code
 * and a Messenger flag into Intent extras, and onCreate reads them back. onCreate then picks
 * MessageDialog or ShareDialog, registers this activity as the callback and shows the dialog. The
 * dialog's result arrives through onActivityResult and is forwarded to the CallbackManager, which
 * calls onSuccess, onCancel or onError. Each of those reports to ShareManager and then finishes.
 */
package com.landaren.sora.share.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import com.landaren.sora.share.core.ShareManager

class FacebookShareActivity : FragmentActivity(), FacebookCallback<Sharer.Result> {

    companion object {

        /**
         * These keys are private, so only doShare can build an Intent that onCreate reads
         * correctly.
         */
        private const val KEY_SHARE_TYPE = "facebook_share_type"
        private const val KEY_SHARE_MESSENGER = "facebook_share_messenger"
        private const val KEY_CONTENT = "facebook_share_content"

        /**
         * 发起分享
         */
        fun doShare(
            activity: Activity,
            content: ShareContent<*, *>,
            shareType: String,
            shareToMessenger: Boolean = false,
        ) {
            val request = Intent(activity, FacebookShareActivity::class.java)
            request.putExtra(KEY_SHARE_TYPE, shareType)
            request.putExtra(KEY_SHARE_MESSENGER, shareToMessenger)
            request.putExtra(KEY_CONTENT, content)
            // The caller gets no result back, and the outcome reaches it only through ShareManager
            // events.
            activity.startActivity(request)
        }

    }

    /**
     * Lazy creation means one instance, made at registerCallback, also serves onActivityResult.
     */
    private val mCallbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = intent.getParcelableExtra<ShareContent<*, *>?>(KEY_CONTENT)
        // Missing content ends the activity with failure -2 before any dialog is built.
        if (content == null) {
            ShareManager.dispatchShareFailure(
                -2,
                "分享内容异常"
            )
            finish()
            return
        }
        // facebook 分享构建
        val shareDialog = if (intent.getBooleanExtra(KEY_SHARE_MESSENGER, false)) {
            MessageDialog(this)
        } else {
            ShareDialog(this)
        }
        // This must happen before show, or results would not reach this activity's callbacks.
        shareDialog.registerCallback(mCallbackManager, this)
        if (shareDialog.canShow(content)) {
            shareDialog.show(content)
            ShareManager.dispatchShareStart()
        } else {
            // The type is used only in the unsupported report, and falls back to "Unknown" if the
            // extra is missing.
            val type = intent.getStringExtra(KEY_SHARE_TYPE) ?: "Unknown"
            ShareManager.dispatchUnSupport(type, "分享数据类型不支持")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, none of the three callbacks below would ever fire, and the
        // activity would stay open.
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(result: Sharer.Result) {
        ShareManager.dispatchShareSuccess()
        finish()
    }

    override fun onCancel() {
        ShareManager.dispatchShareCancel()
        finish()
    }

    override fun onError(error: FacebookException) {
        // Code -1 marks SDK-reported errors, while -2 marks content problems found locally.
        ShareManager.dispatchShareFailure(-1, error.message ?: "Unknown")
        finish()
    }

}
