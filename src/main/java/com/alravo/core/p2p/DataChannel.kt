/*
 * Runs one peer-to-peer link over a PeerChannel, with control messages sent as JSON events and
 * segment data sent as binary packets. Outgoing JSON goes through sendJson. Outgoing binary goes
 * through sendBinary into sendQueue, which drainSendQueue empties one message at a time and pauses
 * while the peer channel's buffer is full. For downloads, a REQUEST is sent or queued, the
 * remote's PIECE header sets currentPiece and remainingPackets, and didReceiveBinaryMessage counts
 * packets down until it can send PIECE_ACK. For uploads, an incoming REQUEST sets uploading and
 * sendData sends the header and then the split buffers, while connection and signaling events flow
 * to listener and msgListener.
 */
package com.alravo.core.p2p

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.alravo.core.abs.PlaylistItem
import com.alravo.core.geoip.GeoIpInfo
import com.alravo.core.logger.JsonLogger
import com.alravo.core.logger.LogUtil
import com.alravo.core.logger.Logger
import com.alravo.core.tracking.TrackingPeer
import com.alravo.core.utils.GsonUtils
import com.alravo.core.utils.JsonUtils
import com.alravo.core.utils.stackTraceToString
import java.nio.ByteBuffer
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Ordered by compareTo on weight. When a pool is given and obtain returns a channel, that
 * PeerChannel is reused and re-pointed at this object; otherwise a new one is built from dcId and
 * the configured ICE servers.
 */
