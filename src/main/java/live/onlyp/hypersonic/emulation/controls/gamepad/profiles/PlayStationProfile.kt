package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * PlayStation Controller Profile
 * Supports: DualShock 4, DualSense, DualShock 3
 */
class PlayStationProfile : ControllerProfile() {

    override val profileId = "PLAYSTATION_UNIVERSAL"
    override val displayName = "PlayStation"

    override val vendorIds = listOf(
        0x054C // Sony Interactive Entertainment
    )

    override val productIds = listOf(
        0x0268, // DualShock 3 (PS3)
        0x05C4, // DualShock 4 v1
        0x09CC, // DualShock 4 v2
        0x0CE6, // DualSense (PS5)
        0x0DF2,
    )

    /**
     * Trigger pressure reaches axis indices 4 and 5 through either LTRIGGER/RTRIGGER or BRAKE/GAS.
     * L2/R2 also map as buttons 12 and 13.
     */
    override val isAnalogTriggers = true
    override val deadzone = 0.15f
    /**
     * Ties with the Switch profile at 10, above Logitech's 8 and mobile's 6.
     */
    override val priority = 10

    /**
     * Cross, Circle, Square and Triangle go to 0, 8, 1, 9. BUTTON_MODE (PS) shares index 3 with
     * Options.
     */
    override val buttonMapping =
        mapOf(

            // Face buttons
            KeyEvent.KEYCODE_BUTTON_A to 0,    // Cross
            KeyEvent.KEYCODE_BUTTON_B to 8,    // Circle
            KeyEvent.KEYCODE_BUTTON_X to 1,    // Square
            KeyEvent.KEYCODE_BUTTON_Y to 9,    // Triangle

            // Shoulder buttons
            KeyEvent.KEYCODE_BUTTON_L1 to 10,  // L1
            KeyEvent.KEYCODE_BUTTON_R1 to 11,  // R1
            KeyEvent.KEYCODE_BUTTON_L2 to 12,  // L2
            KeyEvent.KEYCODE_BUTTON_R2 to 13,  // R2

            // Stick buttons
            KeyEvent.KEYCODE_BUTTON_THUMBL to 14,  // L3
            KeyEvent.KEYCODE_BUTTON_THUMBR to 15,  // R3

            // Menu buttons
            KeyEvent.KEYCODE_BUTTON_SELECT to 2,   // Share/Create
            KeyEvent.KEYCODE_BUTTON_START to 3,    // Options

            // D-pad
            KeyEvent.KEYCODE_DPAD_UP to 4,
            KeyEvent.KEYCODE_DPAD_DOWN to 5,
            KeyEvent.KEYCODE_DPAD_LEFT to 6,
            KeyEvent.KEYCODE_DPAD_RIGHT to 7,

            KeyEvent.KEYCODE_BUTTON_MODE to 3,     // PS button
        )

    /**
     * Axis mapping for the controller.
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
            MotionEvent.AXIS_LTRIGGER to AxisConfig(4, false), // L2 pressure
            MotionEvent.AXIS_RTRIGGER to AxisConfig(5, false), // R2 pressure
            MotionEvent.AXIS_BRAKE to AxisConfig(4, false),
            MotionEvent.AXIS_GAS to AxisConfig(5, false),

            // D-pad
            MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
            MotionEvent.AXIS_HAT_Y to AxisConfig(7, false),
        )

    override fun matchesDevice(device: InputDevice): Boolean {
        // A null name becomes "", so nameMatch is then false and only the vendor test can succeed.
        val name = device.name?.lowercase() ?: ""

        // Match by Sony VID
        val isSonyVendor = device.vendorId == 0x054C

        // Match by name as fallback
        val nameMatch = name.contains("playstation") ||
                name.contains("dualshock") ||
                name.contains("dualsense") ||
                name.contains("ps3") ||
                name.contains("ps4") ||
                name.contains("ps5") ||
                name.contains("sony")

        // Either test suffices. Vendor 0x054C covers every Sony device whatever its product ID,
        // and names containing "ps3", "ps4", "ps5" or "sony" match from any vendor.
        return isSonyVendor || nameMatch
    }
}
