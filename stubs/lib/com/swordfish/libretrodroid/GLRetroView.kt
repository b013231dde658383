// Stand-in for the LibretroDroid engine view (no registry serves it; its native cores are not rebuilt): it checks the core and game files, reports events and errors, takes input and keeps a small machine state as bytes.
package com.swordfish.libretrodroid

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

data class Variable(val key: String? = null, val value: String? = null)

class GLRetroViewData(val context: Context) {
    var coreFilePath: String? = null
    var gameFilePath: String? = null
    var systemDirectory: String = context.filesDir.absolutePath
    var savesDirectory: String = context.filesDir.absolutePath
    var variables: Array<Variable> = arrayOf()
    var preferLowLatencyAudio: Boolean = true
    var skipDuplicateFrames: Boolean = false
}

/**
 * A plain View, unlike the library's GLSurfaceView that runs the libretro core: no core is loaded
 * and nothing is drawn, and attaching only checks that the core and game files exist and are not
 * empty.
 */
class GLRetroView(context: Context, private val data: GLRetroViewData) : View(context), DefaultLifecycleObserver {
    sealed class GLRetroEvents {
        object FrameRendered : GLRetroEvents()
        object SurfaceCreated : GLRetroEvents()
    }

    companion object {
        const val MOTION_SOURCE_DPAD = 0
        const val MOTION_SOURCE_ANALOG_LEFT = 1
        const val MOTION_SOURCE_ANALOG_RIGHT = 2
        const val ERROR_LOAD_LIBRARY = 0
        const val ERROR_LOAD_GAME = 1
        const val ERROR_SERIALIZATION = 3
    }

    private val errors = MutableSharedFlow<Int>(replay = 1, extraBufferCapacity = 8)
    private val events = MutableSharedFlow<GLRetroEvents>(replay = 1, extraBufferCapacity = 64)
    val glRetroErrors: SharedFlow<Int> get() = errors
    val glRetroEvents: SharedFlow<GLRetroEvents> get() = events

    /** The machine: frames run, and per port the pressed keys and the last analog position. */
    private var frames = 0L
    private val pressed = Array(4) { mutableSetOf<Int>() }
    private val analog = FloatArray(4 * 2 * 3)
    /** Battery RAM: how many key presses each port made. */
    private var sram = IntArray(4)
    private var running = false
    private var viewport = RectF(0f, 0f, 1f, 1f)

    fun setViewport(rect: RectF) { viewport = rect }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val core = data.coreFilePath?.let(::File)
        val game = data.gameFilePath?.let(::File)
        when {
            core == null || !core.isFile || core.length() == 0L -> errors.tryEmit(ERROR_LOAD_LIBRARY)
            game == null || !game.isFile || game.length() == 0L -> errors.tryEmit(ERROR_LOAD_GAME)
            else -> {
                running = true
                events.tryEmit(GLRetroEvents.SurfaceCreated)
                frame()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (running) frame()
    }

    private fun frame() {
        frames++
        events.tryEmit(GLRetroEvents.FrameRendered)
    }

    fun sendKeyEvent(action: Int, keyCode: Int, port: Int = 0) {
        if (!running) return
        if (action == android.view.KeyEvent.ACTION_DOWN) {
            if (pressed[port].add(keyCode)) sram[port]++
        } else {
            pressed[port].remove(keyCode)
        }
        frame()
    }

    fun sendMotionEvent(source: Int, xAxis: Float, yAxis: Float, port: Int = 0) {
        if (!running) return
        analog[(port * 3 + source) * 2] = xAxis
        analog[(port * 3 + source) * 2 + 1] = yAxis
        frame()
    }

    /**
     * Made from this view's own counters, analog positions and held keys, not from a libretro
     * core's save state as in the library.
     */
    fun serializeState(): ByteArray {
        if (!running) return ByteArray(0)
        val buffer = ByteBuffer.allocate(8 + 4 * 4 + analog.size * 4 + pressed.sumOf { 4 + it.size * 4 })
        buffer.putLong(frames)
        sram.forEach { buffer.putInt(it) }
        analog.forEach { buffer.putFloat(it) }
        pressed.forEach { keys -> buffer.putInt(keys.size); keys.forEach { buffer.putInt(it) } }
        return buffer.array()
    }

    fun unserializeState(data: ByteArray): Boolean = try {
        val buffer = ByteBuffer.wrap(data)
        val f = buffer.long
        val s = IntArray(4) { buffer.int }
        val a = FloatArray(analog.size) { buffer.float }
        val p = Array(4) { MutableList(buffer.int) { buffer.int }.toMutableSet() }
        frames = f; sram = s; a.copyInto(analog); p.forEachIndexed { i, keys -> pressed[i] = keys }
        frame()
        true
    } catch (e: RuntimeException) {
        errors.tryEmit(ERROR_SERIALIZATION)
        false
    }

    /**
     * Gives the per-port press counts, where the library returns the core's battery RAM.
     */
    fun serializeSRAM(): ByteArray =
        ByteBuffer.allocate(sram.size * 4).apply { sram.forEach { putInt(it) } }.array()

    fun unserializeSRAM(data: ByteArray): Boolean {
        if (data.size != sram.size * 4) return false
        val buffer = ByteBuffer.wrap(data)
        sram = IntArray(4) { buffer.int }
        return true
    }
}