class DataChannel(peerId: String, val remotePeerId: String,
                  val initiator: Boolean,
                  val config: P2pConfig,
                  @Volatile var listener: DataChannelListener?,
                  val reverse: Boolean,
                  val channel: String,
                  var platformHint: String?,
                  pool: ChannelPool?) :
    PeerChannelListener, Comparable<DataChannel> {
    val peerChannel: PeerChannel
    val dcId: String
    var platform: String = "unknown"
    var superPeer: Boolean = false
    var superToken: String? = null
    var mobile: Boolean = false
    var mobileNet: Boolean = false
    var webMobile = false
    /**
     * Keyed by playlist url and filled only from PLAYLIST events when config.isSharePlaylist is
     * set; a later event for the same url replaces the earlier entry.
     */
    val playlists = hashMapOf<String, PlaylistItem>()

    /**
     * Set by beginDownload and cleared after the last packet or PIECE_NOT_FOUND when no queued
     * request remains, or on PIECE_ABORT. While it is true, sendRequest queues new requests
     * instead of sending them, and binary data is accepted.
     */
    @Volatile
    var downloading: Boolean = false

    /**
     * Set by a CHOKE event or by chokeIfSlow on the fourth slow request, and cleared only by
     * UNCHOKE; isAvailable reports false while it is set.
     */
    @Volatile
    var choked: Boolean = false

    /**
     * Loaded with the attachment count from a PIECE header and decremented per binary packet;
     * reaching zero marks the packet just received as the last one.
     */
    @Volatile
    var remainingPackets = 0

    /**
     * True while a drain chain is running, so sendBinary only enqueues and does not start a
     * second, overlapping drain.
     */
    @Volatile
    var sendingBuffer = false

    /**
     * Sum of remaining() of the ByteBuffers taken off sendQueue since the last sendPiece or abort;
     * onPieceAck reports to msgListener only while this is positive.
     */
    var pendingBytes = 0

    var region: RegionInfo? = null

    var chokeCount = 0
    var requestStartTime = 0L
    var lastPieceSentTime = 0L
    var pieceStartTime = 0L

    /**
     * Download throughput estimate in bytes per millisecond, seeded from the METADATA round trip
     * and then smoothed per finished piece; zero means not yet measured and changes the order in
     * compareTo.
     */
    var weight = 0

    var createTime = 0L
    var lastActiveTime = 0L
    var lastRequestTime = 0L
    var lastStatsTime = 0L

    /**
     * Upload speed derived in onPieceAck from the ack delay.
     */
    var speed = 0

    /**
     * Placeholder with pieceCount 0, so any binary packet that arrives before a PIECE header is
     * dropped.
     */
    @Volatile
    var currentPiece: PieceMsg = PieceMsg(-1L, "", 0, 0, 0, false)
    val pendingSegIds = CopyOnWriteArraySet<String>()

    /**
     * Both flags are reported with a connection timeout; sentSignal is set whenever this side
     * emits a signal.
     */
    var gotSignal = false
    var sentSignal = false

    var closedLocally = false
    var signalName: String? = null

    /**
     * Once set, outgoing signals are still passed to the listener but no longer kept in
     * signalQueue.
     */
    @Volatile
    var signalsClosed = false
    /**
     * Holds emitted signals until the channel opens, then is cleared; growth stops once it holds
     * 10 entries.
     */
    val signalQueue = mutableListOf<JsonObject>()

    @Volatile
    var connected = false

    /**
     * Counts payload bytes of the current piece; writes go through synchronized(this) and feed
     * currentSpeed.
     */
    @Volatile
    var receivedBytes = 0

    @Volatile
    var msgListener: DataChannelMsgListener? = null

    /**
     * Called per data packet with the payload, its 1-based packet index within the piece, and the
     * current header.
     */
    @Volatile
    var pieceCallback: ((ByteBuffer, Int, PieceMsg) -> Unit)? = null

    @Volatile
    var uploading = false

    /**
     * Requests made while a download is in progress; sendNextRequest takes them out one at a time.
     */
    val requestQueue = ConcurrentLinkedQueue<Map<String, Any?>>()

    /**
     * Packet size used to compute the attachment count of an outgoing piece.
     */
    val maxPacketSize = 64000

    @Volatile
    var sendQueue: Queue<Any> = ConcurrentLinkedQueue()

    /**
     * Starts at 1 and grows by the peers field of METADATA; a STATS event with a different
     * positive total_conns replaces it.
     */
    var totalPeers = 1

    /**
     * A single Runnable instance, so removeCallbacks in peerChannelDidOpen and release can cancel
     * exactly this posted task.
     */
    val timeoutTask = Runnable {
        onConnectionTimeout(this)
    }

    init {
        // The initiator's id always comes first, so both ends build the same id; with initiator A
        // and peer B, each side gets "A-B".
        dcId = if (initiator) {
            "$peerId-$remotePeerId"
        } else {
            "$remotePeerId-$peerId"
        }
        // Runs before the peer channel exists, so the countdown covers the whole setup including
        // channel creation.
        scheduleTimeout()
        peerChannel = pool?.obtain()?.also {
            Logger.info("get peer from pool, signal size ${it.pendingSignals().size}")
            it.setListener(this)
        } ?: PeerChannel(dcId, initiator, this, config.iceServers)
    }

    companion object {
        /**
         * Reports which signaling steps happened, so the listener can tell a peer that never
         * answered from one that never sent.
         */
        fun onConnectionTimeout(dc: DataChannel) {
            Logger.warn("dc ${dc.dcId} connection timeout gotSignal ${dc.gotSignal} sentSignal ${dc.sentSignal} signalName ${dc.signalName}")
            dc.listener?.onDataChannelTimeout(dc, dc.gotSignal, dc.sentSignal)
        }
    }

    /**
     * Downloading and the byte counter are reset under the same lock that isAvailable and the
     * packet handler use, then the request is sent; the result is whatever sendJson returns.
     */
    fun beginDownload(req: Map<String, Any?>): Boolean {
        synchronized(this) {
            this.downloading = true
            this.receivedBytes = 0
        }
        this.requestStartTime = System.currentTimeMillis()
        return sendJson(req)
    }

    /**
     * Called after a piece finishes or is not found; returns false when nothing is queued so the
     * caller can clear the downloading state.
     */
    fun sendNextRequest(): Boolean {
        if (requestQueue.isNotEmpty()) {
            val msg = requestQueue.poll()
            Logger.info("get msg from sendReqQueue $msg")
            return this.beginDownload(msg)
        }
        return false
    }

    // bytes received per millisecond since the current piece started
    fun currentSpeed(): Int {
        if (pieceStartTime == 0L) {
            return 0
        }
        // Example: 64000 bytes received 200 ms after the PIECE header gives 320; the zero checks
        // avoid dividing before a piece starts or within the same millisecond.
        val duration = (System.currentTimeMillis() - pieceStartTime).toInt()
        if (duration == 0) {
            return 0
        }
        return receivedBytes / duration
    }

    /**
     * Resets the creation and activity timestamps to now and posts the timeout, 15000 ms for the
     * initiator and 12000 ms otherwise.
     */
    fun scheduleTimeout() {
        createTime = System.currentTimeMillis()
        lastRequestTime = createTime
        lastStatsTime = createTime
        BufferSplitter.handler.postDelayed(timeoutTask,
            if (initiator) {
                15000
            } else {
                12000
            }.toLong()
        )
    }

    /**
     * Returns false only when the peer channel is not connected; otherwise the message is queued,
     * and a drain starts only if none is already running.
     */
    fun sendBinary(data: Any): Boolean {
        if (!peerChannel.isConnected) {
            return false
        }
        this.sendQueue.offer(data)
        if (!this.sendingBuffer) {
            this.drainSendQueue()
        }
        return true
    }

    /**
     * Takes one message per call and chains to the next through sendCompleted, so messages leave
     * in queue order; an empty queue or a lost connection clears sendingBuffer and ends the chain.
     */
    fun drainSendQueue() {
        if (peerChannel.isConnected && this.sendQueue.isNotEmpty()) {
            this.sendingBuffer = true
            // Guards against another thread having emptied the queue between the isNotEmpty check
            // and the poll.
            val message = this.sendQueue.poll() ?: return
            if (message is ByteBuffer) {
                this.pendingBytes += message.remaining()
            }

            // On success it continues the drain; on failure it clears sendingBuffer so the next
            // sendBinary can restart draining.
            val sendCompleted = { result: Boolean ->
                if (result) {
                    // Continue Flush
                    this.drainSendQueue()
                } else {
                    this.sendingBuffer = false
                    Logger.error("datachannel send buffer error!")
                }
            }

            if (this.peerChannel.isConnected && this.peerChannel.dataChannel?.isOpen == true) {
                // Only ByteBuffer messages are actually sent; other queued objects are consumed
                // without being transmitted.
                this.peerChannel.post {
                    (message as? ByteBuffer)?.let { peerChannel.dataChannel?.sendMessage(it) }
                }
                // When the channel's buffer is full, the continuation is parked in onBufferLow
                // instead of being called, so the drain resumes only through that callback.
                if (peerChannel.isBufferFull()) {
                    peerChannel.onBufferLow = sendCompleted
                } else {
                    sendCompleted.invoke(true)
                }
            } else {
                sendCompleted.invoke(false)
            }
        } else {
            this.sendingBuffer = false
        }
    }

    /**
     * Serializes the map and posts the send onto the peer channel, so the call returns before the
     * message is written; it returns false only when the first connection check fails.
     */
    fun sendJson(event: Map<String, Any?>): Boolean {
        if (!peerChannel.isConnected) {
            return false
        }
        val eventName = event["event"]
        if (LogUtil.isDebug() && "PLAYLIST" != eventName && "PEER_SIGNAL" != eventName) {
            Logger.debug("dc bufferSize ${peerChannel.dataChannel?.bufferedAmount() ?: 0} sendJSON $event to $remotePeerId")
        }
        val message = JsonUtils.toJson(event)!!
        if (!peerChannel.isConnected) {
            Logger.warn("${peerChannel.channelId} " + "sendJsonMessage err: dataChannel is null or closed")
            return true
        }
        peerChannel.post {
            peerChannel.dataChannel?.sendMessage(message)
        }
        return true
    }

    /**
     * Hands every buffer to sendBinary in list order and returns the list size, whether or not
     * each sendBinary call queued its buffer.
     */
    fun sendBuffers(bufArray: List<ByteBuffer>): Int {
        // send all buffers in order
        var sent = 0
        val len = bufArray.size
        while (sent < len) {
            sendBinary(bufArray[sent++])
        }
        return sent
    }

    /**
     * Calls msgListener only when seg_id is present; a missing seg_id is logged, and the
     * HAVE_REVERSE event name sets the reverse flag.
     */
    private fun handleHave(json: JsonObject, event: String?) {
        val sn = JsonUtils.getLong(json, "sn")
        val segId = JsonUtils.getString(json, "seg_id")
        val level = JsonUtils.getInt(json, "level")
        val size = JsonUtils.getInt(json, "size")
        val complete = JsonUtils.getBoolean(json, "complete")
        val isReverse = "HAVE_REVERSE" == event
        if (msgListener != null && segId != null) {
            msgListener?.onDataChannelHave(this, sn, segId, level, size, isReverse, complete)
        } else if (segId == null) {
            Logger.error("$event segId is null")
        }
    }

    fun onUploadComplete() {
        Logger.info("$remotePeerId upload complete")
        uploading = false
    }

    /**
     * The delay between the last sent packet and the ack is doubled before dividing. Example: a
     * 64000-byte ack 100 ms after sending gives duration 200 and speed 320. Resetting
     * lastPieceSentTime to 0 makes a second ack for the same send keep the old speed.
     */
    fun onPieceAck(segId: String, size: Int, miss: Int) {
        if (lastPieceSentTime != 0L) {
            val duration = ((System.currentTimeMillis() - lastPieceSentTime).toInt()) * 2
            if (duration != 0) {
                speed = size / duration
            }
            lastPieceSentTime = 0
        }
        if (miss > 0) {
            Logger.warn("peer $remotePeerId miss $miss")
        }
        // Only reports while queued bytes are counted, so an ack after sendPiece or an abort has
        // zeroed pendingBytes is not forwarded.
        if (this.pendingBytes > 0) {
            msgListener?.onDataChannelPieceAck(this, segId, size, speed)
        }
    }

    /**
     * A request counts as slow when it is forced or at least 1000 ms have passed since
     * requestStartTime.
     */
    fun chokeIfSlow(force: Boolean) {
        val now = System.currentTimeMillis()
        val duration = now - requestStartTime

        if (force || duration >= 1000) {
            // The count keeps rising, but choked is set only when it reaches exactly 4; the same
            // count is sent as miss in later PIECE_ACK messages.
            this.chokeCount++
            if (this.chokeCount == 4) {
                Logger.warn("Choke peer $remotePeerId")
                this.choked = true
            }
        } else {
            Logger.info("duration $duration no need choke")
        }
    }

    /**
     * On the initiator this starts the clock that the remote's METADATA reply stops, which seeds
     * the initial weight.
     */
    fun <T : Any> sendMetadata(field: T, sequential: Boolean, peers: Int, body: GeoIpInfo?, mobileNet: Boolean): Boolean {
        if (initiator) {
            this.requestStartTime = System.currentTimeMillis()
        }
        val mobile_net = mobileNet
        // Every device that is not a set-top box reports itself as mobile.
        val mobile: Boolean = !this.config.isSetTopBox

        val mapData = mutableMapOf<String, Any?>()
        mapData.put("event", "METADATA")
        mapData.put("field", field)
        mapData.put("platform", "ANDROID")
        mapData.put("channel", channel)
        mapData.put("version", "3.11.6")
        mapData.put("sequential", sequential)
        mapData.put("peers", peers)
        mapData.put("mobile", mobile)
        mapData.put("mobile_net", mobile_net)
        // Region keys are sent only for non-null asn and country values, so an empty map is
        // possible.
        if (body != null) {
            val region = RegionInfo(body.asn, body.country)
            val mapRegion = mutableMapOf<String, Any>()

            region.asn?.let {
                mapRegion.put("asn", it)
            }
            region.country?.let {
                mapRegion.put("country", it)
            }

            mapData.put("region", mapRegion)
        }

        return sendJson(mapData)
    }

    /**
     * Also ends the upload state; level is included only for non-negative sequence numbers, the
     * same rule used by every sender here.
     */
    fun sendPieceNotFound(segId: String?, sn: Long, level: Int): Boolean {
        onUploadComplete()
        if (LogUtil.isDebug()) {
            Logger.debug("sendPieceNotFound $sn to $remotePeerId")
        }
        val event = mutableMapOf<String, Any?>()
        event.put("event", "PIECE_NOT_FOUND")
        event.put("sn", sn)
        if (sn >= 0) {
            event.put("level", level)
        }

        if (segId != null) {
            event.put("seg_id", segId)
        }
        return sendJson(event)
    }

    /**
     * Refuses unless a REQUEST has set uploading. Any binary left from a previous piece is dropped
     * and the byte count restarts, so acks for the new piece are not mixed with old data.
     */
    fun sendPiece(pieceMsg: PieceMsg): Boolean {
        if (!uploading) {
            Logger.warn("not uploading, cancel send buffer")
            return false
        }
        this.sendQueue.clear()
        pendingBytes = 0

        val event = mutableMapOf<String, Any?>()
        event.put("event", "PIECE")

        event.put("attachments", pieceMsg.pieceCount)
        event.put("seg_id", pieceMsg.segId)
        event.put("sn", pieceMsg.sessionId)
        if (pieceMsg.sessionId >= 0) {
            event.put("level", pieceMsg.index)
        }
        event.put("size", pieceMsg.size)
        event.put("reverse", pieceMsg.reverse)

        pieceMsg.ext?.let { ext ->
            val extMap = mutableMapOf<String, Any>()
            extMap.put("from", ext.traceId)
            extMap.put("incompletes", ext.waitCount)
            ext.hash?.let {
                extMap.put("hash", it)
            }
            event.put("ext", extMap)
        }

        return sendJson(event)
    }

    /**
     * Sends the PIECE header and, only if it was accepted, all packets, then ends the upload state
     * and records the send time that onPieceAck measures against.
     */
    fun sendData(buffer: ByteArray, segId: String, sn: Long, level: Int, reverse: Boolean, ext: PieceExt? = null) {
        val size = buffer.size
        val remainder = size % maxPacketSize
        val quotient = size / maxPacketSize
        // Ceiling division. Example: 150000 bytes gives quotient 2 and remainder 22000, so 3
        // attachments are announced.
        val attachments = if (remainder != 0) quotient + 1 else quotient
        val msg = PieceMsg(sn, segId, level, size, attachments, reverse, ext)
        if (sendPiece(msg)) {
            // In reverse mode the packets go out last-first, which matches the receiver counting
            // packet indexes downward for a reverse piece.
            val bufList = BufferSplitter.split(buffer).let {
                if (reverse) {
                    it.reversed()
                } else {
                    it
                }
            }
            val len = bufList.size
            var sent = 0
            // Advances by the count sendBuffers reports until every packet has been handed over.
            do {
                sent += sendBuffers(bufList.subList(sent, len))
            } while (sent < len)

            onUploadComplete()
            lastPieceSentTime = System.currentTimeMillis()
        }
    }

    /**
     * HAVE_REVERSE carries no complete flag, and size is included only when positive.
     */
    fun sendHave(sn: Long, segId: String,
                 level: Int,
                 reverse: Boolean,
                 complete: Boolean, size: Int = 0): Boolean {
        if (LogUtil.isDebug()) {
            if (sn >= 0) {
                Logger.debug(
                    "sendMsgHave $sn to $remotePeerId reverse $reverse complete $complete"
                )
            } else {
                Logger.debug(
                    "sendMsgHave $segId to $remotePeerId reverse $reverse complete $complete"
                )
            }
        }
        val event = mutableMapOf<String, Any?>()
        if (reverse) {
            event.put("event", "HAVE_REVERSE")
        } else {
            event.put("event", "HAVE")
            event.put("complete", complete)
        }
        event.put("sn", sn)
        if (size > 0) {
            event.put("size", size)
        }
        if (sn >= 0) {
            event.put("level", level)
        }
        event.put("seg_id", segId)
        return sendJson(event)
    }

    fun sendLost(sn: Long, segId: String, level: Int): Boolean {
        val event = mutableMapOf<String, Any?>()
        event.put("event", "LOST")
        event.put("sn", sn)
        event.put("seg_id", segId)
        if (sn >= 0) {
            event.put("level", level)
        }
        return sendJson(event)
    }

    /**
     * A non-fatal close marks the close as local, so a later peerChannelDidFail does not report a
     * failure before connecting.
     */
    fun sendClose(fatal: Boolean): Boolean {
        if (!fatal) {
            closedLocally = true
        }
        val event = mutableMapOf<String, Any?>()
        event.put("event", "CLOSE")
        event.put("fatal", fatal)
        return sendJson(event)
    }

    /**
     * Without all, it does nothing unless an upload or queued data is in progress. The ack is
     * issued before pendingBytes is zeroed so the listener still sees the bytes already queued.
     */
    fun sendPieceAbort(reason: String, segId: String?, all: Boolean): Boolean {
        if (!all && !uploading && sendQueue.isEmpty()) {
            return false
        }

        onUploadComplete()
        sendQueue.clear()

        if (segId != null) {
            onPieceAck(segId, pendingBytes, 0)
        }
        pendingBytes = 0

        val event = mutableMapOf<String, Any?>()
        event.put("event", "PIECE_ABORT")
        event.put("reason", reason)
        return sendJson(event)
    }

    /**
     * data is omitted when null; the receiving side accepts either to_peer_id and from_peer_id or
     * the shorter to and from keys.
     */
    fun sendPeerSignal(toPeerId: String, fromPeerId: String, data: JsonObject?): Boolean {
        val event = mutableMapOf<String, Any?>()
        event.put("event", "PEER_SIGNAL")
        event.put("action", "signal")
        event.put("to_peer_id", toPeerId)
        event.put("from_peer_id", fromPeerId)
        if (data != null) {
            event.put("data", data)
        }
        return sendJson(event)
    }

    fun sendPeerReject(toPeerId: String, fromPeerId: String, reason: String?, fatal: Boolean): Boolean {
        val event = mutableMapOf<String, Any?>()
        event.put("event", "PEER_SIGNAL")
        event.put("action", "reject")
        event.put("to_peer_id", toPeerId)
        event.put("from_peer_id", fromPeerId)
        event.put("fatal", fatal)
        if (reason != null) {
            event.put("reason", reason)
        }
        return sendJson(event)
    }

    /**
     * Only cancels while downloading and when the current piece's sequence number is not ahead of
     * sn. It zeroes pieceStartTime so currentSpeed reports 0 afterward, and seg_id is left out
     * when it is the empty string.
     */
    fun sendPieceCancel(sn: Long, level: Int, segId: String): Boolean {
        if (!this.downloading) {
            return false
        }
        if (this.currentPiece.sessionId > sn) {
            Logger.warn("cancel download $segId to $remotePeerId not match ${this.currentPiece.segId}")
            return false
        }
        Logger.info("cancel download $segId to $remotePeerId remain packets $remainingPackets")
        this.pieceStartTime = 0

        val event = mutableMapOf<String, Any?>()
        event.put("event", "PIECE_CANCEL")
        if (segId != "") {
            event.put("seg_id", segId)
        }
        event.put("sn", sn)
        if (sn >= 0) {
            event.put("level", level)
        }
        return sendJson(event)
    }

    fun sendRequest(segId: String?, sn: Long, level: Int, urgent: Boolean, reverse: Boolean): Boolean {
        val req = mutableMapOf<String, Any?>()
        req.put("event", "REQUEST")
        req.put("sn", sn)
        if (segId != null) {
            req.put("seg_id", segId)
        }
        if (sn >= 0) {
            req.put("level", level)
        }
        req.put("urgent", urgent)
        req.put("reverse", reverse)
        // Only one request is in flight at a time; later ones wait in requestQueue until the
        // current piece finishes or is not found.
        return if (this.downloading) {
            Logger.info("$remotePeerId add req $sn in queue")
            this.requestQueue.offer(req)
            true
        } else {
            this.beginDownload(req)
        }
    }

    /**
     * CLOSE is sent while the peer channel is still open. After the pending timeout is removed,
     * the listeners are dropped, so callbacks arriving later reach no one.
     */
    fun release() {
        sendClose(false)

        peerChannel.close()
        connected = false
        BufferSplitter.handler.removeCallbacks(timeoutTask)
        listener = null
        msgListener = null
    }

    /**
     * Sorting ascending puts unmeasured channels first and the rest by falling weight. Example:
     * with weights 50 and 30, the 50 channel returns 30 - 50 = -20 and sorts ahead; a zero weight
     * against any nonzero weight returns -1.
     */
    override fun compareTo(other: DataChannel): Int {
        var ret: Int = 0
        val otherWeight = other.weight
        if (otherWeight == 0 && weight == 0) {
            ret = 0
        } else if (otherWeight == 0) {
            ret = 1
        } else if (weight == 0) {
            ret = -1
        } else {
            ret = otherWeight - weight
        }
        return ret
    }

    /**
     * Synchronized on the same monitor that guards downloading changes, so a channel is not
     * reported free while a download is starting.
     */
    @Synchronized
    fun isAvailable(): Boolean {
        return connected && !downloading && !choked
    }

    /**
     * Binary data outside a download makes the listener close the channel as non-fatal.
     */
    override fun didReceiveBinaryMessage(data: ByteBuffer) {
        if (!downloading) {
            Logger.error("peer $remotePeerId is not downloading, data ignored")
            listener?.onDataChannelClose(this, false)
            return
        }

        if (currentPiece.pieceCount == 0) {
            Logger.error("peer pieceMsg is not init, data ignored")
            return
        }

        // Example with 3 packets: forward pieces yield indexes 1, 2 then 3 as remainingPackets
        // falls to 2, 1 and 0; reverse pieces yield 3, 2 then 1.
        remainingPackets--

        val dataSn = if (currentPiece.reverse) {
            remainingPackets + 1
        } else {
            currentPiece.pieceCount - remainingPackets
        }

        if (dataSn <= 0) {
            Logger.error("peer dataSn $dataSn, data ignored")
            return
        }

        val lastPacket = remainingPackets == 0
        synchronized(this) {
            receivedBytes += data.remaining()
        }

        pieceCallback?.invoke(ByteBuffer.wrap(data.array()), dataSn, currentPiece)
        // Weight is the new throughput in bytes per millisecond, blended 60/40 with the old one.
        // Example: old weight 100 and a new sample of 200 give 140. Super peers keep weight 1.
        if (lastPacket) {
            if (requestStartTime > 0) {
                val duration = (System.currentTimeMillis() - requestStartTime).toInt()
                var w = 1
                if (duration > 0) {
                    if (!superPeer) {
                        w = (currentPiece.size / duration)
                        if (this.weight > 0) {
                            w = (0.6 * this.weight + 0.4 * w).toInt()
                        }
                    }
                    this.weight = w
                }
            }
            val event = mutableMapOf<String, Any?>()
            event.put("event", "PIECE_ACK")
            event.put("seg_id", currentPiece.segId)
            event.put("size", currentPiece.size)
            // Reports the local slow-request count so the sender can see how often it lagged.
            if (this.chokeCount > 0) {
                event.put("miss", this.chokeCount)
            }

            this.sendJson(event)

            // reset
            requestStartTime = 0
            pieceStartTime = 0

            // Starts the next queued request at once; only when none remains is the callback
            // dropped and downloading cleared under the lock.
            if (!this.sendNextRequest()) {
                synchronized(this) {
                    pieceCallback = null
                    this.downloading = false
                }
            }
        }
    }

    /**
     * Dispatches on the event field; fields missing from a message come back as the JsonUtils
     * defaults.
     */
    override fun didReceiveJSONMessage(json: JsonObject) {
        val event = JsonUtils.getString(json, "event")
        when (event) {
            "METADATA" -> {
                if (initiator) {
                    val duration = (System.currentTimeMillis() - requestStartTime).toInt()
                    if (duration > 0) {
                        // Example: a METADATA reply 200 ms after sendMetadata gives an initial
                        // weight of 500.
                        weight = 100_000 / duration
                        Logger.info("handle Metadata from $remotePeerId initial weight $weight")
                    }

                    requestStartTime = 0L
                }

                val channel = JsonUtils.getString(json, "channel")
                // A peer on a different channel is released at once, and no further metadata is
                // processed.
                if (channel != this.channel) {
                    Logger.error("peer channel $channel not matched!")
                    this.release()
                    return
                }
                json.getAsJsonObject("region")?.let {
                    region = RegionInfo(
                        JsonUtils.getString(it, "asn"),
                        JsonUtils.getString(it, "country")
                    )
                }
                val tmpPlatform = JsonUtils.getString(json, "platform")
                // Only the three known values replace platform; anything else leaves the previous
                // value.
                if (tmpPlatform != null) {
                    when (tmpPlatform) {
                        "ANDROID" -> platform = "ANDROID"
                        "IOS" -> platform = "IOS"
                        "WEB" -> platform = "WEB"
                    }
                }
                mobile = JsonUtils.getBoolean(json, "mobile")
                mobileNet = JsonUtils.getBoolean(json, "mobile_net")
                // webMobile depends on platform, so it is computed after the platform update
                // above.
                webMobile = mobile && platform == "WEB"

                val isSuper = JsonUtils.getBoolean(json, "super")
                if (isSuper) {
                    Logger.info("got super peer $remotePeerId")
                    superPeer = true
                    superToken = JsonUtils.getString(json, "token")
                }

                val version = JsonUtils.getString(json, "version")
                val peers = JsonUtils.getInt(json, "peers")
                if (peers > 0) {
                    totalPeers += peers
                    Logger.info("$remotePeerId now has $totalPeers peers")
                }

                Logger.info("$remotePeerId platform $platform version $version")

                // A failing listener is logged so it cannot break message handling on this
                // channel.
                try {
                    listener?.onDataChannelMetaData(this, json)
                } catch (e: Exception) {
                    Logger.error(e.stackTraceToString())
                }
            }
            "PIECE" -> {
                // Starts timing the piece and resets the per-piece byte count; binary packets
                // after this are counted against the new header.
                lastRequestTime = System.currentTimeMillis()
                pieceStartTime = lastRequestTime

                val segId = JsonUtils.getString(json, "seg_id")
                if (segId == null) {
                    Logger.error("DC_PIECE segId == null")
                    return
                }

                val sn = JsonUtils.getLong(json, "sn")
                val level = JsonUtils.getInt(json, "level")
                val size = JsonUtils.getInt(json, "size")
                val reverse = JsonUtils.getBoolean(json, "reverse")
                val attachments = JsonUtils.getInt(json, "attachments")
                val ext = json.getAsJsonObject("ext")?.let {
                    val from = JsonUtils.getString(it, "from") ?: ""
                    val incompletes = JsonUtils.getInt(it, "incompletes")
                    val hash = JsonUtils.getString(it, "hash")
                    PieceExt(from, incompletes, hash)
                }

                // Must be set before the binary packets arrive, as didReceiveBinaryMessage uses
                // them for indexing and to detect the last packet.
                remainingPackets = attachments
                currentPiece = PieceMsg(sn, segId, level, size, attachments, reverse, ext)
                synchronized(this) {
                    receivedBytes = 0
                }
                msgListener?.onDataChannelPiece(this, currentPiece)
            }
            "PIECE_NOT_FOUND" -> {
                if (LogUtil.isDebug()) {
                    Logger.debug("Receive DC_PIECE_NOT_FOUND")
                }
                // The failed request is treated as finished, so the next queued request starts
                // before the listener is told.
                if (!this.sendNextRequest()) {
                    synchronized(this) {
                        pieceCallback = null
                        this.downloading = false
                    }
                }

                val segId = JsonUtils.getString(json, "seg_id")
                val sn = JsonUtils.getLong(json, "sn")
                val level = JsonUtils.getInt(json, "level")
                msgListener?.onDataChannelPieceNotFound(this, segId, sn, level)
            }
            "PIECE_CANCEL" -> {
                if (LogUtil.isDebug()) {
                    Logger.debug("Receive PIECE_CANCEL, send queue ${sendQueue.size}, uploading $uploading")
                }
                val segId = JsonUtils.getString(json, "seg_id")
                msgListener?.onDataChannelPieceCancel(this, segId,
                    JsonUtils.getLong(json, "sn"),
                    JsonUtils.getInt(json, "level")
                )

                // Aborts only if something is being uploaded or queued, and answers the requester
                // with PIECE_ABORT.
                sendPieceAbort("transfer canceled", segId, false)
            }
            "PIECE_ABORT" -> {
                // Ignored when no download is active, so a late abort does not reach the listener.
                if (this.downloading) {
                    pieceCallback = null
                    this.downloading = false

                    val reason = JsonUtils.getString(json, "reason")
                    msgListener?.onDataChannelPieceAbort(this, currentPiece.sessionId, currentPiece.segId, currentPiece.index, reason)
                }
            }
            "PIECE_ACK" -> {
                // An ack without seg_id is dropped; size and miss feed the speed calculation in
                // onPieceAck.
                val segId = JsonUtils.getString(json, "seg_id") ?: return
                onPieceAck(segId, JsonUtils.getInt(json, "size"), JsonUtils.getInt(json, "miss"))
            }
            "REQUEST" -> {
                lastRequestTime = System.currentTimeMillis()

                val urgent = JsonUtils.getBoolean(json, "urgent")
                val segId = JsonUtils.getString(json, "seg_id")
                val sn = JsonUtils.getLong(json, "sn")
                val level = JsonUtils.getInt(json, "level")
                val reverse = JsonUtils.getBoolean(json, "reverse")
                // A second request during an upload is answered with PIECE_NOT_FOUND instead of
                // being queued.
                if (uploading) {
                    Logger.error("$remotePeerId is uploading when receive request")
                    this.sendPieceNotFound(segId, sn, level)
                } else {
                    uploading = true
                    msgListener?.onDataChannelRequest(this, segId, sn, level, urgent, reverse)
                }
            }
            "CLOSE" -> {
                if (LogUtil.isDebug()) {
                    Logger.debug("Receive DC_CLOSE")
                }
                // A CLOSE arriving after the peer channel has disconnected is ignored.
                if (!peerChannel.isConnected) {
                    return
                }
                listener?.onDataChannelClose(this, JsonUtils.getBoolean(json, "fatal"))
            }
            "HAVE", "HAVE_REVERSE" -> {
                handleHave(json, event)
            }
            "LOST" -> {
                val sn = JsonUtils.getLong(json, "sn")
                val segId = JsonUtils.getString(json, "seg_id")
                val level = JsonUtils.getInt(json, "level")
                msgListener?.onDataChannelLost(this, sn, segId, level)
            }
            "CHOKE" -> {
                Logger.info("choke peer $remotePeerId")
                this.choked = true
            }
            "UNCHOKE" -> {
                Logger.info("unchoke peer $remotePeerId")
                this.choked = false
            }
            "STATS" -> {
                this.lastStatsTime = System.currentTimeMillis()
                val peers = JsonUtils.getInt(json, "total_conns")
                // Only a positive total that differs from the current one replaces totalPeers.
                if (peers > 0 && totalPeers != peers) {
                    totalPeers = peers
                    Logger.info("$remotePeerId now has $totalPeers peers")
                }
                JsonUtils.getInt(json, "level")
            }
            "GET_PEERS" -> {
                if (LogUtil.isDebug()) {
                    Logger.debug("Receive DC_GET_PEERS")
                }
                listener?.onDataChannelGetPeers(this)
            }
            "PEERS" -> {
                if (LogUtil.isDebug()) {
                    Logger.debug("Receive DC_PEERS")
                }
                val peers = GsonUtils.fromJsonArray(JsonUtils.getJsonArray(json, "peers"), TrackingPeer::class.java)
                if (peers.isNotEmpty()) {
                    listener?.onDataChannelPeers(this, peers)
                }
            }
            "PEER_SIGNAL" -> {
                val action = JsonUtils.getString(json, "action")
                // Both the long and the short key names are accepted; the listener is called only
                // when action, target and sender are all present.
                val toPeerId = JsonUtils.getString(json, "to_peer_id") ?: JsonUtils.getString(json, "to")
                val fromPeerId = JsonUtils.getString(json, "from_peer_id") ?: JsonUtils.getString(json, "from")
                val msg = json.getAsJsonObject("data")
                val reason = JsonUtils.getString(json, "reason")
                val fatal = JsonUtils.getBoolean(json, "fatal")
                if (toPeerId != null && fromPeerId != null && action != null) {
                    listener?.onDataChannelPeerSignal(
                        this, action, toPeerId, fromPeerId, msg, reason, fatal
                    )
                }
            }
            "PLAYLIST" -> {
                // Playlists are stored only when sharing is enabled in the config, and only when
                // both url and data are present.
                if (this.config.isSharePlaylist) {
                    val url = JsonUtils.getString(json, "url")
                    val data = JsonUtils.getString(json, "data")
                    val seq = JsonUtils.getLong(json, "seq")
                    if (url != null && data != null) {
                        this.playlists[url] = PlaylistItem(seq, data)
                    }
                }
            }
            else -> {
                Logger.warn("unknown dc event")
                if (LogUtil.isDebug()) {
                    (Logger.printer as JsonLogger).json(json)
                }
            }
        }
    }

    /**
     * Each signal is forwarded at once as a one-element array and also kept for later while the
     * queue is open and below 10 entries.
     */
    override fun onSignal(json: JsonObject) {
        this.sentSignal = true
        if (!signalsClosed && this.signalQueue.size < 10) {
            this.signalQueue.add(json)
        }
        listener?.onDataChannelSignal(this, JsonArray().also {
            it.add(json)
        })
    }

    override fun onSignalBatch(json: JsonArray) {
        this.sentSignal = true
        // The size check happens once per batch, so one batch added at size 9 can push the queue
        // above 10.
        if (!this.signalsClosed && this.signalQueue.size < 10) {
            json.forEach {
                this.signalQueue.add(it.asJsonObject)
            }
        }
        this.listener?.onDataChannelSignal(this, json)
    }

    /**
     * Listener errors are logged, so closing the peer channel does not throw back into it.
     */
    override fun peerChannelDidClose() {
        if (LogUtil.isDebug()) {
            Logger.debug("peerchannel closed $dcId")
        }
        try {
            listener?.onDataChannelClose(this, false)
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
        }
    }

    override fun peerChannelDidDisconnect() {
        if (LogUtil.isDebug()) {
            Logger.debug("peerchannel disconnected $dcId")
        }
        // Only channels that have opened report a disconnect.
        if (connected) {
            msgListener?.onDataChannelDisconnect(this)
        }
    }

    override fun peerChannelDidFail() {
        if (LogUtil.isDebug()) {
            Logger.debug("peerchannel failed $dcId")
        }
        try {
            // The flag passed is true only for a failure before the first open that was not caused
            // by a local close.
            listener?.onDataChannelFail(this, !connected && !closedLocally)
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
        }
    }

    override fun peerChannelDidOpen() {
        if (LogUtil.isDebug()) {
            Logger.debug("peerchannel opened $dcId")
        }
        // An open link no longer needs the queued signals, and the connection timeout is
        // cancelled.
        this.signalQueue.clear()
        BufferSplitter.handler.removeCallbacks(timeoutTask)
        // Guards against reporting the open twice if the peer channel opens again.
        if (!connected) {
            listener?.onDataChannelOpen(this)
            connected = true
        }
    }

    override fun toString(): String {
        return "peerId $remotePeerId weight $weight platform $platform"
    }
}
