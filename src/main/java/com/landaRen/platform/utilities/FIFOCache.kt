package com.landaren.platform.utilities

/** Keeps the last [capacity] items; adding more drops the oldest. */
class FIFOCache<T>(private val capacity: Int) {
    /**
     * Every access locks this cache. all returns a copy, so callers may iterate it while others
     * add.
     */
    private val items = ArrayDeque<T>()

    @Synchronized
    fun add(item: T) {
        items.addLast(item)
        // A capacity of 0 or less keeps nothing.
        while (items.size > capacity) items.removeFirst()
    }

    val all: MutableList<T>
        @Synchronized get() = items.toMutableList()

    @Synchronized
    fun clear() = items.clear()
}
