package com.torvinor.module.platform

import android.util.Log

/** Payment-flow events, written to the Android log (tag CommonTracker). */
object CommonTracker {
    class PaymentEvent(val type: Int, val stage: Int)

    fun tracePayment(event: PaymentEvent) {
        /**
         * Type and stage are logged as raw numbers, e.g. "payment type=1 stage=2".
         */
        Log.i("CommonTracker", "payment type=${event.type} stage=${event.stage}")
    }
}
