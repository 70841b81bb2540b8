/*
 * JSONArray extensions that mirror Kotlin collection helpers. Each first asks the m__m dispatcher
 * whether its own index (0–4) is redirected, and if it is, returns the dispatcher's result instead
 * of running the local code.
 */
package com.landaRen.sdk.inner.extend

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONArray
import java.util.NoSuchElementException

// Hotfix dispatcher; when set, calls may be redirected to a patch.
@JvmField
var m__m: RuntimeDirector? = null

fun JSONArray?.isNullOrEmpty(): Boolean {
    m__m?.let {
        if (it.isRedirect(0)) {
            // The dispatcher's result is cast, so it must return a Boolean here.
            return it.invocationDispatch(0, null, this) as Boolean
        }
    }
    // A null receiver counts as empty.
    return if (this == null) true else this.length() == 0
}

fun JSONArray.isEmpty(): Boolean {
    m__m?.let {
        if (it.isRedirect(1)) {
            return it.invocationDispatch(1, null, this) as Boolean
        }
    }
    return this.length() == 0
}

fun JSONArray.forEach(action: (Any) -> Unit) {
    m__m?.let {
        if (it.isRedirect(2)) {
            // With a redirect, the dispatcher runs the action and the local loop is skipped.
            it.invocationDispatch(2, null, this, action)
            return
        }
    }

    for (index in 0 until this.length()) {
        action.invoke(this[index])
    }
}

fun JSONArray.firstOrNull(predicate: (Any) -> Boolean): Any? {
    m__m?.let {
        if (it.isRedirect(3)) {
            return it.invocationDispatch(3, null, this, predicate)
        }
    }

    // Scans in index order and returns the first match; an empty array or no match gives null.
    for (i in 0 until this.length()) {
        val element = this[i]
        if (predicate(element)) {
            return element
        }
    }
    return null
}

fun JSONArray.first(predicate: (Any) -> Boolean): Any {
    m__m?.let {
        if (it.isRedirect(4)) {
            return it.invocationDispatch(4, null, this, predicate)
        }
    }
    for (i in 0 until this.length()) {
        val element = this[i]
        if (predicate(element)) return element
    }
    // Reached both for an empty array and when nothing matches; both cases throw this same
    // exception.
    throw NoSuchElementException("List is empty.")
}
