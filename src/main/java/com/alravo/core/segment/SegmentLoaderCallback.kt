/*
 * Extends LoaderCallback so a body can also arrive as a stream, along with a SegmentBuffer.
 */
package com.alravo.core.segment

import com.alravo.core.p2p.LoaderCallback
import java.io.InputStream

interface SegmentLoaderCallback : LoaderCallback {
    fun onResponseStream(stream: InputStream, contentType: String, contentLength: Long, buffer: SegmentBuffer)
}
