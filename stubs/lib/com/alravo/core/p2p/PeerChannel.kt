// Stand-in for the WebRTC peer channel: joins the two channels of one id in this process and carries their messages.
package com.alravo.core.p2p

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.ByteBuffer
import java.util.concurrent.Executors

class PeerChannel(val channelId: String, val initiator: Boolean, private var listener: PeerChannelListener, iceServers: List<String>) {
    // one thread per channel, like WebRTC's: sends run here in order, and so do the callbacks
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "peer-$channelId").apply { isDaemon = true } }
    @Volatile
    private var remote: PeerChannel? = null

    @Volatile
    var isConnected = false
    var onBufferLow: ((Boolean) -> Unit)? = null
    val dataChannel: Pipe? = Pipe()

    init {
        val other = synchronized(waiting) { waiting.remove(channelId) ?: run { waiting[channelId] = this; null } }
        if (other != null) {
            remote = other
            other.remote = this
            BufferSplitter.handler.post { open(); other.open() }
        }
    }

    private fun open() {
        isConnected = true
        listener.peerChannelDidOpen()
    }

    fun setListener(listener: PeerChannelListener) {
        this.listener = listener
    }

    /**
     * Always empty: these channels join in-process, whereas WebRTC opens only after offer, answer
     * and ICE candidates are signalled.
     */
    fun pendingSignals(): Collection<JsonObject> = emptyList()

    fun isBufferFull() = false

    fun post(block: () -> Unit) {
        executor.execute(block)
    }

    fun close() {
        synchronized(waiting) { waiting.remove(channelId, this) }
        post {
            isConnected = false
            remote?.deliver { it.isConnected = false; it.listener.peerChannelDidClose() }
        }
    }

    private fun deliver(block: (PeerChannel) -> Unit) {
        if (isConnected) executor.execute { block(this) }
    }

    inner class Pipe {
        val isOpen get() = isConnected

        /**
         * Always 0 here, unlike a WebRTC data channel, which reports bytes queued but not yet
         * sent.
         */
        fun bufferedAmount() = 0L

        fun sendMessage(text: String) {
            remote?.deliver { it.listener.didReceiveJSONMessage(JsonParser.parseString(text).asJsonObject) }
        }

        fun sendMessage(data: ByteBuffer) {
            val copy = ByteArray(data.remaining()).also { data.duplicate().get(it) }
            remote?.deliver { it.listener.didReceiveBinaryMessage(ByteBuffer.wrap(copy)) }
        }
    }

    companion object {
        private val waiting = HashMap<String, PeerChannel>()
    }
}
