/*
 * Identifies one segment by sequence number, id, level and URL, with mutable request headers and
 * an optional body. Java callers see sn through getSN().
 */
package com.alravo.core.segment

import com.alravo.core.p2p.PieceExt

open class SegmentBase(
    @get:JvmName("getSN") val sn: Long,
    val segId: String,
    val level: Int,
    val urlString: String,
    val ext: PieceExt? = null,
) {
    var headers: MutableMap<String, String> = mutableMapOf()
    var buffer: ByteArray? = null
}
