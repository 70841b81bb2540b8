/*
 * Reports the default time zone's raw UTC offset in whole seconds under the key "tz", computed
 * again on every read; init needs no Context.
 */
package com.landaren.aerial.os.provider

import android.content.Context
import com.landaren.aerial.core.api.IExtraParamProvider
import java.util.TimeZone

internal class OSTimezoneParamProvider : IExtraParamProvider {

    override val key: String
        get() = "tz"

    override val value: String?
        get() {
            TimeZone.getDefault()
            // rawOffset is in milliseconds and excludes daylight saving, e.g. UTC+8 gives 28800000
            // / 1000 = "28800" and UTC−3:30 gives "-12600".
            return (TimeZone.getDefault().rawOffset / 1000).toString()
        }

    override fun init(context: Context) {
    }

    override val isWhiteListEnable: Boolean
        get() = true
}
