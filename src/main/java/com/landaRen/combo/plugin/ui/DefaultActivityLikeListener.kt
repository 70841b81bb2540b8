/*
 * Activity-style callbacks with empty defaults; override only the ones needed.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent

open class DefaultActivityLikeListener {
    open fun onBackPressed() {}
    open fun onDestroyed() {}
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
