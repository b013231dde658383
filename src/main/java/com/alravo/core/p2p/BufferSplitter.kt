package com.alravo.core.p2p

import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer

object BufferSplitter {
    private const val PACKET_SIZE = 64000

    val handler = Handler(Looper.getMainLooper())

    // Each packet is a heap buffer of its own, starting at index 0; only the last may be shorter.
    fun split(data: ByteArray): List<ByteBuffer> = (data.indices step PACKET_SIZE).map {
        ByteBuffer.wrap(data.copyOfRange(it, minOf(it + PACKET_SIZE, data.size)))
    }
}
