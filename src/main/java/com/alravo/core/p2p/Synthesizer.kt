/*
 * Reassembles one segment from fixed-size packets that up to two peer data channels deliver from
 * opposite ends: the forward channel fills slots from the first packet upward and the reverse
 * channel from the last one downward. Every packet goes through a single-thread executor into
 * bufArr, and is also passed to the stream listeners of its direction and kept in a per-direction
 * list for listeners that attach later. Once every slot is filled, the packets are joined, the
 * length and an optional SHA-256 hash are checked, and the result goes to the SynthesizerListener.
 * Timers armed by setTimeout call onTimeout, which may wait a little longer, choke the slowest
 * channel, or fetch the still-missing middle byte range over HTTP.
 */
package com.alravo.core.p2p

import android.util.Base64
import com.alravo.core.logger.Logger
import com.alravo.core.segment.HttpSegmentLoader
import com.alravo.core.segment.SegmentBase
import com.alravo.core.utils.stackTraceToString
import com.alravo.core.utils.toTimerTask
import kotlin.jvm.internal.Ref
import okhttp3.Call
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Gathers the packets of one segment, identified by sessionId and index, from a forward and a
 * reverse DataChannel and from an HTTP fallback, and reports either the joined bytes or an error
 * to listener.
 */
class Synthesizer(
    val coordinator: Coordinator,
    val config: P2pConfig,
    val sessionId: Long,
    val index: Int,
    segId: String?,
    val rangeSupported: Boolean,
    @Volatile var listener: SynthesizerListener,
    synthesizerExt: SynthesizerExt?,
) : StreamListenerAdder, Destroyer {

    /**
     * One worker thread, so all changes to bufArr, forwardIndex and reverseIndex happen in
     * submission order. destroy shuts it down; work handed to it after that is dropped.
     */
    val executor: ExecutorService = ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy()
    )

    /**
     * Stream listeners still waiting for packets in ascending (forward) or descending (reverse)
     * order; each list is cleared once the last packet of its direction has been dispatched.
     */
    val forwardListeners: MutableList<StreamListener> = CopyOnWriteArrayList()
    val reverseListeners: MutableList<StreamListener> = CopyOnWriteArrayList()
    /**
     * Packets in the order each direction delivered them, replayed to listeners that register late
     * in addStreamListener.
     */
    val forwardBuffers: MutableList<ByteBuffer> = CopyOnWriteArrayList()
    val reverseBuffers: MutableList<ByteBuffer> = CopyOnWriteArrayList()

    var httpLoader: Call? = null
    var segment: SegmentBase? = null
    var startTime = 0L
    var firstPieceTime = 0L
    /**
     * Wall-clock time at which the deadline passed to setTimeout runs out; 0 means setTimeout has
     * not been called with a positive timeout.
     */
    var timeoutDeadline = 0L
    var forwardChannel: DataChannel? = null
    var reverseChannel: DataChannel? = null
    /**
     * Also sets how long onTimeout keeps waiting for slow peers, capped there at 3000, and feeds
     * into canFinishInTime; applyExtension can override it.
     */
    var waitTimeout = 2000L
    /**
     * Becomes null after abort, so any later timer?.schedule does nothing and no onTimeout is
     * queued.
     */
    var timer: Timer? = Timer()
    var timeoutTask: TimerTask? = null
    /**
     * Set when onTimeout chose to wait for the peers, so receivePiece stops forcing an early
     * switch to HTTP.
     */
    var waitingForRemain = false
    /**
     * Placeholder holding size 0 and pieceCount 0 until the first valid piece message replaces it
     * in onPiece.
     */
    var segmentInfo: PieceMsg = PieceMsg(sessionId, segId ?: "", index, 0, 0, false)

    @Volatile
    var destroyed = false

    @Volatile
    var firstReceived = false

    @Volatile
    var loadingByHttp = false

    @Volatile
    var finished = false

    @Volatile
    var forwardSent = false

    @Volatile
    var reverseSent = false

    /**
     * Slot of the highest packet stored from the forward direction; -1 means none yet.
     */
    @Volatile
    var forwardIndex = -1

    /**
     * Slot of the lowest packet stored from the reverse direction; MAX_PIECE_COUNT until the piece
     * count is known, then pieceCount, which means none yet.
     */
    @Volatile
    var reverseIndex = MAX_PIECE_COUNT

    /**
     * Stays empty until the first valid piece message; afterwards it has one slot per packet, and
     * slot dataSn - 1 holds that packet.
     */
    @Volatile
    var bufArr: Array<ByteBuffer?> = arrayOfNulls(0)

    /**
     * Bytes stored through receivePieceData with pushBack true (primaryBytes) or false
     * (secondaryBytes), reported in DataStats.
     */
    @Volatile
    var primaryBytes = 0

    @Volatile
    var secondaryBytes = 0


    init {
        synthesizerExt?.let { applyExtension(it) }
    }


    /**
     * Called when a timer fires or a channel drops. delayP2P lets it keep waiting if the peers
     * look fast enough, and fromChannel makes it choke the slowest channel before falling back to
     * HTTP.
     */
    fun onTimeout(delayP2P: Boolean = false, fromChannel: Boolean = true) {
        if (destroyed) {
            return
        } else if (loadingByHttp) {
            return
        }

        val sessionId = this.segmentInfo.sessionId
        val index = this.segmentInfo.index
        val expectedSize = segmentInfo.size
        val pieceCount = segmentInfo.pieceCount

        // With no known size or no piece message yet there is nothing to resume over HTTP, so the
        // load is reported as failed.
        if (expectedSize == 0 || firstPieceTime == 0L) {
            Logger.debug("$LOG_PREFIX load timeout $index-$sessionId url ${segment?.urlString}")
            listener.onSynthesizerError(segmentInfo, segment)
            return
        }

        // Rearms the timer with false, so the second firing can no longer wait and goes on to the
        // fallback below.
        if (delayP2P && firstPieceTime > 0 && pieceCount > 0) {
            Logger.debug(
                "$LOG_PREFIX ${segmentInfo.pieceCount - (reverseIndex - forwardIndex - 1)} of $pieceCount packets loaded"
            )
            var waitTime: Long = waitTimeout
            if (waitTime > 3 * 1000) {
                waitTime = (3 * 1000).toLong()
            }
            if (canWaitForRemain(waitTime)) {
                waitingForRemain = true
                Logger.info("$LOG_PREFIX wait for remain $waitTime")
                startTimer(waitTime, false)
                return
            }
        }

        // Only the slower of the attached channels is choked; for example, with speeds 300 and
        // 120, chokeIfSlow runs on the one at 120.
        if (fromChannel) {
            listOfNotNull(forwardChannel, reverseChannel).minByOrNull { it.currentSpeed() }
                ?.let {
                    val currentPiece = it.currentPiece
                    Logger.debug(
                        "timeout while downloading from ${it.remotePeerId}, ${currentPiece.pieceCount - it.remainingPackets} of ${currentPiece.pieceCount} packets loaded pieceMsg ${currentPiece.sessionId}"
                    )
                    it.chokeIfSlow(false)
                }
        }

        // Without byte ranges or a URL the gap cannot be fetched alone. An abort is reported when
        // packets are pending and no deadline was ever set; otherwise an error is reported.
        if (!rangeSupported || segment?.urlString == null) {
            Logger.debug(
                "$LOG_PREFIX rangeSupported $rangeSupported url ${segment?.urlString}"
            )
            notifyAbort()

            if (hasPendingPieces() && timeoutDeadline == 0L) {
                listener.onSynthesizerAbort(segmentInfo)
            } else {
                listener.onSynthesizerError(segmentInfo, segment)
            }
            return
        }

        // Cancels only the forward transfer; the reverse channel keeps sending while HTTP fetches
        // the middle.
        sendRequest(true)

        // continue loading via http
        synchronized(this) {
            // Checked under the monitor that destroy also takes, so at most one HTTP request
            // starts and none starts after the segment is complete.
            if (loadingByHttp || finished) {
                return
            }
            loadingByHttp = true

            val sid = segmentInfo.sessionId
            val idx = segmentInfo.index
            val size = segmentInfo.size
            val headers = segment?.headers
            val rangeHeader = headers?.get("Range")
            var rangeStart = 0
            var rangeEnd = 0
            // Parses an existing "bytes=a-b" header; for "bytes=500-999" this gives rangeStart 500
            // and rangeEnd 999, and an empty end gives 0.
            if (rangeHeader != null) {
                val parts = rangeHeader.substring("bytes=".length).split(Regex("-")).toTypedArray()
                rangeStart = if (parts[0] == "") 0 else parts[0].toInt()
                rangeEnd = if (parts.size == 2 && parts[1] != "") parts[1].toInt() else 0
            }

            // The forward index is passed to SynthesizerHttpListener in a mutable holder rather
            // than as a plain int.
            val forwardOffset = Ref.IntRef()
            forwardOffset.element = forwardIndex
            val reverseOffset = reverseIndex
            var rangeEndValue = if (rangeEnd > 0) rangeEnd else size - 1

            // For size 300000, this gives 4 full packets plus 44000 bytes, so totalPacketCount is
            // 5.
            val totalPackets = size / PACKET_SIZE
            val lastPacketSize = size % PACKET_SIZE
            val totalPacketCount = if (lastPacketSize > 0) totalPackets + 1 else totalPackets
            var rangeFromValue = rangeStart
            // Skips the packets the forward channel already delivered; with forwardIndex 1 and
            // rangeStart 0 the request starts at byte 128000.
            if (forwardOffset.element >= 0) {
                rangeFromValue += (forwardOffset.element + 1) * PACKET_SIZE
            }

            var rangeHeaderValue = "bytes=$rangeFromValue-"
            // A reverseIndex of pieceCount or MAX_PIECE_COUNT means nothing came from the reverse
            // end, so no end is added. With size 300000 and reverseIndex 4, the end becomes 299999
            // - 44000 = 255999, giving "bytes=128000-255999" and realRangeSize 128000.
            if (reverseOffset >= 0 && reverseOffset < totalPacketCount) {
                rangeEndValue -= (if (lastPacketSize > 0) lastPacketSize else PACKET_SIZE) + (totalPacketCount - reverseOffset - 1) * PACKET_SIZE
                rangeHeaderValue += rangeEndValue
            } else if (rangeEnd != 0) {
                rangeHeaderValue += rangeEndValue
            }

            val realRangeSize = rangeEndValue - rangeFromValue + 1
            // A size of zero or less means the peers already hold every byte of the range, so no
            // request is sent.
            if (realRangeSize <= 0) { // all pieces loaded
                listener.onSynthesizerError(segmentInfo, segment)
            } else {
                val httpHeaders = headers
                // The header is only set when the computed range differs from the whole resource.
                if (rangeHeaderValue != "bytes=0-") {
                    (httpHeaders as MutableMap<String, String>)["Range"] = rangeHeaderValue
                }

                val startTimeFallback = System.currentTimeMillis()
                Logger.info(
                    "listeners ${this.getListenerCount()} continue download $idx-$sid from ${segment?.urlString} range: $rangeHeaderValue"
                )
                val segmentBase =
                    SegmentBase(sid, segmentInfo.segId, idx, segment?.urlString!!)
                // The returned Call is kept so that abort can cancel the request.
                httpLoader = HttpSegmentLoader.loadSegment(
                    segmentBase,
                    httpHeaders,
                    SynthesizerHttpListener(
                        this,
                        segmentBase,
                        sid,
                        rangeHeaderValue,
                        forwardOffset,
                        realRangeSize,
                        startTimeFallback
                    ),
                    config.okHttpClient,
                    false, null
                )
            }
        }
    }

    /**
     * Builds the piece message for this segment in one direction. The wait counter goes up by one
     * when fewer packets are buffered than the piece count, and the tag shows whether both
     * channels are attached.
     */
    fun buildPieceInfo(reverse: Boolean): PieceMsg {
        val buffers = if (reverse) reverseBuffers else forwardBuffers
        var traceId = segmentInfo.ext?.traceId ?: ""

        var key = ""
        segmentInfo.ext?.let {
            key += "${it.traceId}-"
        }
        val prevWaitCount = segmentInfo.ext?.waitCount ?: 0
        var waitCount = 0
        // Any buffered count below pieceCount counts as a partial wait, including a count of zero.
        if (buffers.size < segmentInfo.pieceCount) {
            waitCount = prevWaitCount + 1
            key += if (hasBothChannels()) "native_WaitPartialDouble" else "native_WaitPartialSingle"
        } else {
            key += if (hasBothChannels()) "native_SynFullDouble" else "native_SynFullSingle"
        }
        // The trace id becomes "<old trace id>-<tag>" only while that key is under 2500
        // characters; otherwise the previous trace id is kept.
        if (key.length < 2500) {
            traceId = key
        }
        return PieceMsg(
            segmentInfo.sessionId,
            segmentInfo.segId,
            segmentInfo.index,
            segmentInfo.size,
            segmentInfo.pieceCount,
            reverse,
            PieceExt(traceId, waitCount, segmentInfo.ext?.hash)
        )
    }

    /**
     * Sends a piece cancel to a peer whose direction is still incomplete, at most once per channel
     * because of the sent flags. When downloadFromHttp is true, only the forward peer is
     * cancelled.
     */
    fun sendRequest(downloadFromHttp: Boolean) {
        if (forwardIndex < segmentInfo.pieceCount - 1 && !forwardSent) {
            forwardChannel?.sendPieceCancel(
                segmentInfo.sessionId,
                segmentInfo.index,
                segmentInfo.segId
            )
            forwardSent = true
        }

        // A reverseIndex of 0 means the reverse side already reached the first packet, so there is
        // nothing left to cancel.
        if (!downloadFromHttp && reverseIndex > 0 && !reverseSent) {
            reverseChannel?.sendPieceCancel(
                segmentInfo.sessionId,
                segmentInfo.index,
                segmentInfo.segId
            )
            reverseSent = true
        }
    }

    /**
     * Caches a newly stored packet for its direction and hands a duplicate of it to each listener
     * of that direction.
     */
    fun dispatchData(reverse: Boolean, buffer: ByteBuffer, dataSn: Int) {
        // A direction ends at its last packet: dataSn 1 for reverse, and dataSn equal to
        // pieceCount for forward.
        val isEnd = !(reverse && dataSn != 1) && !(!reverse && dataSn != segmentInfo.pieceCount)

        val listeners = if (reverse) reverseListeners else forwardListeners
        val cacheBuffers = if (reverse) reverseBuffers else forwardBuffers
        cacheBuffers.add(buffer)
        // At a direction's end, each cache gets the other one appended in reversed order, so a
        // late listener sees the other side's packets as well.
        if (isEnd) {
            forwardBuffers.addAll(reverseBuffers.reversed())
            reverseBuffers.addAll(forwardBuffers.reversed())
        }
        // Duplicates share the content but have their own position, so one listener reading its
        // buffer does not move another listener's buffer.
        listeners.forEach { handler ->
            val tempBuffer = buffer.duplicate()
            handler.onData(tempBuffer, isEnd)
        }
        if (isEnd) {
            listeners.clear()
        }
    }

    fun getListenerCount(): Int {
        return forwardListeners.size + reverseListeners.size
    }

    fun hasForwardChannel(): Boolean {
        return forwardChannel != null
    }

    fun hasReverseChannel(): Boolean {
        return reverseChannel != null
    }

    fun hasBothChannels(): Boolean {
        return hasForwardChannel() && hasReverseChannel()
    }

    /**
     * True if either direction stored at least one packet.
     */
    fun hasPendingPieces(): Boolean {
        return hasForwardPiece() || reverseIndex < segmentInfo.pieceCount
    }

    fun hasForwardPiece(): Boolean {
        return forwardIndex >= 0
    }

    // Stops the timer, cancels the pending peer transfers and the http loader.
    fun abort() {
        timer?.cancel()
        timer = null
        sendRequest(false)

        httpLoader?.let {
            Logger.debug("abort syn httpLoader")
            it.cancel()
        }
        httpLoader = null
    }

    /**
     * Counts attached channels that have not yet been sent a cancel.
     */
    override fun activePeers(): Int {
        var peers = 0
        if (hasForwardChannel() && !forwardSent) {
            peers++
        }
        if (hasReverseChannel() && !reverseSent) {
            peers++
        }

        return peers
    }

    /**
     * Runs on the executor so the snapshot and the registration cannot interleave with
     * receivePieceData. This way the handler neither misses a packet nor gets one twice.
     */
    override fun addStreamListener(reverse: Boolean, handler: StreamListener) {
        executor.execute {
            val listeners = if (reverse) reverseListeners else forwardListeners
            val buffers = ArrayList<ByteBuffer>()
            if (reverse) {
                reverseBuffers
            } else {
                forwardBuffers
            }.forEach {
                val tempBuffer = it.duplicate()
                buffers.add(tempBuffer)
            }

            // A direction that already buffered every packet has nothing more to push, so the
            // handler only gets the snapshot.
            if (buffers.size < segmentInfo.pieceCount) {
                listeners.add(handler)
            }

            handler.onInitialBufferArray(buffers)
        }
    }

    fun applyExtension(ext: SynthesizerExt) {
        segment = ext.segment
        waitTimeout = ext.waitTimeout
    }

    /**
     * Refused once the segment is finished, when the announced size conflicts with the known size,
     * or when the channel already serves the reverse direction.
     */
    fun attachForward(target: DataChannel, size: Int?): Boolean {
        if (finished) {
            return false
        }
        if (!checkPieceSize(size)) {
            return false
        }
        if (target == reverseChannel) {
            return false
        }

        forwardChannel = target
        if (hasReverseChannel()) {
            logParallelLoading()
        }
        setupPeer(target, size)
        return true
    }

    fun attachReverse(target: DataChannel, size: Int?): Boolean {
        if (finished) {
            return false
        }

        if (!checkPieceSize(size)) {
            return false
        }

        if (target == forwardChannel) {
            return false
        }

        reverseChannel = target
        if (hasForwardChannel()) {
            logParallelLoading()
        }
        setupPeer(target, size)
        return true
    }

    /**
     * A null size, a size of zero or less, or a segment size that is still unknown always passes;
     * only two known positive sizes that differ fail.
     */
    fun checkPieceSize(size: Int?): Boolean {
        if (size != null) {
            if (size > 0 && segmentInfo.size > 0) {
                if (size != segmentInfo.size) {
                    Logger.error(
                        "checkPieceSize ${segmentInfo.index}-${segmentInfo.sessionId} size not match $size ${segmentInfo.size}"
                    )
                    return false
                }
            }
        }
        return true
    }

    fun hasPeerId(peerId: String): Boolean {
        return forwardChannel?.remotePeerId == peerId || reverseChannel?.remotePeerId == peerId
    }

    fun getSegmentId(): String? {
        return if (segmentInfo.segId == "") null else segmentInfo.segId
    }

    fun getSpeed(): Int {
        var speed = 0
        listOfNotNull(forwardChannel, reverseChannel).forEach {
            speed += it.currentSpeed()
        }
        return speed
    }

    fun isPeer(target: DataChannel): Boolean {
        return target == forwardChannel || target == reverseChannel
    }

    fun isStarted(): Boolean {
        return firstPieceTime > 0 || loadingByHttp
    }

    fun noPeers(): Boolean {
        return forwardChannel == null && reverseChannel == null
    }

    /**
     * Drops a channel. With resetReverse, the packets stored for that channel's direction are also
     * discarded on the executor, so another channel can fill those slots again. A target that is
     * not the reverse channel is always treated as the forward one.
     */
    fun detachPeer(target: DataChannel, resetReverse: Boolean) {
        if (target == reverseChannel) {
            reverseChannel = null
            // Clears the slots from reverseIndex to the end and puts the index back to "nothing
            // received".
            if (resetReverse) {
                executor.execute {
                    if (reverseIndex < segmentInfo.pieceCount) {
                        for (i in reverseIndex until segmentInfo.pieceCount) {
                            bufArr[i] = null
                        }
                    }
                    reverseIndex =
                        if (segmentInfo.pieceCount > 0) segmentInfo.pieceCount else MAX_PIECE_COUNT
                }
            }
        } else {
            forwardChannel = null
            // Clears slots 0 through forwardIndex; for example, forwardIndex 2 clears three slots.
            if (resetReverse) {
                executor.execute {
                    val currentOffset = forwardIndex
                    if (currentOffset >= 0) {
                        for (i in 0..currentOffset) {
                            bufArr[i] = null
                        }
                    }
                    forwardIndex = -1
                }
            }
        }

        // Losing the last peer, or any peer after a deadline was set, runs the timeout handling
        // right away instead of waiting for the timer.
        if (noPeers() || timeoutDeadline > 0) {
            onTimeout()
        }
    }

    // Returns true when the peers are too slow to load the remaining data in time.
    fun canFinishInTime(): Boolean {
        val prevSpeed = getSpeed()
        val expectedSize = segmentInfo.size
        val pieceCount = segmentInfo.pieceCount

        // pieceCount minus the gap between the two indices; with 5 packets, forwardIndex 1 and
        // reverseIndex 4, the gap is 2 and this is 3.
        val remainCount = (pieceCount - (reverseIndex - forwardIndex - 1))
        val remainExpectedSize = expectedSize - remainCount * PACKET_SIZE
        // Time left before the deadline plus one extra waitTimeout.
        val remainTimeout = timeoutDeadline - System.currentTimeMillis() + waitTimeout
        val targetSpeed = coordinator.targetSpeed
        // The check only applies when a target speed is set, the peers are below it, and the bytes
        // outstanding exceed what the target speed covers in one waitTimeout.
        if (targetSpeed > 0 && prevSpeed < targetSpeed && remainExpectedSize > targetSpeed * waitTimeout) {
            val readyDataSize =
                coordinator.targetSpeed * remainTimeout - remainExpectedSize
            val remainSpeed = targetSpeed - prevSpeed
            // Example: target 100, speed 50, waitTimeout 2000, 300000 bytes outstanding and 3000
            // time left. readyDataSize is 0, so readySize is 0, which is below PACKET_SIZE, and
            // the method returns true.
            val readySize = readyDataSize / remainSpeed * prevSpeed

            if (readySize < PACKET_SIZE) {
                return true
            }
        }
        return false
    }


    /**
     * A timeout of zero or less makes onTimeout run almost at once. Otherwise one check runs at
     * half the timeout and the full timer runs at the deadline.
     */
    fun setTimeout(timeout: Long, fromChannel: Boolean) {
        Logger.info("syn setTimeout $timeout")

        val now = System.currentTimeMillis()
        val timeoutMonitor = timeout

        // The 15 ms timer is armed with the wait flag off, so that onTimeout does not wait.
        if (timeout <= 0) {
            startTimer(15L, false)
        } else {
            try {
                // Half-time check. It skips if a packet was stored, waits a further interval if
                // only a piece message arrived, and otherwise gives up now.
                timer?.schedule(toTimerTask {
                    if (firstReceived) {
                        return@toTimerTask
                    }

                    val pieceTime = firstPieceTime
                    if (pieceTime > 0) {
                        // The time between arming and the first piece message, halved; it is
                        // positive only if the piece message arrived after setTimeout ran.
                        val nextTimeout = (pieceTime - now) / 2
                        Logger.debug("firstPieceTimerTask nextTimeout $nextTimeout")
                        if (nextTimeout > 0) {
                            try {
                                timer?.schedule(toTimerTask {
                                    // The second check gives up if still no packet was stored, or
                                    // if canFinishInTime reports that the peers are too slow.
                                    if (!firstReceived || canFinishInTime()) {
                                        Logger.debug("firstPieceTimerTask firstReceived $firstReceived")
                                        onTimeout(false)
                                    }
                                }, nextTimeout)
                            } catch (e: Exception) {
                                Logger.debug(e.stackTraceToString())
                            }
                            return@toTimerTask
                        }
                    } else {
                        Logger.debug("firstPieceTimerTask wait first piece timeout")
                    }

                    // Reached when no piece message came by half time or nextTimeout was not
                    // positive.
                    onTimeout(false)
                }, timeoutMonitor / 2)
            } catch (e: Exception) {
                Logger.debug("firstPieceTimerTask3 ${e.stackTraceToString()}")
            }

            timeoutDeadline = now + timeout
            // fromChannel is passed as the timer's wait flag, so the deadline call of onTimeout
            // receives it as delayP2P.
            startTimer(timeout, fromChannel)
        }
    }

    // Validates the piece message of a peer; on a mismatch the peer is cancelled and detached.
    fun onPiece(peer: DataChannel, msg: PieceMsg) {
        if (destroyed) {
            return
        } else if (!isPeer(peer)) {
            return
        }

        var isValid = false
        // Combined with the layout check, this needs a size of at least 1000, a piece count that
        // matches that size, and a matching segment id when one is known.
        if ((msg.size < 0 || msg.size > 999)
            && msg.pieceCount != 0
            && isPieceLayoutValid(msg.size, msg.pieceCount)
            && (segmentInfo.segId == "" || segmentInfo.segId == msg.segId)
        ) {
            val currentSegment = segment
            if (currentSegment == null || currentSegment.segId == msg.segId) {
                isValid = true
            }
        }
        if (!isValid) {
            val segId = if (segmentInfo.segId != "") segmentInfo.segId else segment?.segId
            Logger.error(
                "onPiece segId ${msg.segId} not match $segId dataSize ${msg.size} attachments ${msg.pieceCount}"
            )
        }

        // A size that conflicts with the size announced on attach also rejects the message.
        if (!checkPieceSize(msg.size)) {
            isValid = false
        }

        val prevTraceId = segmentInfo.ext?.hash
        val traceId = msg.ext?.hash
        // Conflicting hashes skip the branch below and fall through to cancelling and detaching
        // the peer.
        if (prevTraceId != null && traceId != null && traceId != prevTraceId) {
            Logger.debug("syn ${getSegmentId()} hash not match $traceId $prevTraceId")
        } else if (isValid) {
            // Applied on the executor so that bufArr is allocated before any packet queued after
            // this message is stored.
            executor.execute {
                // Only the first accepted message defines the segment layout; later ones can only
                // add a hash when none is known yet.
                if (bufArr.isEmpty()) {
                    segmentInfo = msg

                    reverseIndex = msg.pieceCount
                    bufArr = arrayOfNulls<ByteBuffer?>(msg.pieceCount)
                    firstPieceTime = System.currentTimeMillis()
                } else {
                    msg.ext?.hash?.let {
                        if (segmentInfo.ext?.hash == null) {
                            segmentInfo.ext?.hash = it
                        }
                    }
                }
            }
            return
        }

        peer.sendPieceCancel(msg.sessionId, msg.index, msg.segId)
        detachPeer(peer, false)
    }

    /**
     * pieceCount must equal the size divided by PACKET_SIZE, rounded up; for example, size 130000
     * needs 3 packets.
     */
    private fun isPieceLayoutValid(size: Int, pieceCount: Int): Boolean {
        if (size <= 0 || pieceCount <= 0 || pieceCount > MAX_PIECE_COUNT) {
            return false
        }
        return (size - 1) / PACKET_SIZE + 1 == pieceCount
    }

    /**
     * Takes one packet from a peer's callback and queues its storage. Afterwards it may switch to
     * HTTP early if the peers are judged too slow.
     */
    fun receivePiece(
        peer: DataChannel,
        data: ByteBuffer,
        dataSn: Int,
        pieceMsg: PieceMsg
    ) {
        if (destroyed) {
            return
        } else if (dataSn < pieceMsg.pieceCount && data.remaining() != PACKET_SIZE) {
            Logger.error(
                "${pieceMsg.index}-${pieceMsg.sessionId} dataSn $dataSn size is ${data.remaining()}"
            )
            listener.onSynthesizerError(pieceMsg, segment)
            cancelPeerLoads()
            return
        }

        val reverse = pieceMsg.reverse
        executor.execute {
            if (destroyed) {
                return@execute
            }
            try {
                // The early switch only happens while packets are missing, with no wait or HTTP
                // load running and a deadline set. It stops the timer and skips the choke step.
                if (receivePieceData(reverse, dataSn, data, true)
                    && !waitingForRemain
                    && !loadingByHttp && timeoutDeadline > 0 && canFinishInTime()
                ) {
                    Logger.debug("should switch to http")
                    timer?.cancel()
                    timer = null
                    onTimeout(false, false)
                }
            } catch (e: Exception) {
                Logger.error(e.stackTraceToString())
                detachPeer(peer, false)
            }
        }
    }

    // Stores a packet and notifies the stream listeners; returns true while packets are still missing.
    fun receivePieceData(
        isReverse: Boolean,
        dataSn: Int,
        buffer: ByteBuffer,
        pushBack: Boolean
    ): Boolean {
        // dataSn is 1-based; when bufArr is still empty, every dataSn is out of range and is
        // reported as an error.
        val offset = dataSn - 1
        if (offset !in bufArr.indices) {
            Logger.error("receivePieceData dataSn $dataSn bufArr.size ${bufArr.size}")
            listener.onSynthesizerError(segmentInfo, segment)
            return false
        }

        // A slot that is already filled is overwritten without moving the indices or notifying
        // listeners again.
        if (bufArr[offset] != null) {
            Logger.debug("$LOG_PREFIX ${segmentInfo.sessionId} bufArr already has $offset")
            bufArr[offset] = buffer
        } else {
            // A null slot at the index the direction already holds is ignored.
            if (isReverse) {
                if (reverseIndex == offset) {
                    Logger.debug("$LOG_PREFIX reverseOffset is $offset already")
                    return false
                }
                reverseIndex = offset
            } else {
                if (forwardIndex == offset) {
                    Logger.debug("$LOG_PREFIX forwardOffset is $offset already")
                    return false
                }
                forwardIndex = offset
            }

            firstReceived = true
            bufArr[offset] = buffer
            dispatchData(isReverse, buffer, dataSn)
            // pushBack chooses which byte counter the packet adds to; receivePiece always passes
            // true.
            if (pushBack) {
                primaryBytes += buffer.remaining()
            } else {
                secondaryBytes += buffer.remaining()
            }
        }

        // Any empty slot means the segment is incomplete, and the method returns true.
        bufArr.forEach {
            if (it == null) {
                return true
            }
        }

        // update peer
        if (!loadingByHttp) {
            // Once complete, the choke counters of the peers are reset, unless HTTP took over.
            listOfNotNull(forwardChannel, reverseChannel).forEach {
                it.chokeCount = 0
            }
        }

        // Stops the pending onTimeout that startTimer armed.
        timeoutTask?.cancel()

        if (!destroyed) {
            // Listeners still open get the slots their own direction did not reach. For example,
            // forward listeners with forwardIndex 1 of 5 receive slots 2 to 4, and the last of
            // those closes them.
            if (forwardListeners.isNotEmpty()) {
                for (i in forwardIndex + 1 until bufArr.size) {
                    dispatchData(false, bufArr[i]!!, i + 1)
                }
                forwardListeners.clear()
            }

            if (reverseListeners.isNotEmpty()) {
                for (i in reverseIndex - 1 downTo 0) {
                    dispatchData(true, bufArr[i]!!, i + 1)
                }
                reverseListeners.clear()
            }
        }

        val loadedSize = segmentInfo.size
        val loadTime = System.currentTimeMillis() - startTime
        var speed = 0L
        // loadTime is zero if startTime was never set by setupPeer and the clock reads zero, or
        // when both match; in that case speed stays 0.
        if (loadTime > 0) {
            speed = loadedSize / loadTime
        }

        var totalBufLength = 0
        val pieceCount = segmentInfo.pieceCount
        for (i in 0 until pieceCount) {
            if (bufArr[i] == null) {
                Logger.error("$index-$sessionId bufArr index $i is null")
                listener.onSynthesizerError(segmentInfo, segment)
                return false
            }
            totalBufLength += bufArr[i]!!.remaining()
        }
        // Joins the slots in order; each slot is copied from the start of its backing array for
        // its remaining length.
        val allocate = ByteBuffer.allocate(totalBufLength)
        val piecesCount = segmentInfo.pieceCount
        for (i in 0 until piecesCount) {
            allocate.put(bufArr[i]!!.array(), 0, bufArr[i]!!.remaining())
        }
        allocate.flip()

        val byteArray = allocate.array()
        val byteLength = byteArray.size
        // The joined length must equal the announced size. The finished flag makes sure output is
        // reported only once.
        if (byteLength != segmentInfo.size) {
            Logger.error(
                "$index-$sessionId expectedSize ${segmentInfo.size} not equal to byteLength $byteLength " +
                        "forwardOffset $forwardIndex reverseOffset $reverseIndex"
            )
            listener.onSynthesizerError(segmentInfo, segment)
            cancelPeerLoads()
            return false
        } else if (finished) {
            return false
        } else {
            finished = true
        }

        // clear download
        abort()

        val segmentBase =
            SegmentBase(
                sessionId,
                segmentInfo.segId,
                index,
                segment?.urlString ?: "",
                segmentInfo.ext,
            )
        segmentBase.buffer = byteArray
        // The hash is compared as Base64 of the SHA-256 digest without line breaks. If computing
        // it throws, no comparison is made and the output is still reported.
        segmentInfo.ext?.hash?.let { hash ->
            var computedHash: String? = null

            try {
                val digest = MessageDigest.getInstance("SHA-256")
                val hashBytes = digest.digest(byteArray)
                computedHash = Base64.encodeToString(hashBytes, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.stackTraceToString().also { println(it) }
            }
            if (computedHash != null && computedHash != hash) {
                Logger.error("$index-$sessionId hash not match, computedHash $computedHash hash $hash")
                listener.onSynthesizerError(segmentInfo, segmentBase)
                return false
            }
        }
        listener.onSynthesizerOutput(
            segmentBase, DataStats(
                speed.toInt(),
                loadTime,
                secondaryBytes,
                primaryBytes
            )
        )
        // Returns false after completion, so receivePiece never treats a finished segment as
        // needing a switch to HTTP.
        return false
    }

    /**
     * Closes both attached channels, for example after a malformed packet or a size mismatch.
     */
    fun cancelPeerLoads() {
        listOfNotNull(
            forwardChannel,
            reverseChannel
        ).forEach {
            it.sendClose(false)
        }
    }

    override fun removeStreamListener(peerId: String) {
        fun remove(
            peerId: String,
            listeners: MutableList<StreamListener>
        ) {
            // Only the first listener with that peer id in each list is aborted. It is told at
            // once but removed on the executor, after any dispatch already queued.
            val first = listeners.firstOrNull { it.getPeerId() == peerId }
            first?.let {
                it.onAbort("aborted by cancel", getSegmentId())
                executor.execute {
                    for (handler in listeners) {
                        if (handler == it) {
                            Logger.info("removeStreamListener $peerId")
                            listeners.remove(handler)
                            break
                        }
                    }
                }
            }
        }
        remove(peerId, forwardListeners)
        remove(peerId, reverseListeners)
    }

    /**
     * The lists are copied and cleared right away so no further packets are dispatched. The abort
     * notices themselves run on the executor, after the packets already queued.
     */
    fun notifyAbort() {
        val abortStreamArr = ArrayList<StreamListener>()
        abortStreamArr.addAll(forwardListeners)
        abortStreamArr.addAll(reverseListeners)
        executor.execute {
            for (handler in abortStreamArr) {
                handler.onAbort("aborted by synthesizer", getSegmentId())
            }
        }

        forwardListeners.clear()
        reverseListeners.clear()
    }

    // Return true if the loading of this peer should be keeping for a few seconds.
    fun canWaitForRemain(timeout: Long): Boolean {
        // Needs a positive timeout, an attached peer and a received piece message.
        if (timeout <= 0 || noPeers() || timeout <= 0) {
            return false
        } else if (firstPieceTime == 0L) {
            return false
        }

        val speed = getSpeed()
        var loadedSize = 0
        listOfNotNull(forwardChannel, reverseChannel).forEach {
            loadedSize += it.receivedBytes
        }
        // Bytes still needed per unit of time. For example, size 1000000, 400000 received and
        // timeout 3000 give 200, so a combined speed of 250 keeps the wait.
        val required = (segmentInfo.size - loadedSize) / timeout

        Logger.info("$LOG_PREFIX remainLoadTime $timeout speed $speed required $required")
        return speed >= required
    }

    fun onPeerDisconnected(peer: DataChannel) {
        if (destroyed) {
            return
        } else if (!isPeer(peer)) {
            return
        }

        detachPeer(peer, false)
    }

    fun logParallelLoading() {
        val sessionId = this.segmentInfo.sessionId
        val segId = this.segmentInfo.segId
        val index = this.segmentInfo.index
        if (segId != "") {
            Logger.info("$LOG_PREFIX parallel loading $segId")
        } else {
            Logger.info("$LOG_PREFIX parallel loading $index-$sessionId")
        }
    }

    /**
     * Hooks this synthesizer into a peer's packet callback, replacing any callback the peer
     * already had. It also records the start time and the size on the first attach.
     */
    fun setupPeer(peer: DataChannel, size: Int?): Boolean {
        val pieceDataCallback = peer.pieceCallback
        if (pieceDataCallback != null) {
            Logger.debug("${peer.remotePeerId} pieceDataCallback is exist when setupPeer")
        }

        // Only the first attach sets startTime, so the speed in the output covers the whole load.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }

        if (size != null && segmentInfo.size == 0) {
            segmentInfo.size = size
        }

        // Runs on the channel's thread. It validates the piece message until bufArr is allocated
        // and forwards packets only for this session and index.
        peer.pieceCallback = pieceCallback@{ data, dataSn, info ->
            if (destroyed) {
                return@pieceCallback
            }

            // Because bufArr is filled on the executor, several packets may arrive here before it
            // is allocated, so onPiece can run more than once.
            if (bufArr.isEmpty()) {
                onPiece(peer, info)
            }

            if (info.sessionId == sessionId && info.index == index) {
                receivePiece(peer, data, dataSn, info)
            } else {
                Logger.error(
                    "pieceDataCallback ${info.index}-${info.sessionId} not match $index-$sessionId dataSn $dataSn"
                )
            }
        }
        return true
    }

    /**
     * Arms a one-shot timer that calls onTimeout with the given wait flag and stores its task so
     * completion can cancel it. If the timer was already cancelled, scheduling throws and
     * onTimeout runs at once on the caller's thread. A null timer arms nothing.
     */
    fun startTimer(timeout: Long, shouldWaitForRemain: Boolean) {
        if (timeout > 0) {
            val timerTask = toTimerTask {
                onTimeout(shouldWaitForRemain)
            }
            timeoutTask = timerTask
            try {
                timer?.schedule(timerTask, timeout)
            } catch (e: Exception) {
                Logger.debug("startTimer ${e.stackTraceToString()}")
                onTimeout(shouldWaitForRemain)
            }
        }
    }

    /**
     * Shares the monitor with onTimeout's HTTP block, so destroying cannot interleave with
     * starting the HTTP request.
     */
    @Synchronized
    override fun destroy() {
        Logger.info("destroy syn ${getSegmentId() ?: sessionId}")
        // Set first so that callbacks and queued packet work stop early.
        destroyed = true
        forwardChannel = null
        forwardIndex = -1
        reverseChannel = null
        reverseIndex = MAX_PIECE_COUNT

        // Has to run before the lists are cleared and the executor shuts down, so the abort
        // notices are still queued.
        notifyAbort()

        forwardBuffers.clear()
        reverseBuffers.clear()
        abort()
        // The abort notice queued above still runs; then the worker thread ends.
        executor.shutdown()
    }

    companion object {
        private const val LOG_PREFIX = "syn"
        /**
         * Upper bound on the piece count, and the "nothing from reverse" value of reverseIndex
         * before the count is known.
         */
        private const val MAX_PIECE_COUNT = 10000
        /**
         * Byte size of every packet except the last, used for all slot and byte-range arithmetic.
         */
        private const val PACKET_SIZE = 64000
    }
}
