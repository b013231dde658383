/*
 * Builds a segment id from a stream id, sequence number, URL and optional byte range.
 */
package com.alravo.core.segment

interface HlsSegmentIdGenerator {
    fun onSegmentId(streamId: String, sn: Long, segmentUrl: String, range: String?): String
}
