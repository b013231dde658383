/*
 * Exercises the library's main jobs through its real code under Robolectric: whole and streamed
 * HTTP segment loading; a DataChannel pair exchanging metadata, a requested segment and a HAVE; a
 * Synthesizer combining forward and reverse peer packets with an HTTP range fetch; the WebSocket
 * manager's send, receive and reconnect cycle; and SDP decompaction. Listener interfaces are Calls
 * proxies that record every call. Calls.await idles the main looper until the next call of a given
 * name arrives and consumes it, so repeated awaits see successive calls. The MockWebServer rule
 * gives each test a fresh server.
 */
package com.alravo.core

import android.util.Base64
import com.alravo.core.geoip.GeoIpInfo
import com.alravo.core.p2p.*
import com.alravo.core.segment.HlsSegment
import com.alravo.core.segment.HttpSegmentLoader
import com.alravo.core.segment.SegmentBase
import com.alravo.core.segment.SegmentBuffer
import com.alravo.core.segment.SegmentLoaderCallback
import com.alravo.core.utils.WsManager.WsManagerImpl
import com.alravo.core.utils.WsManager.WsStatusListener
import com.alravo.core.utils.decompact.decompact
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import okio.ByteString
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The library's jobs, each through its own code. */
@RunWith(RobolectricTestRunner::class)
class P2pJobsTest {
    @get:Rule
    val server = MockWebServer()
    /**
     * JUnit builds a new test instance for each test, so recorded calls never leak from one test
     * into another.
     */
    private val calls = Calls()

    @Test
    fun loadsSegmentWholeAndStreamedIn64000BytePackets() {
        val body = bytes(150000)
        // Two responses are queued because the segment is loaded twice, once whole and once
        // streamed.
        repeat(2) { server.enqueue(MockResponse().setBody(Buffer().write(body))) }
        val segment = HlsSegment(1, "s1", 0, server.url("/s1.ts").toString())

        HttpSegmentLoader.loadSegment(segment, null, calls.of<LoaderCallback>(), null, false, null)
        assertArrayEquals(body, calls.await("onResponse")[0] as ByteArray)
        // onHeader can be awaited after onResponse because Calls keeps every call until it is
        // taken, whatever order the calls arrived in.
        assertEquals(HlsSegment.DEFAULT_CONTENT_TYPE, calls.await("onHeader")[0])

        // On onResponseStream the test registers a StreamListener on the SegmentBuffer and drains
        // the InputStream. That drives the packets out as onData calls.
        val streamed = calls.of<SegmentLoaderCallback> { name, args ->
            if (name == "onResponseStream") {
                (args[3] as SegmentBuffer).listeners.add(calls.of<StreamListener>())
                (args[0] as InputStream).use { it.readBytes() }
            }
        }
        HttpSegmentLoader.loadSegment(segment, null, streamed, null, true, null)
        val packets = List(3) { calls.await("onData") }
        // 150000 bytes cut at 64000 gives 64000, 64000 and 22000, and the boolean second argument
        // is true only on the last packet.
        assertEquals(listOf(64000, 64000, 22000), packets.map { (it[0] as ByteBuffer).remaining() })
        assertEquals(listOf(false, false, true), packets.map { it[1] })
        assertArrayEquals(body, calls.await("onResponse")[0] as ByteArray)

        // an error page is a failure with its status, not segment data
        server.enqueue(MockResponse().setResponseCode(404).setBody("<html>Not Found</html>"))
        HttpSegmentLoader.loadSegment(segment, null, calls.of<LoaderCallback>(), null, false, null)
        // The HTTP status is onFailure's second argument, so the error page's body is never
        // delivered as data.
        assertEquals(404, calls.await("onFailure")[1])
    }

