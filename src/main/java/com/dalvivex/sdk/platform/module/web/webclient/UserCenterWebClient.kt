/*
 * Maps commands from the user-center page onto abstract account actions. For most commands it
 * first records a result code and message through setCallbackResult and then calls the matching
 * action; bindFacebook and bindGoogle skip the result step. Each URL check is reported through
 * WebviewH5Log. Unmatched commands and ordinary URLs go to BaseWebClient.
 */
package com.dalvivex.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.support.utils.LogUtils
import java.util.HashMap

abstract class UserCenterWebClient  : BaseWebClient() {
    /**
     * Codes passed to setCallbackResult. Every command handled below passes SUCCESS.
     */
    object RetCode {
        const val SUCCESS = 0
        const val FAILED = -1
    }

    /**
     * Messages sent alongside a RetCode through setCallbackResult.
     */
    object RetMessage {
        const val SWITCH_ACCOUNT = "Switch Account"
        const val TOKEN_ERROR = "Token Error"
        const val TOKEN_INVALID = "Token Invalid"
        const val BIND_ACCOUNT = "Bind Account"
        const val ACCOUNT_DELETE = "Account Delete"

        //用户关闭了webview
        const val USER_CLOSE = "User Close"

        const val CHANGE_PWD_SUCCESS = "Change PWD Success"
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("UserCenterWebClient->shouldOverrideUrlLoading:$url")
        val hashMap = HashMap<String, String?>()
        hashMap["url"] = url
        hashMap["mdk_webview_client"] = "UserCenterWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType(),
            hashMap,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
        )
        if (TextUtils.isEmpty(url) || !url!!.startsWith(URL_KEY)) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        val uri = Uri.parse(url)
        when (uri.authority) {
            //切换账号
            "switch_account" -> {
                // setCallbackResult runs before the action in each branch that calls it, so
                // implementations see the result already recorded when the action runs.
                setCallbackResult(RetCode.SUCCESS, RetMessage.SWITCH_ACCOUNT)
                logout()
            }
            //Token Error
            "token_error" -> {
                setCallbackResult(RetCode.SUCCESS, RetMessage.TOKEN_ERROR)
                tokenError()
            }
            //Token Invalid
            "token_invalid" -> {
                setCallbackResult(RetCode.SUCCESS, RetMessage.TOKEN_INVALID)
                val errorMessage = uri.getQueryParameter("message")
                // Without a message parameter, the result is still recorded but tokenInvalid is
                // not called.
                errorMessage?.let { tokenInvalid(it) }
            }
            //绑定账户
            "bind_account" -> {
                setCallbackResult(RetCode.SUCCESS, RetMessage.BIND_ACCOUNT)
                bind()
            }
            "bindFacebook" -> {
                // No result is recorded for the two social binding commands.
                bindFacebook()
            }
            "bindGoogle" -> {
                bindGoogle()
            }
            //修改密码
            "login" -> {
                setCallbackResult(RetCode.SUCCESS, RetMessage.CHANGE_PWD_SUCCESS)
                val newToken = uri.getQueryParameter("token")
                changePwd(newToken ?: "")
            }
            //删号
            "account_delete" -> {
                setCallbackResult(RetCode.SUCCESS, RetMessage.ACCOUNT_DELETE)
                unRegister()
            }
            else -> return super.shouldOverrideUrlLoading(view, url)
        }
        return true
    }

    /**
     * Called before the action for most commands, with a RetCode value and a RetMessage value.
     */
    abstract fun setCallbackResult(
        code: Int,
        message: String
    )

    abstract fun logout()

    abstract fun tokenError()

    abstract fun tokenInvalid(message: String)

    abstract fun bind()

    abstract fun changePwd(token: String)

    abstract fun unRegister()
    abstract fun bindFacebook()

    abstract fun bindGoogle()
}
