/*
 * Gives out one shared instance each of six platform objects: four modules (account, pay, info,
 * config) and two lifecycles (activity, app). Each instance is built by a new factory object the
 * first time it is asked for. Every getter first reads m__m and asks it whether the getter's own
 * index is redirected, from 0 for the account module to 5 for the app lifecycle. If it is, the
 * getter returns the dispatched result cast to the interface type and leaves the delegate
 * untouched. Otherwise it returns the lazily created delegate.
 */
package com.landaren.combo.account.os

import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle
import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle
import com.torvinor.forMDKOS.lifecycle.implementation.GoogleChannelLifecycleFactory
import com.torvinor.forMDKOS.module.abstraction.IAccountModule
import com.torvinor.forMDKOS.module.abstraction.IConfigModule
import com.torvinor.forMDKOS.module.abstraction.IInfoModule
import com.torvinor.forMDKOS.module.abstraction.IPayModule
import com.torvinor.forMDKOS.module.implementation.GoogleChannelModuleFactory
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object MDKModuleProvider {
    /**
     * A lazy delegate in the default synchronized mode runs its factory at most once, on the first
     * getter call that is not redirected. Every later call gets that same object back.
     */
    private val accountModuleDelegate by lazy {
        GoogleChannelModuleFactory().createAccountModule()
    }
    private val payModuleDelegate by lazy {
        GoogleChannelModuleFactory().createPayModule()
    }
    private val infoModuleDelegate by lazy {
        GoogleChannelModuleFactory().createInfoModule()
    }
    private val configModuleDelegate by lazy {
        GoogleChannelModuleFactory().createConfigModule()
    }
    /**
     * The lifecycle objects come from a separate lifecycle factory, but they follow the same
     * once-only lazy rule as the modules above.
     */
    private val activityLifecycleDelegate by lazy {
        GoogleChannelLifecycleFactory().createActivityLifecycle()
    }
    private val appLifecycleDelegate by lazy {
        GoogleChannelLifecycleFactory().createAppLifecycle()
    }

    fun getAccountModule(): IAccountModule {
        // Reading the field into a local means the null check, isRedirect and invocationDispatch
        // all use the same director, even if m__m is reassigned meanwhile.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // The unchecked cast throws ClassCastException if the dispatched result is not an
            // IAccountModule, and it also throws if that result is null.
            return runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as IAccountModule
        }
        return accountModuleDelegate
    }

    fun getPayModule(): IPayModule {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as IPayModule
        }
        return payModuleDelegate
    }

    fun getInfoModule(): IInfoModule {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as IInfoModule
        }
        return infoModuleDelegate
    }

    fun getConfigModule(): IConfigModule {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY) as IConfigModule
        }
        return configModuleDelegate
    }

    fun getActivityLifecycle(): IActivityLifecycle {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as IActivityLifecycle
        }
        return activityLifecycleDelegate
    }

    fun getAppLifecycle(): IAppLifecycle {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, *ArrayHelper.EMPTY) as IAppLifecycle
        }
        return appLifecycleDelegate
    }

    // Hotfix hook; when set, redirected calls are dispatched through it.
    @JvmField
    var m__m: RuntimeDirector? = null
}
