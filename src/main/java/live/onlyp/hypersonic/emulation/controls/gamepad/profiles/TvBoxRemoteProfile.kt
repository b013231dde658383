/*
 * Defines a profile for remote controls, which are recognised only by words in the device name.
 * Remote keys are folded onto a small set of emulator ids: the d-pad goes to 4 to 7, and confirm
 * and back style keys go to 8 and 0. Media play/pause and stop go to 3 and 2. Only the hat axes
 * are mapped.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * TV Box Remote profile.
 * 
 * Maps remote keys to the emulator buttons.
 */
class TvBoxRemoteProfile : ControllerProfile() {
    override val profileId: String = "TVBOX_REMOTE"
    override val displayName: String = "TV Box Remote"
    /**
     * The list is empty, so matchesDevice relies on the name alone.
     */
    override val vendorIds: List<Int> = emptyList()
    override val productIds: List<Int> = emptyList()
    override val isAnalogTriggers: Boolean = false
    override val deadzone: Float = 0.25f
    override val priority: Int = 5

    override fun matchesDevice(device: InputDevice): Boolean {
        // Any name containing "remote" is claimed. A device named "BT Remote Control", for
        // example, lowercases to "bt remote control" and matches.
        val name = device.name?.lowercase() ?: ""
        // Match by common names
        return name.contains("remote") || name.contains("tv box") || name.contains("android tv")
    }

    /**
     * DPAD_CENTER, BUTTON_A and ENTER all map to 8, and BUTTON_B and BACK both map to 0. Pressing
     * any key in a group therefore reports the same emulator button.
     */
    override val buttonMapping: Map<Int, Int> = mapOf(
        // D-pad keys
        KeyEvent.KEYCODE_DPAD_UP to 4,
        KeyEvent.KEYCODE_DPAD_DOWN to 5,
        KeyEvent.KEYCODE_DPAD_LEFT to 6,
        KeyEvent.KEYCODE_DPAD_RIGHT to 7,
        KeyEvent.KEYCODE_DPAD_CENTER to 8,
        
        // Gamepad face buttons
        KeyEvent.KEYCODE_BUTTON_A to 8,
        KeyEvent.KEYCODE_BUTTON_B to 0,
        
        KeyEvent.KEYCODE_ENTER to 8,
        KeyEvent.KEYCODE_BACK to 0,
        
        // Media/Utility
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE to 3,
        KeyEvent.KEYCODE_MEDIA_STOP to 2
    )

    /**
     * Only the hat axes are listed, so stick or trigger motion from a matched device finds no
     * entry.
     */
    override val axisMapping: Map<Int, AxisConfig> = mapOf(
        MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
        MotionEvent.AXIS_HAT_Y to AxisConfig(7, false)
    )
}
