/*
 * Logs under the single tag P2P at debug, info, warn and error levels. debug runs String.format
 * only when arguments are given, so a lone message such as "100%" is logged as it stands.
 */
package com.alravo.core.logger

import android.util.Log

object Logger {
    const val TAG = "P2P"

    @JvmStatic
    val printer = JsonLogger()

    @JvmStatic
    fun debug(msg: String, vararg args: Any?) {
        Log.d(TAG, if (args.isEmpty()) msg else msg.format(*args))
    }

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }
}
