package com.alravo.core.utils.WsManager

import okhttp3.WebSocket
import okio.ByteString

/**
 * Status is a plain Int. The two sendMessage overloads take a String or a ByteString and report the
 * outcome as Boolean.
 */
interface IWsManager {
    fun getCurrentStatus(): Int
    fun setCurrentStatus(currentStatus: Int)
    fun getWebSocket(): WebSocket?
    fun isWsConnected(): Boolean
    fun startConnect()
    fun stopConnect()
    fun sendMessage(msg: String): Boolean
    fun sendMessage(byteString: ByteString): Boolean
}
