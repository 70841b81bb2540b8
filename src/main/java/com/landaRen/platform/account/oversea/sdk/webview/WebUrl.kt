package com.landaren.platform.account.oversea.sdk.webview

import android.net.Uri
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo

/** A passport web page; its address comes from the setting TorvoVexInfo.webUrl ("scheme://host/optional/path/"). */
abstract class WebUrl {
    abstract fun url(): String

    /** Scheme and host (with port) of the web setting, no trailing '/'. */
    fun host(): String = Uri.parse(TorvoVexInfo.webUrl).let { "${it.scheme}://${it.encodedAuthority}" }

    /** The path of the web setting below the host, "" or ending with '/'. */
    fun uePath(): String = Uri.parse(TorvoVexInfo.webUrl).encodedPath.orEmpty().trim('/').let { if (it.isEmpty()) "" else "$it/" }

    fun lang(): String = TorvoVexInfo.languageCode
}
