/*
 * Declares the one callback invoked for the app-forward lifecycle event.
 */
package com.torvinor.forMDKOS.lifecycle.abstraction

interface IAppLifecycle {
    fun onAppForward()
}
