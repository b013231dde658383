package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * Profile for 8BitDo controllers.
 *
 * Matched by vendor/product ID or by device name (see matchesDevice).
 */
class EightBitDoProfile : ControllerProfile() {

    override val profileId = "8BITDO_UNIVERSAL"
    override val displayName = "8BitDo"
    /**
     * The VID/PID pass needs both a listed vendor and a listed product, so a device from either
     * vendor matches only with one of the PIDs below.
     */
    override val vendorIds = listOf(0x2DC8, 0x045E)

    // Known PIDs; name fallback in matchesDevice
    override val productIds = listOf(0x2002, 0x2003, 0x2006, 0x2009, 0x200A, 0x6100, 0x6101)
    /**
     * Values map to emulator input slots 0–15. The same layout is used in
     * GenericControllerProfile.
     */
    override val isAnalogTriggers = true
    override val deadzone = 0.15f
    override val priority = 8

    /**
     * MODE shares slot 3 with START, so either button triggers the same input.
     */
    override val buttonMapping = mapOf(
        // Face buttons
        KeyEvent.KEYCODE_BUTTON_A to 8,          // A
        KeyEvent.KEYCODE_BUTTON_B to 0,          // B
        KeyEvent.KEYCODE_BUTTON_X to 9,          // X
        KeyEvent.KEYCODE_BUTTON_Y to 1,          // Y

        // Shoulders and triggers
        KeyEvent.KEYCODE_BUTTON_L1 to 10,        // L1
        KeyEvent.KEYCODE_BUTTON_R1 to 11,        // R1
        KeyEvent.KEYCODE_BUTTON_L2 to 12,        // L2
        KeyEvent.KEYCODE_BUTTON_R2 to 13,        // R2

        // Stick clicks
        KeyEvent.KEYCODE_BUTTON_THUMBL to 14,    // Left stick click
        KeyEvent.KEYCODE_BUTTON_THUMBR to 15,    // Right stick click

        // System buttons
        KeyEvent.KEYCODE_BUTTON_SELECT to 2,     // SELECT
        KeyEvent.KEYCODE_BUTTON_START to 3,      // START

        // D-Pad
        KeyEvent.KEYCODE_DPAD_UP to 4,
        KeyEvent.KEYCODE_DPAD_DOWN to 5,
        KeyEvent.KEYCODE_DPAD_LEFT to 6,
        KeyEvent.KEYCODE_DPAD_RIGHT to 7,

        KeyEvent.KEYCODE_BUTTON_MODE to 3        // MODE/Home (same as START)
    )

    /**
     * Sticks use slots 0–3, triggers 4–5 and the hat 6–7.
     */
    override val axisMapping = mapOf(
        // Analog sticks (standard Android axes)
        MotionEvent.AXIS_X to AxisConfig(0, false),
        MotionEvent.AXIS_Y to AxisConfig(1, false),
        MotionEvent.AXIS_Z to AxisConfig(2, false),
        MotionEvent.AXIS_RZ to AxisConfig(3, false),

        // Analog triggers
        MotionEvent.AXIS_LTRIGGER to AxisConfig(4, false),
        MotionEvent.AXIS_RTRIGGER to AxisConfig(5, false),

        // D-Pad as axis
        MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
        MotionEvent.AXIS_HAT_Y to AxisConfig(7, false)
    )

    /**
     * This is used only when no profile matched by VID/PID.
     */
    override fun matchesDevice(device: InputDevice): Boolean {
        val deviceName = device.name?.lowercase() ?: ""
        // Vendor 0x2DC8 matches here regardless of product ID. A null name becomes "", so only the
        // vendor check can match.
        return device.vendorId == 0x2DC8 ||
               deviceName.contains("8bitdo") ||
               deviceName.contains("sn30") ||
               deviceName.contains("pro 2")
    }
}
