/*
 * Drives a browser-based Twitter sign-in. It builds a sign-in URL tied to a per-attempt message id
 * and registers a "twitter" deep-link listener. It then opens the URL in Custom Tabs, or in an
 * external browser if Custom Tabs fails. When the deep link arrives, handleTwitterScheme accepts
 * the token only if the link's message_id equals the generated one, and the callback gets Success
 * with that token or Failure with ACCESS_TOKEN_ERROR. If neither browser route can be launched,
 * the callback gets Failure with WEB_ERROR.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import androidx.browser.customtabs.CustomTabsIntent
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.webview.loadTwitterSignInV2Web
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.dalvivex.sdk.platform.SchemeActivity

object TwitterLoginManager {
    const val TAG = "TwitterLoginManager"
    /**
     * These codes are the errorCode values this object puts into Failure: one for a missing or
     * mismatched token and one for a launch failure.
     */
    const val ACCESS_TOKEN_ERROR = "-99"
    const val WEB_ERROR = "-100"

    /**
     * When set and isRedirect returns true for a method's index (0, 1 or 2 here), that method
     * hands its arguments to invocationDispatch and skips its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    fun openTwitterSignInV2Web(
        context: Context,
        callback: (TwitterSignInV2Action) -> Unit
    ) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, context, callback)
            return
        }
        // The id is epoch milliseconds plus a random draw from 0 to 100 inclusive. For example,
        // 5000 ms and a draw of 42 give "5000-42", which the callback link must echo back as
        // message_id.
        val messageId = "${System.currentTimeMillis()}-${(0..100).random()}"
        val signInUrl = loadTwitterSignInV2Web(messageId)
        val web = signInUrl
            .let {
                // Only the URL sent to the browser carries the lrsag query. The log line below
                // records the untagged signInUrl.
                URLUtils.addURLQuery(it, "lrsag", LogRetentionHelper.lrsag.code.toString())
            }
        PassportLogUtil.i(
            "$TAG openTwitterSignInV2Web: $signInUrl",
            tag = "passport/login/thirdAgent/Twitter"
        )
        // 注册deep link监听
        SchemeActivity().registerDeepLinkListener(
            "twitter"
        ) { data: Uri ->
            // 回调uri中带有token，只记录去掉参数后的部分
            PassportLogUtil.i(
                "$TAG openTwitterSignInV2Web: ${data.buildUpon().clearQuery().build()}",
                tag = "passport/login/thirdAgent/Twitter"
            )
            // A null result, caused by missing parameters or a mismatched id, becomes a Failure
            // with ACCESS_TOKEN_ERROR.
            val accessToken = handleTwitterScheme(
                data,
                messageId
            )
            if (accessToken != null) {
                callback(TwitterSignInV2Action.Success(accessToken))
            } else {
                callback(TwitterSignInV2Action.Failure(ACCESS_TOKEN_ERROR))
            }
        }
        // This lambda runs only when both launch attempts throw. The Throwable is dropped and just
        // WEB_ERROR is reported.
        openUri(context, web) {
            callback.invoke(
                TwitterSignInV2Action.Failure(WEB_ERROR)
            )
        }
    }

    /**
     * Tries Custom Tabs first and falls back to a browsable ACTION_VIEW intent. Each attempt is
     * wrapped in runCatching, so launch exceptions are caught rather than propagated.
     */
    private fun openUri(
        context: Context,
        uri: String,
        onFailure: (Throwable) -> Unit
    ) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, context, uri, onFailure)
            return
        }
        LogUtils.i("$TAG opening URI")
        runCatching {
            CustomTabsIntent.Builder()
                .build()
                .apply {
                    // NEW_TASK allows launching from a non-Activity Context, and NO_HISTORY keeps
                    // the tab out of the back stack once the user leaves it.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
                    launchUrl(context, Uri.parse(uri))
                }
        }.onSuccess {
            LogUtils.i("$TAG opened URI in Custom Tabs")
        }.onFailure { innerFailure ->
            // Custom Tabs 不可用时改用外部浏览器打开
            runCatching {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Assigning flags replaces any earlier flags, so only NEW_TASK is set.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }.onSuccess {
                LogUtils.i("$TAG opened URI in external browser")
            }.onFailure { innerFailure1 ->
                LogUtils.e("$TAG openUri failed for URI: $uri")
                // Only the fallback's error reaches onFailure; the Custom Tabs error is not passed
                // on.
                onFailure(innerFailure1)
            }
        }
    }

    /**
     * Returns the token only when the uri, message_id and token are all present and message_id
     * equals the expected id. With an expected id of "5000-42", message_id=5000-42 returns the
     * token, while 5000-43 returns null. A null messageId never matches, because queryMessageId is
     * non-null at that point.
     */
    internal fun handleTwitterScheme(uri: Uri?, messageId: String?): String? {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, uri, messageId) as String?
        }
        // 从回调uri中取出 message_id 与 token 参数
        val queryMessageId = uri?.getQueryParameter("message_id")
        val queryToken = uri?.getQueryParameter("token")
        if (uri == null || queryMessageId == null || queryToken == null) {
            LogUtils.e(
                message = "$TAG handleTwitterScheme: uri is null or message_id/token is null",
                tag = "passport/login/thirdAgent/Twitter"
            )
            return null
        }
        if (queryMessageId != messageId) {
            LogUtils.e(
                message = "$TAG handleTwitterScheme: message_id is not matched",
                tag = "passport/login/thirdAgent/Twitter"
            )
            return null
        }
        return queryToken
    }
}
