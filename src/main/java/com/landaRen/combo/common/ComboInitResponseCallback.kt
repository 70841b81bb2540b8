package com.landaren.combo.common

/**
 * A callback for init requests: its answer waits until every request opened with startLock()
 * has called countDownLock() (at most LOCK_TIMEOUT_MS), so init ends after them.
 */
abstract class ComboInitResponseCallback<T> : ComboResponseCallback<T>() {
    companion object {
        private const val LOCK_TIMEOUT_MS = 10_000L
        private val lock = Object()
        private var pending = 0

        fun startLock() = synchronized(lock) { pending++ }

        fun countDownLock() = synchronized(lock) {
            // Extra count-downs are ignored, so pending never drops below zero.
            if (pending > 0) pending--
            lock.notifyAll()
        }

        internal fun await() = synchronized(lock) {
            // The 10 s budget covers the whole wait. After each wakeup the time left is worked out
            // again.
            val end = System.currentTimeMillis() + LOCK_TIMEOUT_MS
            while (pending > 0) {
                val left = end - System.currentTimeMillis()
                if (left <= 0) break
                lock.wait(left)
            }
        }
    }

    override fun deliver(block: () -> Unit) {
        // The network thread is held here until every lock clears or time runs out; only then is
        // the answer posted.
        await()
        super.deliver(block)
    }
}
