/*
 * One shared Handler that posts work onto the main thread's looper.
 */
package com.alravo.core.utils.WsManager

import android.os.Handler
import android.os.Looper

object WsHandler {
    @JvmField
    val handler = Handler(Looper.getMainLooper())
}
