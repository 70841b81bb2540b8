/*
 * Contract a caller implements to follow a share's progress. Every callback is marked to run on
 * the main thread.
 */
package com.landaren.hoyolab.share.core.listener

import androidx.annotation.MainThread

interface HoYoShareStatusListener {

    @MainThread
    fun onShareStart()

    @MainThread
    fun onShareSuccess()

    @MainThread
    fun onShareError(errorCode: Int)

    @MainThread
    fun onShareCancel()
}
