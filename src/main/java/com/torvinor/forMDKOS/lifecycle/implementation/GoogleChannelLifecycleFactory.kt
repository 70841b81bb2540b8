/*
 * Creates the Google channel's app and activity lifecycle handlers, returning a new instance on
 * every call unless a runtime director set in m__m takes over and supplies the object instead.
 */
package com.torvinor.forMDKOS.lifecycle.implementation

import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle
import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle
import com.torvinor.forMDKOS.lifecycle.abstraction.ILifecycleFactory
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GoogleChannelLifecycleFactory : ILifecycleFactory {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun createAppLifecycle(): IAppLifecycle {
        val director = m__m
        // createAppLifecycle uses redirect index 1 and createActivityLifecycle uses index 0; the
        // director's result is cast, so an object of the wrong type throws ClassCastException.
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as IAppLifecycle
        }
        return GoogleChannelAppLifecycle()
    }

    override fun createActivityLifecycle(): IActivityLifecycle {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as IActivityLifecycle
        }
        return GoogleChannelActivityLifecycle()
    }
}
