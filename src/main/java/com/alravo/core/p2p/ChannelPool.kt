/*
 * Hands out a PeerChannel on request, or null when it has none to give.
 */
package com.alravo.core.p2p

interface ChannelPool {
    fun obtain(): PeerChannel?
}
