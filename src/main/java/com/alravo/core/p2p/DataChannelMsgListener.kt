/*
 * Callbacks for the segment-exchange messages a DataChannel receives: have, request, piece and its
 * ack, not-found, cancel and abort, lost, and disconnect. Most identify the segment by sequence
 * number, segment id and level; piece carries a whole PieceMsg instead.
 */
package com.alravo.core.p2p

interface DataChannelMsgListener {
    fun onDataChannelHave(dc: DataChannel, sn: Long, segId: String, level: Int, size: Int, reverse: Boolean, complete: Boolean)
    fun onDataChannelRequest(dc: DataChannel, segId: String?, sn: Long, level: Int, urgent: Boolean, reverse: Boolean)
    fun onDataChannelPiece(dc: DataChannel, msg: PieceMsg)
    fun onDataChannelPieceAck(dc: DataChannel, segId: String, size: Int, speed: Int)
    fun onDataChannelPieceNotFound(dc: DataChannel, segId: String?, sn: Long, level: Int)
    fun onDataChannelPieceCancel(dc: DataChannel, segId: String?, sn: Long, level: Int)
    fun onDataChannelPieceAbort(dc: DataChannel, sn: Long, segId: String, level: Int, reason: String?)
    fun onDataChannelLost(dc: DataChannel, sn: Long, segId: String?, level: Int)
    fun onDataChannelDisconnect(dc: DataChannel)
}
