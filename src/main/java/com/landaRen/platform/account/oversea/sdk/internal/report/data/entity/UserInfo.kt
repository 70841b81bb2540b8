/*
 * Plain holder of account and user identifiers; all fields start as zero or empty.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

class UserInfo {
    var accountType: Int = 0
    var accountId: String = ""
    var mid: String = ""
    var channelId: Int = 0
    var userId: Int = 0
}
