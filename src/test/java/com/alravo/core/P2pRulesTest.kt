/*
 * Pins the numeric rules the jobs rely on: how ProgressInputStream and BufferSplitter cut data
 * into 64000-byte packets, which Range header a Synthesizer sends given the packets its peers
 * already delivered, WsManagerImpl's reconnect back-off, and how UrlUtils resolves relative
 * references against a playlist URL. Each test drives the real classes directly, setting
 * Synthesizer fields or calling scheduleReconnect itself. The results are read from the
 * MockWebServer or the shadow main looper.
 */
package com.alravo.core

import android.os.Looper
import android.os.SystemClock
import com.alravo.core.p2p.*
import com.alravo.core.segment.HlsSegment
import com.alravo.core.segment.ProgressInputStream
import com.alravo.core.segment.ProgressListener
import com.alravo.core.utils.UrlUtils
import com.alravo.core.utils.WsManager.WsManagerImpl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class P2pRulesTest {
    @get:Rule
    val server = MockWebServer()

    @Test
    fun packetSplit() {
        // the stream keeps at most 64000 bytes back, through the ring's wrap-around, and gives the rest on close
        val data = bytes(400000)
        val packets = ArrayList<ByteBuffer>()
        val joined = ByteArrayOutputStream()
        val listener = Calls().of<ProgressListener> { name, args ->
            if (name == "update") (args[0] as ByteBuffer).let { packets.add(it); joined.write(it.array()) }
            if (name == "onError") fail(args[0] as String)
        }
        ProgressInputStream(ByteArrayInputStream(data), data.size.toLong(), "video/mp2t", listener).use { s ->
            val chunk = ByteArray(7000)
            // The reads use 7000-byte chunks, which don't divide 64000, so packets are built
            // across chunk borders.
            while (s.read(chunk) != -1) Unit
        }
        // 400000 is 6 × 64000 + 16000: six full packets come during reading and the 16000
        // remainder comes on close.
        assertEquals(List(6) { 64000 } + 16000, packets.map { it.remaining() })
        assertArrayEquals(data, joined.toByteArray())
        // a peer sends whole 64000-byte packets; only the last may be shorter
        assertEquals(listOf(64000, 64000), BufferSplitter.split(ByteArray(128000)).map { it.remaining() })
        // 64001 bytes gives one full packet and a 1-byte tail.
        assertEquals(listOf(64000, 1), BufferSplitter.split(ByteArray(64001)).map { it.remaining() })
    }

    @Test
    fun rangeHeaderAsksOnlyForWhatThePeersLeftMissing() {
        // Sets how far the forward and reverse peers got, fires the timeout, and returns the Range
        // header of the HTTP request the synthesizer then sends. The result is null when that
        // request carries no Range.
        fun range(forwardIndex: Int, reverseIndex: Int, segmentRange: String?, size: Int = 300000): String? {
            server.enqueue(MockResponse())
            val segment = HlsSegment(1, "s", 0, server.url("/s.ts").toString())
            segmentRange?.let { segment.headers["Range"] = it }
            val coordinator = object : Coordinator { override val targetSpeed = 0 }
            val syn = Synthesizer(coordinator, P2pConfig(), 1, 0, "s", true, Calls().of(), SynthesizerExt(segment, 2000))
            // by default 300000 bytes: four packets of 64000 and one of 44000
            syn.segmentInfo = PieceMsg(1, "s", 0, size, (size + 63999) / 64000, false)
            syn.firstPieceTime = 1
            syn.forwardIndex = forwardIndex
            syn.reverseIndex = reverseIndex
            syn.onTimeout(false, false)
            return server.takeRequest(10, TimeUnit.SECONDS)!!.getHeader("Range").also { syn.destroy() }
        }
        // Forward -1 means no packets came from the front, and reverse 2 means packets 2 to 4 came
        // from the back. That leaves packets 0 and 1, bytes 0-127999.
        assertEquals("bytes=0-127999", range(-1, 2, null))
        // Forward 1 means packets 0 and 1 arrived, and reverse 5 means none came from the back.
        // The request is open-ended from 128000.
        assertEquals("bytes=128000-", range(1, 5, null))
        // An existing Range shifts the offsets: with packet 0 covered, the start is 1000 + 64000 =
        // 65000, and the segment's own end 300999 is kept.
        assertEquals("bytes=65000-300999", range(0, 5, "bytes=1000-300999"))
        // With nothing delivered by either peer, the whole segment is fetched without a Range
        // header.
        assertNull(range(-1, 5, null))
        // 256000 bytes: exactly four packets, packets 2 and 3 already came from the back
        assertEquals("bytes=0-127999", range(-1, 2, null, 256000))
    }

    @Test
    fun reconnectBackOff() {
        val ws = WsManagerImpl.Builder(RuntimeEnvironment.getApplication()).build()
        // Records the delay after each of 52 scheduled reconnects; the first three grow by a
        // factor of 1.5 from 30000.
        val delays = List(52) { ws.scheduleReconnect(); ws.currentDelay }
        assertEquals(listOf(30000, 45000, 67500), delays.take(3))
        // 1 + maxRetryCount tries are posted, none waiting longer than 10 minutes
        assertEquals(51, ws.retryCount)
        // The last posted task sits exactly 600000 ms past the current uptime, so the delay is
        // capped there.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 600_000), shadowOf(Looper.getMainLooper()).lastScheduledTaskTime)
    }

    @Test
    fun urlResolution() {
        // The base carries a query and a fragment. The expected results drop the fragment and keep
        // or replace the query as each reference requires; an empty reference gives the base
        // without its fragment.
        val base = "http://cdn.test/live/ch1/index.m3u8?token=1#top"
        mapOf(
            "seg-1.ts" to "http://cdn.test/live/ch1/seg-1.ts",
            "../ch2/./seg-1.ts?x=1" to "http://cdn.test/live/ch2/seg-1.ts?x=1",
            "/vod/a/../seg.ts" to "http://cdn.test/vod/seg.ts",
            "//cdn2.test/seg.ts" to "http://cdn2.test/seg.ts",
            "https://cdn3.test/a/./b/../seg.ts" to "https://cdn3.test/a/seg.ts",
            "?token=2" to "http://cdn.test/live/ch1/index.m3u8?token=2",
            "" to "http://cdn.test/live/ch1/index.m3u8?token=1",
        ).forEach { (ref, want) -> assertEquals(ref, want, UrlUtils.resolveUri(base, ref).toString()) }
        // A base with no path resolves a relative reference as if its path were "/".
        assertEquals("http://cdn.test/seg.ts", UrlUtils.resolveUri("http://cdn.test", "seg.ts").toString())
    }
}
