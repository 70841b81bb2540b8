/*
 * Opens the real-name verification page, either in the SDK's own web page or in an external
 * browser. The three open methods differ only in the activity class name they pass to
 * WebManager.load, along with the URL from getVietnamRealNameUrl and the localized title_realname
 * string. openBrowser instead builds a Korea URL from the current account and hands it to the
 * system. Every member first checks m__m: when it is non-null and isRedirect returns true for that
 * member's own index (0 to 4), invocationDispatch handles the call and the body below is skipped.
 */
package com.dalvivex.sdk.platform.module.realname

import android.content.Intent
import android.net.Uri

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.web.WebManager

class RealNameManager {

    /**
     * 从账号登录页打开实名认证页面
     */
    fun open() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)
            return
        }
        // The activity is named by a string, so renaming that login activity breaks this link
        // without any compile error.
        WebManager.getInstance().load(
            MDKOverSeaDomain.getVietnamRealNameUrl(),
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity",
            null,
            7,
            OSTools.getString("title_realname")
        )
    }

    /**
     * 从 SelectUi 页面打开实名认证页面
     */
    fun openFromSelectUi() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY)
            return
        }
        WebManager.getInstance().load(
            MDKOverSeaDomain.getVietnamRealNameUrl(),
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity",
            null,
            7,
            OSTools.getString("title_realname")
        )
    }

    /**
     * 从更多登录方式页面打开实名认证页面
     */
    fun openFromMore() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY)
            return
        }

        WebManager.getInstance().load(
            MDKOverSeaDomain.getVietnamRealNameUrl(),
            "com.dalvivex.sdk.platform.module.login.MoreLoginActivity",
            null,
            7,
            OSTools.getString("title_realname")
        )
    }


    /**
     * 使用浏览器打开韩国实名认证页面
     */
    fun openBrowser(needGuardian: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, needGuardian)
            return
        }

        val accountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        // A null uid becomes an empty string, while token and needGuardian go in unchanged; the
        // built URL then passes through addLrsagQueryIfMinor before it is parsed.
        val url = Uri.parse(
            LogRetentionHelper.addLrsagQueryIfMinor(
                MDKOverSeaDomain.getKoreaRealNameUrl(
                    accountEntity.uid ?: "",
                    accountEntity.token,
                    needGuardian
                )
            )
        )
        intent.data = url
        // resolveActivity returns null when no installed app handles a VIEW intent for this URL.
        // In that case only a debug line is logged and the user sees nothing, instead of
        // startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(ComboApplication.getContext().packageManager) != null) {
            ComboApplication.getCurrentActivity().startActivity(intent)
        } else {
            LogUtils.d("sdk can not open url: $url")
        }
    }


    companion object {
        @Volatile
        @JvmField
        var INSTANCE: RealNameManager? = null
        @JvmField
        var m__m: RuntimeDirector? = null

        val instance: RealNameManager
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                    return runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY) as RealNameManager
                }
                // This is double-checked locking. Because INSTANCE is volatile, a thread that
                // reads it as non-null sees a fully built object, and the second check inside
                // synchronized stops two threads that both passed the first check from creating
                // two managers. A redirect at index 4 returns its own object and leaves INSTANCE
                // untouched.
                return INSTANCE ?: synchronized(this) {
                    INSTANCE ?: RealNameManager().also { INSTANCE = it }
                }
            }
    }
}
