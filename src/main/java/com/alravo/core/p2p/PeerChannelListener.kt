/*
 * Events a peer channel reports upward: JSON and binary messages, single and batched signals, and
 * the channel opening, closing, disconnecting or failing.
 */
package com.alravo.core.p2p

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.nio.ByteBuffer

interface PeerChannelListener {
    fun didReceiveJSONMessage(json: JsonObject)
    fun didReceiveBinaryMessage(data: ByteBuffer)
    fun onSignal(json: JsonObject)
    fun onSignalBatch(json: JsonArray)
    fun peerChannelDidOpen()
    fun peerChannelDidClose()
    fun peerChannelDidDisconnect()
    fun peerChannelDidFail()
}
