/*
 * Holds the one process-wide listener list that both share callback receivers iterate.
 */
package com.landaren.hoyolab.share.core.listener

internal object ShareListenerWrapper {
    var hoyoShareStatusListenerList: MutableList<HoYoShareStatusListener> = mutableListOf()
}
