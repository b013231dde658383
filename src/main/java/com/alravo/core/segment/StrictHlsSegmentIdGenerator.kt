/*
 * Builds a segment key by stripping the URL's query string and scheme; streamId and sn are unused.
 */
package com.alravo.core.segment

internal class StrictHlsSegmentIdGenerator : HlsSegmentIdGenerator {
  override fun onSegmentId(
    streamId: String,
    sn: Long,
    segmentUrl: String,
    range: String?
  ): String {
    var cdnPath = segmentUrl
    if (cdnPath.contains("?")) {
      cdnPath = cdnPath.substring(0, cdnPath.indexOf('?'))
    }
    if (cdnPath.startsWith("http")) {
      cdnPath = Regex("(http|https):\\/\\/").replace(cdnPath, "")
    }
    // A range of 0-99 then yields "host/a.ts|0-99".
    if (range != null) {
      cdnPath += "|$range"
    }
    return cdnPath
  }
}
