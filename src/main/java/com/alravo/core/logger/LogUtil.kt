package com.alravo.core.logger

import android.util.Log

object LogUtil {
    /** on with `setprop log.tag.P2P DEBUG` */
    @JvmStatic
    fun isDebug(): Boolean = Log.isLoggable(Logger.TAG, Log.DEBUG)
}
