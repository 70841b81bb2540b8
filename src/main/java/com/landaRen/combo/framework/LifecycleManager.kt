/*
 * Sends each activity status to the registered java.util.Observer instances through one private
 * Observable.
 */
package com.landaren.combo.framework

import java.util.Observable
import java.util.Observer

/** Tells observers each ActivityStatus of the game's activity (update(observable, status)). */
object LifecycleManager {
    private val observable = object : Observable() {
        fun send(status: ActivityStatus) {
            // Without setChanged(), notifyObservers returns without calling any observer, so the
            // status would be dropped.
            setChanged()
            notifyObservers(status)
        }
    }

    fun registerActivityObserver(observer: Observer) = observable.addObserver(observer)

    fun unregisterActivityObserver(observer: Observer) = observable.deleteObserver(observer)

    fun notifyActivityStatus(status: ActivityStatus) = observable.send(status)
}
