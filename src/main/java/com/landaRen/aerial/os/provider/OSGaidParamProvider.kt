/*
 * Reports the Google advertising id under the key "gaid". init starts a background thread that
 * asks AdvertisingIdClient for the id and stores it in a volatile field, and value returns
 * whatever that field holds. Reads are null until the lookup finishes, and they stay null if it
 * fails. Each init call starts another lookup thread.
 */
package com.landaren.aerial.os.provider

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.landaren.aerial.core.api.IExtraParamProvider
import com.landaren.aerial.core.utils.LogUtil
import java.io.IOException

internal class OSGaidParamProvider : IExtraParamProvider {

    companion object {
        private const val TAG = "OSExtraParamProvider"
    }

    override val key: String
        get() = "gaid"

    override val value: String?
        get() = gaid

    /**
     * Written by the lookup thread and read from callers' threads, so it is volatile to make the
     * stored id visible across threads.
     */
    @Volatile
    private var gaid: String? = null

    override fun init(context: Context) {
        asyncGetGaid(context)
        LogUtil.d("OSExtraParamProvider init is called")
    }

    override val isWhiteListEnable: Boolean
        get() = true

    /**
     * The lock only covers creating and starting the thread; the lookup itself runs outside it on
     * the new thread.
     */
    @Synchronized
    private fun asyncGetGaid(context: Context) {
        Thread {
            try {
                // getAdvertisingIdInfo blocks, which is why it runs off the calling thread; a null
                // id leaves any earlier value in place.
                AdvertisingIdClient.getAdvertisingIdInfo(context).id?.let {
                    gaid = it
                }
            } catch (e: IOException) {
                Log.e(TAG, e.message ?: "IOException in getAdvertisingIdInfo")
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.message ?: "IllegalStateException in getAdvertisingIdInfo")
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e(TAG, e.message ?: "GooglePlayServicesNotAvailableException")
            } catch (e: GooglePlayServicesRepairableException) {
                Log.e(TAG, e.message ?: "GooglePlayServicesRepairableException")
            } catch (t: Throwable) {
                // Catching Throwable last means no failure escapes the worker thread; every error
                // is only logged and gaid is left unchanged.
                Log.e(TAG, t.message ?: "Throwable in getAdvertisingIdInfo")
            }
        }.start()
    }
}
