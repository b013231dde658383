/*
 * Where a synthesizer reports its result: the finished segment with its stats, an error, or an
 * abort.
 */
package com.alravo.core.p2p

import com.alravo.core.segment.SegmentBase

interface SynthesizerListener {
    fun onSynthesizerOutput(segment: SegmentBase, stats: DataStats)
    fun onSynthesizerError(info: PieceMsg, segment: SegmentBase?)
    fun onSynthesizerAbort(info: PieceMsg)
}
