/*
 * Merges two input sources into one SharedFlow of InputEvent values for the emulator. Events from
 * GamepadManager are collected in a coroutine tied to the activity's lifecycleScope and mapped to
 * Axis or Button, while the touch controller's callback becomes Button events on port 0.
 * GamepadManager is registered as a lifecycle observer of the activity, so it follows the
 * activity's lifecycle. The caller must forward key and motion events through handleKeyEvent and
 * handleMotionEvent. configureForSystem picks the GamepadManager remap, and showTouchControls
 * attaches the virtual pad to the container once.
 */
package live.onlyp.hypersonic.emulation.controls.input

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import live.onlyp.hypersonic.emulation.controls.gamepad.GamepadManager
import live.onlyp.hypersonic.emulation.controls.touch.TouchController

/**
 * Joins the physical gamepads (GamepadManager) and the touch gamepad (TouchController) into one
 * stream of libretro button and axis events.
 */
class InputManager(
    private val activity: AppCompatActivity,
    private val gamepadContainer: ViewGroup?
) {
    sealed class InputEvent {
        /** button is a libretro joypad id (0..15). */
        data class Button(val port: Int, val button: Int, val pressed: Boolean) : InputEvent()
        /** axis 0..5: LX, LY, RX, RY, L2, R2. */
        data class Axis(val port: Int, val axis: Int, val value: Float) : InputEvent()
    }

    companion object {
        /** Feed platform keys under the names GamepadManager keeps its system remaps. */
        private val SYSTEMS = mapOf(
            "super_nintendo" to "snes", "mega_drive" to "sega_genesis", "md" to "sega_genesis",
            "gba" to "nintendo_gba", "gameboy_advance" to "nintendo_gba", "gb" to "nintendo_gb",
            "gameboy" to "nintendo_gb", "gbc" to "nintendo_gbc", "gameboy_color" to "nintendo_gbc",
            "n64" to "nintendo_n64", "nintendo_64" to "nintendo_n64", "playstation" to "psx", "ps1" to "psx",
            "psp" to "sony_psp", "nds" to "nintendo_nds", "nintendo_ds" to "nintendo_nds"
        )
    }

    private val gamepadManager = GamepadManager(activity, activity)
    private val touchController = TouchController(activity)
    /**
     * extraBufferCapacity 64 lets emit return without suspending while fewer than 64 events wait
     * for slow collectors. Once that buffer is full, tryEmit (used for touch) returns false and
     * the event is dropped.
     */
    private val _inputEvents = MutableSharedFlow<InputEvent>(extraBufferCapacity = 64)
    val inputEvents: SharedFlow<InputEvent> = _inputEvents

    init {
        // Registering in init means GamepadManager gets the activity's lifecycle callbacks from
        // the moment this InputManager is built.
        activity.lifecycle.addObserver(gamepadManager)
        // This collection lives until lifecycleScope is cancelled with the activity. When the
        // buffer is full, emit suspends this coroutine rather than dropping gamepad events.
        activity.lifecycleScope.launch {
            gamepadManager.gamepadEvents.collect { e ->
                _inputEvents.emit(
                    if (e.isAxis) InputEvent.Axis(e.port, e.axisCode, e.value)
                    else InputEvent.Button(e.port, e.button, e.isPressed)
                )
            }
        }
        // Touch input always lands on port 0 and only as button events. tryEmit does not suspend,
        // so it can be called from this plain callback.
        touchController.onTouchEvent = { _inputEvents.tryEmit(InputEvent.Button(0, it.button, it.pressed)) }
    }

    fun configureForSystem(platformType: String) {
        // An alias from SYSTEMS wins first, then any name starting with "arcade" becomes "arcade",
        // and anything else passes through unchanged. For example, "gameboy" gives "nintendo_gb",
        // "arcade_cps2" gives "arcade" and "psx" stays "psx".
        gamepadManager.setSystemProfile(
            SYSTEMS[platformType] ?: if (platformType.startsWith("arcade")) "arcade" else platformType
        )
    }

    fun isGamepadConnected(): Boolean = gamepadManager.isGamepadConnected()

    fun showTouchControls() {
        val pad = touchController.getVirtualGamepad()
        // The pad is added only while it has no parent, so repeated calls don't try to add it
        // twice. With a null container it is never attached, but showGamepad still runs.
        if (pad.parent == null) {
            gamepadContainer?.addView(pad, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        touchController.showGamepad()
    }

    /**
     * Both handlers return GamepadManager's result, so the caller can tell whether the event was
     * consumed.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean = gamepadManager.handleKeyEvent(event)

    fun handleMotionEvent(event: MotionEvent): Boolean = gamepadManager.handleMotionEvent(event)
}
