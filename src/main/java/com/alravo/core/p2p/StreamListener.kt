/*
 * Receives a streamed segment: the buffers held so far, each further chunk with an end flag, or an
 * abort.
 */
package com.alravo.core.p2p

import java.nio.ByteBuffer

interface StreamListener {
    fun onInitialBufferArray(buffers: List<ByteBuffer>)
    fun onData(buffer: ByteBuffer, isEnd: Boolean)
    fun onAbort(reason: String, segId: String?)
    fun getPeerId(): String?
}
