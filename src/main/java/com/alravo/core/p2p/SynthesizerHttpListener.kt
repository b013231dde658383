/*
 * Handles the HTTP reply for one byte range of a segment. A failed request, or a reply whose
 * length differs from realRangeSize, goes to syn.listener.onSynthesizerError and stores nothing. A
 * full reply is split into packets on syn.executor and handed to syn.receivePieceData in order.
 */
package com.alravo.core.p2p

import com.alravo.core.logger.Logger
import com.alravo.core.segment.SegmentBase
import kotlin.jvm.internal.Ref

/** Takes the range that the peers left missing and puts it into the synthesizer's slots after forwardOffset. */
class SynthesizerHttpListener(
    private val syn: Synthesizer,
    private val segment: SegmentBase,
    private val sid: Long,
    private val range: String,
    private val forwardOffset: Ref.IntRef,
    private val realRangeSize: Int,
    private val startTime: Long,
) : LoaderCallback {

    override fun onHeader(contentType: String, contentLength: Long, totalBytes: Long) {}

    override fun onResponse(data: ByteArray, contentType: String, durationMs: Long) {
        Logger.info("syn $sid range $range got ${data.size} bytes in ${System.currentTimeMillis() - startTime} ms")
        if (data.size != realRangeSize) {
            Logger.error("syn $sid range $range expected $realRangeSize bytes from ${segment.urlString}")
            syn.listener.onSynthesizerError(syn.segmentInfo, syn.segment)
            return
        }
        syn.executor.execute {
            // slot forwardOffset + 1 is dataSn forwardOffset + 2
            var dataSn = forwardOffset.element + 2
            // Example: forwardOffset 3, read when the task runs, and 130000 bytes give packets of
            // 64000, 64000 and 2000 bytes with dataSn 5, 6 and 7.
            for (packet in BufferSplitter.split(data)) {
                // Checked before each packet, so packets already passed stay when the synthesizer
                // is destroyed mid-loop.
                if (syn.destroyed) return@execute
                syn.receivePieceData(false, dataSn++, packet, false)
            }
        }
    }

    override fun onFailure(segId: String, httpCode: Int, timeout: Boolean) {
        Logger.error("syn $sid range $range failed, code $httpCode")
        syn.listener.onSynthesizerError(syn.segmentInfo, syn.segment)
    }
}
