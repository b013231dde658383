package com.alravo.core.segment

import com.alravo.core.p2p.StreamListener
import java.nio.ByteBuffer

/** The chunks of a segment being streamed, and the listeners that get each chunk as it comes. */
class SegmentBuffer(val sn: Long, val level: Int, val segId: String, val size: Int) {
    @JvmField @Volatile var finished = false
    @JvmField val listeners: MutableList<StreamListener> = ArrayList()
    @JvmField val bufferList: MutableList<ByteBuffer> = ArrayList()
}
