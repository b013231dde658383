/*
 * Counts active peers and adds stream listeners, removing them again by peer id.
 */
package com.alravo.core.p2p

interface StreamListenerAdder {
    fun activePeers(): Int
    fun addStreamListener(reverse: Boolean, handler: StreamListener)
    fun removeStreamListener(peerId: String)
}
