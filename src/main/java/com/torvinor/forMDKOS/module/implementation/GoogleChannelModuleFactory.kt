/*
 * Supplies the Google channel's module set: the common account and config modules, the Google pay
 * module, and the Google info module that adds order retry on game entry.
 */
package com.torvinor.forMDKOS.module.implementation

import com.torvinor.forMDKOS.module.abstraction.IAccountModule
import com.torvinor.forMDKOS.module.abstraction.IConfigModule
import com.torvinor.forMDKOS.module.abstraction.IInfoModule
import com.torvinor.forMDKOS.module.abstraction.IModuleFactory
import com.torvinor.forMDKOS.module.abstraction.IPayModule

class GoogleChannelModuleFactory : IModuleFactory {

    /**
     * Each create method returns a new instance and caches nothing, so repeated calls give
     * separate objects.
     */
    override fun createAccountModule(): IAccountModule {
        return CommonAccountModule()
    }

    override fun createPayModule(): IPayModule {
        return GooglePayModule()
    }

    override fun createInfoModule(): IInfoModule {
        return GoogleChannelInfoModule()
    }

    override fun createConfigModule(): IConfigModule {
        return CommonConfigModule()
    }
}
