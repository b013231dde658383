/*
 * Callbacks a DataChannel makes to its owner about its life and its signaling. They cover opening,
 * timeout with flags for signals got and sent, and close and failure with a fatal flag. They also
 * cover metadata, requests for peers and the peer list itself, and signals relayed between peers
 * or delivered in a batch.
 */
package com.alravo.core.p2p

import com.alravo.core.tracking.TrackingPeer
import com.google.gson.JsonArray
import com.google.gson.JsonObject

interface DataChannelListener {
    fun onDataChannelOpen(dc: DataChannel)
    fun onDataChannelTimeout(dc: DataChannel, gotSignal: Boolean, sentSignal: Boolean)
    fun onDataChannelClose(dc: DataChannel, fatal: Boolean)
    fun onDataChannelFail(dc: DataChannel, fatal: Boolean)
    fun onDataChannelMetaData(dc: DataChannel, json: JsonObject)
    fun onDataChannelGetPeers(dc: DataChannel)
    fun onDataChannelPeers(dc: DataChannel, peers: List<TrackingPeer>)
    fun onDataChannelPeerSignal(dc: DataChannel, action: String, toPeerId: String, fromPeerId: String,
                                data: JsonObject?, reason: String?, fatal: Boolean)
    fun onDataChannelSignal(dc: DataChannel, signals: JsonArray)
}
