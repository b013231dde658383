/*
 * Runs the P2P library end to end as a demonstration that prints its results instead of asserting
 * them. A MockWebServer serves a 150000-byte body that HttpSegmentLoader fetches. Two DataChannels
 * built with swapped peer ids then connect: the receiver requests the segment and rebuilds it from
 * its piece callback, while the sender answers through its Peer listener. Finally a compact offer
 * string is decompacted into a type and an SDP. Each step waits with until, which idles the main
 * looper so callbacks posted there can run.
 */
package com.alravo.core

import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.DataChannelListener
import com.alravo.core.p2p.DataChannelMsgListener
import com.alravo.core.p2p.LoaderCallback
import com.alravo.core.p2p.P2pConfig
import com.alravo.core.p2p.PieceMsg
import com.alravo.core.segment.HlsSegment
import com.alravo.core.segment.HttpSegmentLoader
import com.alravo.core.tracking.TrackingPeer
import com.alravo.core.utils.decompact.decompact
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture

/**
 * The P2P library as a caller uses it: a segment of its own bytes loaded over HTTP, sent from one DataChannel
 * to the other and rebuilt there, and a compact SDP decompacted; it prints what the library computed. It runs
 * under Robolectric, which gives the library Android's main looper: mvn -B -ntp test -Dtest=P2pExample
 */
@RunWith(RobolectricTestRunner::class)
class P2pExample {
    /** A peer's listener: reports its channel open and answers a request with [data]. */
    private class Peer(private val data: ByteArray? = null) : DataChannelListener, DataChannelMsgListener {
        /**
         * The futures let until poll for events without blocking the looper: open completes on
         * onDataChannelOpen, and acked completes with the acknowledged size.
         */
        val open = CompletableFuture<Unit>()
        val acked = CompletableFuture<Int>()

        override fun onDataChannelOpen(dc: DataChannel) { open.complete(Unit) }
        override fun onDataChannelTimeout(dc: DataChannel, gotSignal: Boolean, sentSignal: Boolean) {}
        override fun onDataChannelClose(dc: DataChannel, fatal: Boolean) {}
        override fun onDataChannelFail(dc: DataChannel, fatal: Boolean) {}
        override fun onDataChannelMetaData(dc: DataChannel, json: JsonObject) {}
        override fun onDataChannelGetPeers(dc: DataChannel) {}
        override fun onDataChannelPeers(dc: DataChannel, peers: List<TrackingPeer>) {}
        override fun onDataChannelPeerSignal(dc: DataChannel, action: String, toPeerId: String, fromPeerId: String,
                                             data: JsonObject?, reason: String?, fatal: Boolean) {}
        override fun onDataChannelSignal(dc: DataChannel, signals: JsonArray) {}
        override fun onDataChannelHave(dc: DataChannel, sn: Long, segId: String, level: Int, size: Int, reverse: Boolean, complete: Boolean) {}
        /**
         * data is non-null only for the holding peer, which is the one the request reaches; it
         * answers by sending the whole array under the requested id, sn, level and direction.
         */
        override fun onDataChannelRequest(dc: DataChannel, segId: String?, sn: Long, level: Int, urgent: Boolean, reverse: Boolean) {
            dc.sendData(data!!, segId!!, sn, level, reverse)
        }
        override fun onDataChannelPiece(dc: DataChannel, msg: PieceMsg) {}
        /**
         * acked completes on the holding side when the receiver acknowledges the transfer. The
         * test takes that as the point where the rebuilt bytes are complete.
         */
        override fun onDataChannelPieceAck(dc: DataChannel, segId: String, size: Int, speed: Int) { acked.complete(size) }
        override fun onDataChannelPieceNotFound(dc: DataChannel, segId: String?, sn: Long, level: Int) {}
        override fun onDataChannelPieceCancel(dc: DataChannel, segId: String?, sn: Long, level: Int) {}
        override fun onDataChannelPieceAbort(dc: DataChannel, sn: Long, segId: String, level: Int, reason: String?) {}
        override fun onDataChannelLost(dc: DataChannel, sn: Long, segId: String?, level: Int) {}
        override fun onDataChannelDisconnect(dc: DataChannel) {}
    }

    /**
     * The MD5 is printed as lowercase hex, so the loaded and rebuilt digests can be compared side
     * by side in the output.
     */
    private fun md5(data: ByteArray) = MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }

    @Test
    fun run() {
        val server = MockWebServer()
        // Byte values repeat every 199 positions, so the body is not uniform and a misordered
        // rebuild would change the digest.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(150000) { (it % 199).toByte() })))
        val loaded = CompletableFuture<ByteArray>()
        // false as the fifth argument gets the body whole through onResponse; a failure completes
        // the future exceptionally with the HTTP code.
        HttpSegmentLoader.loadSegment(HlsSegment(1, "seg1", 0, server.url("/seg1.ts").toString()), null, object : LoaderCallback {
            override fun onHeader(contentType: String, contentLength: Long, totalBytes: Long) {}
            override fun onResponse(data: ByteArray, contentType: String, durationMs: Long) { loaded.complete(data) }
            override fun onFailure(segId: String, httpCode: Int, timeout: Boolean) { loaded.completeExceptionally(Exception("HTTP $httpCode")) }
        }, null, false, null)
        // until returns as soon as the future holds the bytes. If it failed, getNow throws and
        // ends the test.
        val segment = until { loaded.getNow(null) }
        server.shutdown()
        println("loaded over HTTP: ${segment.size} bytes, MD5 ${md5(segment)}")

        val asking = Peer()
        val holding = Peer(segment)
        // Each channel names the other as its remote peer, and the third argument is true only for
        // A. Each Peer serves both as channel listener and as message listener.
        val receiver = DataChannel("A", "B", true, P2pConfig(), asking, false, "live", null, null).apply { msgListener = asking }
        val sender = DataChannel("B", "A", false, P2pConfig(), holding, false, "live", null, null).apply { msgListener = holding }
        until { asking.open.getNow(null) }
        until { holding.open.getNow(null) }
        val rebuilt = ByteArrayOutputStream()
        // Each piece's remaining() bytes are copied from the start of its backing array into
        // rebuilt, in arrival order.
        receiver.pieceCallback = { buf, _, _ -> rebuilt.write(buf.array(), 0, buf.remaining()) }
        receiver.sendRequest("seg1", 1, 0, true, false)
        // Waiting for the sender's ack ensures the exchange has finished before the sizes and
        // digests are printed.
        until { holding.acked.getNow(null) }
        println("sent from peer ${receiver.remotePeerId} to peer ${sender.remotePeerId}, rebuilt: ${rebuilt.size()} bytes, MD5 ${md5(rebuilt.toByteArray())}")

        // The !! requires decompact to accept the string. The printed SDP has its CRLF line
        // endings turned into plain newlines.
        val offer = decompact("Oo4611731400430051336~mA 9 U W~c4 0~auEsH1~app4ssw0rd~I~af2 q80=~as5000~ax262144")!!
        println("decompacted ${offer["type"].asString}:\n${offer["sdp"].asString.replace("\r\n", "\n")}")
    }
}
