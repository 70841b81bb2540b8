/*
 * Declares the single teardown callback that activity lifecycle handlers implement.
 */
package com.torvinor.forMDKOS.lifecycle.abstraction

interface IActivityLifecycle {

    fun onDestroy()
}
