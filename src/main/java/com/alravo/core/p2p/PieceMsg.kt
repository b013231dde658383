package com.alravo.core.p2p

/** One segment as a peer announces it: sequence number, level and the count of 64000-byte packets. */
class PieceMsg(
    val sessionId: Long,
    val segId: String,
    val index: Int,
    var size: Int,
    val pieceCount: Int,
    val reverse: Boolean,
    val ext: PieceExt? = null,
)
