/*
 * Plain holder of four version strings, each empty until a caller sets it.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

class VersionInfo {
    var clientVersion: String = ""
    var sdkVersion: String = ""
    var releaseVersion: String = ""
    var logVersion: String = ""
}
