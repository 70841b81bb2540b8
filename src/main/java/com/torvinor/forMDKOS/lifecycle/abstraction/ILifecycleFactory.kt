/*
 * Abstract factory producing the paired app and activity lifecycle handlers per implementation.
 */
package com.torvinor.forMDKOS.lifecycle.abstraction

/**
 *  ILifecycleFactory 生命周期统一生成工厂，用于适配不同sdk实现
 */
interface ILifecycleFactory {

    fun createAppLifecycle(): IAppLifecycle

    fun createActivityLifecycle(): IActivityLifecycle
}