    @Test
    fun twoDataChannelsCarryMetadataRequestPieceAndHave() {
        // The listener type is inferred from the parameter. Both channels report to the same
        // recorder, and the first argument tells their calls apart.
        val a = DataChannel("A", "B", true, P2pConfig(), calls.of(), false, "live", null, null)
        val b = DataChannel("B", "A", false, P2pConfig(), calls.of(), false, "live", null, null)
        repeat(2) { calls.await("onDataChannelOpen") }

        assertTrue(a.sendMetadata("f", true, 3, GeoIpInfo("AS1", "DE"), false))
        val meta = calls.await("onDataChannelMetaData")
        assertSame(b, meta[0])
        assertEquals("DE", (meta[1] as JsonObject).getAsJsonObject("region")["country"].asString)
        // The assertion expects b to count 4 peers after a sent its metadata with 3.
        assertEquals(4, b.totalPeers)

        val data = bytes(150000)
        // b answers a's request by sending the whole 150000-byte array, passing on the request's
        // segment id, sn, level and reverse flag from argument positions 1, 2, 3 and 5.
        b.msgListener = calls.of { name, args ->
            if (name == "onDataChannelRequest") b.sendData(data, args[1] as String, args[2] as Long, args[3] as Int, args[5] as Boolean)
        }
        a.msgListener = calls.of()
        val received = ByteArrayOutputStream()
        a.pieceCallback = { buf, _, _ -> received.write(buf.array(), 0, buf.remaining()) }
        assertTrue(a.sendRequest("seg5", 5, 0, true, false))
        val piece = calls.await("onDataChannelPiece")[1] as PieceMsg
        // The PIECE header carries session id 5, the segment id and a piece count of 3, matching
        // 64000 + 64000 + 22000.
        assertEquals(listOf(5L, "seg5", 3), listOf(piece.sessionId, piece.segId, piece.pieceCount))
        // The ack's third argument is the size, here the full 150000 bytes.
        assertEquals(150000, calls.await("onDataChannelPieceAck")[2])
        assertArrayEquals(data, received.toByteArray())
        assertTrue(a.isAvailable())

        b.sendHave(5, "seg5", 0, false, true, data.size)
        // sendHave passes the size last, but the listener receives it before the reverse and
        // complete flags: channel, sn, id, level, size, reverse, complete.
        assertEquals(listOf(a, 5L, "seg5", 0, 150000, false, true), calls.await("onDataChannelHave").toList())
    }

