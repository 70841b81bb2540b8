/*
 * Opens a destination URL with the user's login state carried over. openUrlWithLoginStatus checks
 * the passport module, shows a shared loading UI and asks the passport platform to turn the
 * destination into a cross-token URL. Success and failure both close the loading UI and then go
 * through openUrl, which picks an in-app web view or an external browser from the parsed action
 * code. Query parameters from the original destination are copied onto the returned URL where it
 * lacks them, and each outcome is recorded as an H5 log event.
 */
package com.landaren.combo.account.os

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IWebViewModuleInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.LogRetentionHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.coordinator.SimpleLoadingUIEvent

internal object CrossTokenLoginHandler {

    enum class OpenUrlActionType(val code: Int) {
        WebView(0), Browser(1);

        companion object {

            /**
             * An unmatched or null code falls back to WebView: 1 gives Browser, while 5 or null
             * gives WebView.
             */
            fun fromCode(code: Int?): OpenUrlActionType {
                return values().find {
                    it.code == code
                } ?: WebView
            }

            fun fromCode(code: String?): OpenUrlActionType {
                // A non-numeric string becomes null here and so falls back to WebView.
                return fromCode(code?.toIntOrNull())
            }
        }
    }

    /**
     * Loads and then shows under the same name, so both calls must be given one name.
     */
    private fun openUrlInWebview(
        webviewModule: IWebViewModuleInternal,
        activity: Activity,
        url: String,
        name: String
    ) {
        webviewModule.load(activity, url, name)
        webviewModule.show(name)
    }

    private fun openUrlInBrowser(
        activity: Activity,
        url: String,
        callback: (String) -> Unit
    ) {
        // The URL that is opened is the one returned here, and the error message uses it too. A
        // thrown error, such as no activity handling the intent, goes to the callback instead of
        // propagating.
        val realUrl = LogRetentionHelper.addLrsagQueryIfMinor(url)
        try {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(realUrl)
            }.let { activity.startActivity(it) }
        } catch (th: Throwable) {
            callback(th.message ?: "Failed to open link in WebView. URL: $realUrl")
        }
    }

    /**
     * Gives an empty map for empty input or any parse error. A repeated key keeps only the value
     * that getQueryParameter returns, which is its first occurrence.
     */
    private fun getAllUriQueries(uri: String): Map<String, String?> {
        return try {
            if (TextUtils.isEmpty(uri)) {
                return mapOf()
            }
            val parsedUri = Uri.parse(uri)
            val resultMap = mutableMapOf<String, String?>()
            parsedUri.queryParameterNames.forEach {
                resultMap[it] = parsedUri.getQueryParameter(it)
            }
            return resultMap
        } catch (th: Throwable) {
            mapOf()
        }
    }

    /**
     * Example: uri "a?x=1" with params {x=2, y=3, z=""} yields "a?x=1&y=3". If anything throws,
     * the input uri is returned unchanged.
     */
    internal fun appendAllUriQueries(uri: String, params: Map<String, String?>): String {
        return try {
            val parsedUri = Uri.parse(uri)
            val builder = parsedUri.buildUpon()
            // 忽略 destUrl 中存在的参数，也忽略 value 为空的参数
            params.filterNot {
                parsedUri.queryParameterNames.contains(it.key) || it.value.isNullOrEmpty()
            }.forEach {
                builder.appendQueryParameter(it.key, it.value)
            }
            builder.build().toString()
        } catch (th: Throwable) {
            uri
        }
    }

    internal fun reportCrossLoginH5Log(message: String) {
        H5LogProxy.recordEvent(
            hashMapOf(
                "module" to "login",
                "function" to "open_url_with_login_status",
                "msg" to message
            )
        )
    }

    /**
     * Registers the default loading implementation before showing it under "Common.Loading".
     * closeLoadingUI looks up that same key, so each show must be paired with a close.
     */
    private fun startLoadingUI() {
        SimpleLoadingUIEvent().let {
            ReplaceableUIManager.registerDefaultInterfaceImpl(it)
        }
        ReplaceableUIManager.showUserInterface("Common.Loading")
    }

    internal fun closeLoadingUI() {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
    }

    internal fun openUrl(url: String, actionType: OpenUrlActionType) {
        when (actionType) {
            OpenUrlActionType.WebView -> {
                // Without a web view module the failure is only logged and nothing is opened.
                val webViewModule = ComboInternal.webViewInternal() ?: run {
                    reportCrossLoginH5Log("Missing webViewModule")
                    return
                }
                val activity = ComboApplication.getCurrentActivity()
                openUrlInWebview(webViewModule, activity, url, "open_url_with_login_status")
            }
            OpenUrlActionType.Browser -> {
                val activity = ComboApplication.getCurrentActivity()
                openUrlInBrowser(activity, url, ::reportCrossLoginH5Log)
            }
        }
    }

    fun openUrlWithLoginStatus(destUrl: String, actionType: String) {
        if (destUrl.isEmpty()) {
            reportCrossLoginH5Log("Invalid Cross Login parameters: $destUrl and $actionType")
            return
        }
        val realActionType = OpenUrlActionType.fromCode(actionType)
        // This check runs before the loading UI starts, so an early return never leaves a loading
        // screen open.
        if (!PassportOSHelper.isOpenPassport()) {
            reportCrossLoginH5Log("Passport Module is not open")
            return
        }
        startLoadingUI()
        // The destination's queries are captured before the request so that appendAllUriQueries
        // can merge them into the returned URL.
        val destQueryMap = getAllUriQueries(destUrl)

        PassportOSHelper.passportPlatform()
            ?.getCrossTokenUrlBySToken(
                destUrl, onSuccess = {
                    closeLoadingUI()
                    reportCrossLoginH5Log("Successful CrossTokenUrl request: $it")
                    val realUrl = if (it == null) {
                        // A null result from the request opens the original destination unchanged.
                        destUrl
                    } else {
                        appendAllUriQueries(it, destQueryMap)
                    }
                    openUrl(realUrl, realActionType)
                }, onFailure = { retCode, message ->
                    closeLoadingUI()
                    reportCrossLoginH5Log("Failed CrossTokenUrl request: $retCode $message")
                    openUrl(destUrl, realActionType)
                }
            ) ?: run {
            // Covers a null passportPlatform(). No request is made, so no callback will close the
            // loading UI, and it must be closed here.
            closeLoadingUI()
            reportCrossLoginH5Log("Passport Module is not open")
        }
    }
}
