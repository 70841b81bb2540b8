/*
 * Default ITorvoVexToast that shows a short, centred toast with a custom layout, using the SDK's
 * application context. Without that context it returns silently, and empty text is logged and
 * skipped.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.landaren.synovex.R
import com.landaren.platform.account.oversea.sdk.ITorvoVexToast
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo

import timber.log.Timber

internal object DefaultTorvoVexToast : ITorvoVexToast {
    private const val LogTag = "DefaultTorvoVexToast"

    override fun show(text: String) {
        val context = TorvoVexInfo.applicationContext ?: return
        if (text.isEmpty()) {
            Timber.tag(LogTag).w("text is empty, toast will not show")
            return
        }
        // The layout is inflated with no parent and must contain a TextView with id toast_text.
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.shared_toast_common, null)
        val textView = inflate.findViewById<TextView>(R.id.toast_text)
        textView.text = text
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.duration = Toast.LENGTH_SHORT
        toast.view = inflate
        toast.show()
    }
}