    @Test
    fun synthesizesFromForwardAndReversePeersAndHttpRange() {
        // 300000 bytes split into five packets: four of 64000 and one of 44000.
        val data = bytes(300000)
        val hash = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data), Base64.NO_WRAP)
        val packets = BufferSplitter.split(data)
        // The 206 body holds bytes 64000 through 255999, the gap between the forward peer's first
        // packet and the reverse peer's last, which is packets 1 to 3.
        server.enqueue(MockResponse().setResponseCode(206).setBody(Buffer().write(data, 64000, 192000)))
        // each uploading peer sends the PIECE header and only its first packet: the forward one from the front, the reverse one from the back
        fun peer(id: String, reverse: Boolean): DataChannel {
            // up is the uploading channel. peer returns the downloading channel D, which is what
            // the Synthesizer attaches to.
            val up = DataChannel(id, "D", false, P2pConfig(), calls.of(), false, "live", null, null)
            up.msgListener = calls.of { name, _ ->
                if (name == "onDataChannelRequest") {
                    up.sendPiece(PieceMsg(9, "seg9", 0, data.size, packets.size, reverse, PieceExt(id, 0, hash)))
                    up.sendBinary(if (reverse) packets.last() else packets.first())
                }
            }
            return DataChannel("D", id, true, P2pConfig(), calls.of(), false, "live", null, null)
        }
        val forward = peer("F", false)
        val reverse = peer("R", true)
        // Two channel pairs give four open events.
        repeat(4) { calls.await("onDataChannelOpen") }

        val segment = HlsSegment(9, "seg9", 0, server.url("/seg9.ts").toString())
        val coordinator = object : Coordinator { override val targetSpeed = 0 }
        val syn = Synthesizer(coordinator, P2pConfig(), 9, 0, "seg9", true, calls.of(), SynthesizerExt(segment, 2000))
        assertTrue(syn.attachForward(forward, data.size) && syn.attachReverse(reverse, data.size))
        forward.sendRequest("seg9", 9, 0, true, false)
        reverse.sendRequest("seg9", 9, 0, true, true)
        // forwardIndex 0 means packet 0 came from the front, and reverseIndex 4 means packet 4
        // came from the back. takeIf turns false into null, which makes until keep waiting.
        until { (syn.forwardIndex == 0 && syn.reverseIndex == 4).takeIf { it } }

        // Forcing the timeout makes the synthesizer fetch the missing middle over HTTP instead of
        // waiting for more peer packets.
        syn.setTimeout(0, true)
        val out = calls.await("onSynthesizerOutput")
        // The range 64000-255999 covers packets 1 to 3, 192000 bytes.
        assertEquals("bytes=64000-255999", server.takeRequest().getHeader("Range"))
        assertArrayEquals(data, (out[0] as SegmentBase).buffer)
        assertEquals(192000, (out[1] as DataStats).secondaryBytes)
        // primaryBytes 108000 is 64000 from the forward peer plus 44000 from the reverse peer;
        // secondaryBytes is the 192000 fetched over HTTP.
        assertEquals(108000, (out[1] as DataStats).primaryBytes)
        // a destroyed synthesizer's worker thread ends
        syn.destroy()
        assertTrue(syn.executor.awaitTermination(5, TimeUnit.SECONDS))
    }

    @Test
    fun webSocketManagerSendsReceivesAndReconnects() {
        val echo = object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                // Throwing inside the server's listener breaks the socket, which the client sees
                // as onFailure.
                if (text == "bye") throw IOException("the server drops the connection")
                webSocket.send("echo $text")
            }
        }
        // Two upgrades are queued, one for the first connection and one for the connection after
        // the reconnect.
        repeat(2) { server.enqueue(MockResponse().withWebSocketUpgrade(echo)) }
        val ws = WsManagerImpl.Builder(RuntimeEnvironment.getApplication())
            .setWsUrl("ws://${server.hostName}:${server.port}/signal").build()
        ws.setListener(object : WsStatusListener() {
            override fun onOpen(response: Response) = calls.add("onOpen")
            override fun onMessage(text: String) = calls.add("onMessage", text)
            override fun onMessage(bytes: ByteString) = calls.add("onMessage", bytes)
            override fun onClosed(code: Int, reason: String) = calls.add("onClosed")
            override fun onFailure(t: Throwable) = calls.add("onFailure")
            override fun onReconnect() = calls.add("onReconnect")
        })

        ws.startConnect()
        calls.await("onOpen")
        assertTrue(ws.sendMessage("hello"))
        assertEquals("echo hello", calls.await("onMessage")[0])

        assertTrue(ws.sendMessage("bye"))
        calls.await("onFailure")
        assertEquals(2, ws.getCurrentStatus())
        // Advancing the looper clock by 30 s runs the reconnect posted after the failure; 30000 ms
        // is the first back-off delay that reconnectBackOff asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30_000))
        calls.await("onReconnect")
        calls.await("onOpen")
        assertTrue(ws.sendMessage("again"))
        assertEquals("echo again", calls.await("onMessage")[0])
        ws.stopConnect()
    }

    @Test
    fun decompactsOfferAndCandidate() {
        val offer = decompact("Oo4611731400430051336~mA 9 U W~c4 0~auEsH1~app4ssw0rd~I~af2 q80=~as5000~ax262144")!!
        assertEquals("offer", offer["type"].asString)
        // The compact offer must expand to exactly these lines, joined with CRLF, with no trailing
        // line break.
        assertEquals(
            listOf(
                "v=0", "o=- 4611731400430051336 2 IN IP4 127.0.0.1", "s=-", "t=0 0", "a=msid-semantic: WMS",
                "a=group:BUNDLE 0", "m=application 9 UDP/DTLS/SCTP webrtc-datachannel", "a=setup:actpass", "a=mid:0", "c=IN IP4 0.0.0.0",
                "a=ice-ufrag:EsH1", "a=ice-pwd:p4ssw0rd", "a=ice-options:trickle", "a=fingerprint:sha-256 AB:CD",
                "a=sctp-port:5000", "a=max-message-size:262144",
            ).joinToString("\r\n"), offer["sdp"].asString
        )
        // The candidate is compared as parsed JSON, so JsonElement equality checks structure
        // rather than key order in the text.
        assertEquals(
            JsonParser.parseString("""{"type":"candidate","candidate":{"candidate":"candidate:1 1 udp 2122260223 127.0.0.1 54321 typ host generation 0","sdpMLineIndex":0,"sdpMid":"0"}}"""),
            decompact("C1 1 u 2122260223 127.0.0.1 54321 T h g 0")
        )
    }
}
