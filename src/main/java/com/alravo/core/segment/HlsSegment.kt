/*
 * A SegmentBase for HLS that adds only a default content type, video/mp2t.
 */
package com.alravo.core.segment

class HlsSegment(sn: Long, segId: String, level: Int, urlString: String) : SegmentBase(sn, segId, level, urlString) {
    companion object {
        const val DEFAULT_CONTENT_TYPE = "video/mp2t"
    }
}
