/*
 * Reports the SIM operator code from TelephonyManager under the key "carrier", read again on every
 * access of value; value is null until init has stored a Context.
 */
package com.landaren.aerial.os.provider

import android.content.Context
import android.telephony.TelephonyManager
import com.landaren.aerial.core.api.IExtraParamProvider

internal class OSCarrierParamProvider : IExtraParamProvider {

    private var context: Context? = null

    override val key: String
        get() = "carrier"

    override val value: String?
        get() = context?.let { getSimOperator(it) }

    override fun init(context: Context) {
        this.context = context
    }

    override val isWhiteListEnable: Boolean
        get() = true

    private fun getSimOperator(context: Context): String? {
        // The nullable cast gives null when the service is unavailable, so value is then null too.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephonyManager?.simOperator
    }
}
