package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * Nintendo Switch Pro Controller Profile
 * Handles both Pro Controller and Joy-Con variants
 */
class NintendoSwitchProfile : ControllerProfile() {

    override val profileId = "NINTENDO_SWITCH"
    override val displayName = "Nintendo Switch"

    override val vendorIds = listOf(
            0x057E // Nintendo VID
    )

    override val productIds = listOf(
            0x2009, // Pro Controller
            0x2006, // Joy-Con (L)
            0x2007, // Joy-Con (R)
            0x200E,
    )

    /**
     * The axis map has no LTRIGGER, RTRIGGER, BRAKE or GAS entries. ZL and ZR arrive only as the
     * L2/R2 buttons 12 and 13.
     */
    override val isAnalogTriggers = false
    override val deadzone = 0.15f
    /**
     * Ties with PlayStation at 10, above Logitech's 8 and mobile's 6.
     */
    override val priority = 10

    /**
     * A→0, B→8, X→1, Y→9 are the indices PlayStation uses for the same keycodes, the reverse of
     * Logitech and mobile. BUTTON_MODE (Home) shares index 3 with Start (+).
     */
    override val buttonMapping =
            mapOf(
                    // Face buttons (Nintendo layout: A/B/X/Y)
                    KeyEvent.KEYCODE_BUTTON_A to 0,
                    KeyEvent.KEYCODE_BUTTON_B to 8,
                    KeyEvent.KEYCODE_BUTTON_X to 1,
                    KeyEvent.KEYCODE_BUTTON_Y to 9,

                    // Shoulder buttons
                    KeyEvent.KEYCODE_BUTTON_L1 to 10, // L button
                    KeyEvent.KEYCODE_BUTTON_R1 to 11, // R button
                    KeyEvent.KEYCODE_BUTTON_L2 to 12, // ZL trigger
                    KeyEvent.KEYCODE_BUTTON_R2 to 13, // ZR trigger

                    // Stick buttons
                    KeyEvent.KEYCODE_BUTTON_THUMBL to 14, // Left stick click
                    KeyEvent.KEYCODE_BUTTON_THUMBR to 15, // Right stick click

                    // Menu buttons
                    KeyEvent.KEYCODE_BUTTON_SELECT to 2, // - button
                    KeyEvent.KEYCODE_BUTTON_START to 3, // + button

                    // D-pad
                    KeyEvent.KEYCODE_DPAD_UP to 4,
                    KeyEvent.KEYCODE_DPAD_DOWN to 5,
                    KeyEvent.KEYCODE_DPAD_LEFT to 6,
                    KeyEvent.KEYCODE_DPAD_RIGHT to 7,

                    KeyEvent.KEYCODE_BUTTON_MODE to 3, // Home button
            )

    /**
     * The right stick accepts both the Z/RZ and RX/RY pairs on indices 2 and 3.
     */
    override val axisMapping =
            mapOf(
                    // Left stick
                    MotionEvent.AXIS_X to AxisConfig(0, false),
                    MotionEvent.AXIS_Y to AxisConfig(1, false),

                    // Right stick
                    MotionEvent.AXIS_Z to AxisConfig(2, false),
                    MotionEvent.AXIS_RZ to AxisConfig(3, false),
                    MotionEvent.AXIS_RX to AxisConfig(2, false),
                    MotionEvent.AXIS_RY to AxisConfig(3, false),

                    // D-pad as axis (alternative)
                    MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
                    MotionEvent.AXIS_HAT_Y to AxisConfig(7, false),
            )

    override fun matchesDevice(device: InputDevice): Boolean {
        // A null name becomes "", leaving the vendor ID as the only possible match.
        val name = device.name?.lowercase() ?: ""

        // Detect Nintendo Switch controllers by vendor ID or name
        val isNintendo =
                device.vendorId == 0x057E.toInt() ||
                        name.contains("nintendo") ||
                        name.contains("switch") ||
                        name.contains("joy-con") ||
                        name.contains("pro controller")

        return isNintendo
    }
}
