/*
 * Shared estimator of remaining buffered media: addBuffered adds durations, time elapsed since the
 * last reset drains them, and reset starts over.
 */
package com.alravo.core.utils

import com.alravo.core.logger.Logger

internal class BufferedPredictor {
    private var lastResetTime = 0L
    private var bufferedMillis = 0L

    companion object : SingletonHolder<BufferedPredictor>() {
        override val creator: () -> BufferedPredictor
            get() = { BufferedPredictor() }
    }

    val remainingMillis: Long
        get() {
            val remaining = bufferedMillis - (System.currentTimeMillis() - lastResetTime)
            // Once the buffer has drained, the predictor resets, so later additions count from
            // now.
            if (remaining < 0) {
                reset()
                return 0L
            }
            // Example: 4000 ms added, read 1000 ms after reset, gives 3000 + 1500 = 4500.
            return remaining + 1500
        }

    fun addBuffered(millis: Long) {
        bufferedMillis += millis
    }

    fun reset() {
        Logger.debug("BufferedPredictor reset")
        lastResetTime = System.currentTimeMillis()
        bufferedMillis = 0L
    }
}
