package com.alravo.core.utils.WsManager

import i7.f_2
import s6.h0_2

/**
 * Status is a plain Int. The two sendMessage overloads take a String or an f_2 and report the
 * outcome as Boolean.
 */
interface IWsManager {
    fun getCurrentStatus(): Int
    fun setCurrentStatus(currentStatus: Int)
    fun getWebSocket(): h0_2?
    fun isWsConnected(): Boolean
    fun startConnect()
    fun stopConnect()
    fun sendMessage(msg: String): Boolean
    fun sendMessage(byteString: f_2): Boolean
}
