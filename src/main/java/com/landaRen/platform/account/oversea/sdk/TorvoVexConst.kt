/*
 * Fixed values shared across the SDK: version strings, the Android client type code and the
 * preferences file name.
 */
package com.landaren.platform.account.oversea.sdk

object TorvoVexConst {
    const val SDK_VERSION = "2.1.0"
    const val RELEASE_VERSION = "2.42.0.1"
    const val CLIENT_TYPE_ANDROID = 2
    const val SHARED_PREFERENCE_NAME = "mihoyo_plat_sdk_porte_os"
}
