/*
 * Describes how to recognise a Logitech gamepad and how its Android key codes and motion axes
 * translate to numbered input slots. The button and axis tables give the slot numbers, and
 * matchesDevice decides which connected devices this profile claims.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * Logitech Gamepad Profile
 * Supports: F310, F510, F710, and compatible controllers
 */
class LogitechProfile : ControllerProfile() {

    override val profileId = "LOGITECH_UNIVERSAL"
    override val displayName = "Logitech"

    override val vendorIds = listOf(
            0x046D // Logitech VID
    )

    override val productIds = listOf(
            0xC216,
            0xC218,
            0xC219,
            0xC21D,
            0xC21E,
            0xC21F,
    )

    override val isAnalogTriggers = true
    override val deadzone = 0.20f
    override val priority = 8

    /**
     * START and BUTTON_MODE both go to slot 3, so Home reports the same as Start. Slot numbers do
     * not follow face order: A is 8 and B is 0.
     */
    override val buttonMapping =
            mapOf(
                    // Face buttons
                    KeyEvent.KEYCODE_BUTTON_A to 8, // A (bottom)
                    KeyEvent.KEYCODE_BUTTON_B to 0, // B (right)
                    KeyEvent.KEYCODE_BUTTON_X to 9, // X (left)
                    KeyEvent.KEYCODE_BUTTON_Y to 1, // Y (top)

                    // Shoulder buttons
                    KeyEvent.KEYCODE_BUTTON_L1 to 10, // LB
                    KeyEvent.KEYCODE_BUTTON_R1 to 11, // RB
                    KeyEvent.KEYCODE_BUTTON_L2 to 12, // LT
                    KeyEvent.KEYCODE_BUTTON_R2 to 13, // RT

                    // Stick buttons
                    KeyEvent.KEYCODE_BUTTON_THUMBL to 14, // L3 (left stick click)
                    KeyEvent.KEYCODE_BUTTON_THUMBR to 15, // R3 (right stick click)

                    // Menu buttons
                    KeyEvent.KEYCODE_BUTTON_SELECT to 2, // Back
                    KeyEvent.KEYCODE_BUTTON_START to 3, // Start

                    // D-pad (as buttons)
                    KeyEvent.KEYCODE_DPAD_UP to 4,
                    KeyEvent.KEYCODE_DPAD_DOWN to 5,
                    KeyEvent.KEYCODE_DPAD_LEFT to 6,
                    KeyEvent.KEYCODE_DPAD_RIGHT to 7,

                    // Home button (if available)
                    KeyEvent.KEYCODE_BUTTON_MODE to 3,
            )

    /**
     * Each trigger gets its own axis slot (4 and 5) as well as its button slot (12 and 13). The
     * hat axes take slots 6 and 7, which are separate from the D-pad button slots 4 to 7.
     */
    override val axisMapping =
            mapOf(
                    // Left stick
                    MotionEvent.AXIS_X to AxisConfig(0, false),
                    MotionEvent.AXIS_Y to AxisConfig(1, false),

                    // Right stick
                    MotionEvent.AXIS_Z to AxisConfig(2, false),
                    MotionEvent.AXIS_RZ to AxisConfig(3, false),

                    // Triggers
                    MotionEvent.AXIS_LTRIGGER to AxisConfig(4, false),
                    MotionEvent.AXIS_RTRIGGER to AxisConfig(5, false),

                    // D-pad
                    MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
                    MotionEvent.AXIS_HAT_Y to AxisConfig(7, false),
            )

    override fun matchesDevice(device: InputDevice): Boolean {
        // A null device name becomes an empty string, so every name check below is false and only
        // the vendor ID can match.
        val name = device.name?.lowercase() ?: ""

        // productIds is not read here. Any device with vendor 0x046D matches, whatever its
        // product. A device of another vendor also matches if its lowercased name contains "f310",
        // "f510" or "f710".
        val isLogitech = device.vendorId == 0x046D.toInt() ||
                name.contains("logitech") ||
                name.contains("f310") ||
                name.contains("f510") ||
                name.contains("f710")

        return isLogitech
    }
}
