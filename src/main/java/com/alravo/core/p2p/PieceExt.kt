package com.alravo.core.p2p

/** Sent as "ext" {from, incompletes, hash}; hash is Base64 of the segment's SHA-256. */
class PieceExt(val traceId: String, val waitCount: Int, var hash: String?)
