/*
 * Describes one logged action; logTime is stamped at construction in whole epoch seconds, as text.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

class LogInfo {
    var actionId: Int = 0
    var actionName: String = ""
    var logTime: String = (System.currentTimeMillis() / 1000).toString()
    var cBody: CBodyEntity ?= null
}
