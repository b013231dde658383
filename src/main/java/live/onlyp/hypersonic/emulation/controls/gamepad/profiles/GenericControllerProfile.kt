package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * Generic profile to support any controller
 *
 * This profile works as a fallback when no specific profile is found.
 * Based on standard Android gamepad mappings.
 */
class GenericControllerProfile : ControllerProfile() {

    override val profileId = "GENERIC_UNIVERSAL"
    override val displayName = "Generic Controller"
    /**
     * Empty vendor IDs keep this profile out of the detector's VID/PID pass, so it is only reached
     * by the name pass.
     */
    override val vendorIds = emptyList<Int>() // No specific vendors
    override val productIds = emptyList<Int>() // No specific products
    override val isAnalogTriggers = true
    override val deadzone = 0.2f
    /**
     * After the descending sort, -1 puts this profile after those with non-negative priorities, as
     * the detector's last() fallback expects.
     */
    override val priority = -1 // Lowest priority (fallback)

    /**
     * Slot numbers are shared with the specific profiles, so a fallback device drives the same
     * emulator inputs.
     */
    override val buttonMapping = mapOf(
        // Face buttons
        KeyEvent.KEYCODE_BUTTON_A to 8,          // A
        KeyEvent.KEYCODE_BUTTON_B to 0,          // B
        KeyEvent.KEYCODE_BUTTON_X to 9,          // X
        KeyEvent.KEYCODE_BUTTON_Y to 1,          // Y

        // Shoulder buttons
        KeyEvent.KEYCODE_BUTTON_L1 to 10,        // L1
        KeyEvent.KEYCODE_BUTTON_R1 to 11,        // R1
        KeyEvent.KEYCODE_BUTTON_L2 to 12,        // L2
        KeyEvent.KEYCODE_BUTTON_R2 to 13,        // R2

        // Thumb button clicks
        KeyEvent.KEYCODE_BUTTON_THUMBL to 14,    // Left stick click
        KeyEvent.KEYCODE_BUTTON_THUMBR to 15,    // Right stick click

        // System buttons
        KeyEvent.KEYCODE_BUTTON_SELECT to 2,     // Select
        KeyEvent.KEYCODE_BUTTON_START to 3,      // Start

        // D-Pad (as buttons)
        KeyEvent.KEYCODE_DPAD_UP to 4,           // D-Pad Up
        KeyEvent.KEYCODE_DPAD_DOWN to 5,         // D-Pad Down
        KeyEvent.KEYCODE_DPAD_LEFT to 6,         // D-Pad Left
        KeyEvent.KEYCODE_DPAD_RIGHT to 7,        // D-Pad Right

        // Numbered buttons (fallback)
        KeyEvent.KEYCODE_BUTTON_1 to 8,          // Button 1
        KeyEvent.KEYCODE_BUTTON_2 to 0,          // Button 2
        KeyEvent.KEYCODE_BUTTON_3 to 9,          // Button 3
        KeyEvent.KEYCODE_BUTTON_4 to 1,          // Button 4
        KeyEvent.KEYCODE_BUTTON_5 to 10,         // Button 5
        KeyEvent.KEYCODE_BUTTON_6 to 11,         // Button 6
        KeyEvent.KEYCODE_BUTTON_7 to 12,         // Button 7
        KeyEvent.KEYCODE_BUTTON_8 to 13,         // Button 8
        KeyEvent.KEYCODE_BUTTON_9 to 2,          // Button 9
        KeyEvent.KEYCODE_BUTTON_10 to 3,         // Button 10
        KeyEvent.KEYCODE_BUTTON_11 to 14,        // Button 11
        KeyEvent.KEYCODE_BUTTON_12 to 15,        // Button 12

        // Alternative face buttons
        KeyEvent.KEYCODE_BUTTON_C to 8,          // C
        KeyEvent.KEYCODE_BUTTON_Z to 0,          // Z
        KeyEvent.KEYCODE_BUTTON_MODE to 3        // Mode -> Start
    )

    /**
     * Several source axes feed one slot: RX/RY go to the same slots as Z/RZ, and BRAKE/GAS go to
     * the same slots as the triggers. This covers devices that report either convention.
     */
    override val axisMapping = mapOf(
        // Analog sticks
        MotionEvent.AXIS_X to AxisConfig(0, false),
        MotionEvent.AXIS_Y to AxisConfig(1, false),
        MotionEvent.AXIS_Z to AxisConfig(2, false),
        MotionEvent.AXIS_RZ to AxisConfig(3, false),

        // Alternative right stick axes
        MotionEvent.AXIS_RX to AxisConfig(2, false),
        MotionEvent.AXIS_RY to AxisConfig(3, false),

        // Analog triggers
        MotionEvent.AXIS_LTRIGGER to AxisConfig(4, false),
        MotionEvent.AXIS_RTRIGGER to AxisConfig(5, false),
        MotionEvent.AXIS_BRAKE to AxisConfig(4, false),
        MotionEvent.AXIS_GAS to AxisConfig(5, false),

        // D-Pad as axis
        MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
        MotionEvent.AXIS_HAT_Y to AxisConfig(7, false)
    )

    /**
     * The generic profile always matches (fallback)
     */
    override fun matchesDevice(device: InputDevice): Boolean {
        // Always returns true as fallback
        return true
    }
}
