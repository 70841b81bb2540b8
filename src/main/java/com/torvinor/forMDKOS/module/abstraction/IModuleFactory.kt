/*
 * One creation method per module interface; callers depend on this factory, not implementations.
 */
package com.torvinor.forMDKOS.module.abstraction

/**
 *  IModuleFactory  接口模块生产工厂
 *  用于制造模块,主要用来解耦组件的依赖关系
 */
interface IModuleFactory {

    fun createAccountModule(): IAccountModule

    fun createConfigModule(): IConfigModule

    fun createInfoModule(): IInfoModule

    fun createPayModule(): IPayModule
}
