package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * Mobile Gamepad Profile
 * iPega, GameSir, Xiaomi, Mocute, etc.
 * Optimized for mobile gaming controllers
 */
class MobileGamepadProfile : ControllerProfile() {

    override val profileId = "MOBILE_GAMEPAD"
    override val displayName = "Mobile Gamepad"

    /**
     * These IDs are not read by matchesDevice below, which tests the name alone.
     */
    override val vendorIds = listOf(
        0x1949,
        0x05AC, // Apple (some MFi)
        0x2717, // Xiaomi
        0x18D1, // Google (some controllers)
    )

    /**
     * Empty: this profile does not narrow by product.
     */
    override val productIds = emptyList<Int>()

    override val isAnalogTriggers = true
    override val deadzone = 0.20f
    /**
     * The lowest of the four profiles.
     */
    override val priority = 6 // Lower than specific brands

    /**
     * BUTTON_1 to BUTTON_4 repeat the A, B, X, Y indices 8, 0, 9, 1, so pads sending numbered keys
     * press the same face buttons. BUTTON_MODE shares index 3 with Start.
     */
    override val buttonMapping = mapOf(
        KeyEvent.KEYCODE_BUTTON_A to 8,
        KeyEvent.KEYCODE_BUTTON_B to 0,
        KeyEvent.KEYCODE_BUTTON_X to 9,
        KeyEvent.KEYCODE_BUTTON_Y to 1,

        KeyEvent.KEYCODE_BUTTON_L1 to 10,
        KeyEvent.KEYCODE_BUTTON_R1 to 11,
        KeyEvent.KEYCODE_BUTTON_L2 to 12,
        KeyEvent.KEYCODE_BUTTON_R2 to 13,

        KeyEvent.KEYCODE_BUTTON_THUMBL to 14,
        KeyEvent.KEYCODE_BUTTON_THUMBR to 15,

        KeyEvent.KEYCODE_BUTTON_START to 3,
        KeyEvent.KEYCODE_BUTTON_SELECT to 2,

        KeyEvent.KEYCODE_DPAD_UP to 4,
        KeyEvent.KEYCODE_DPAD_DOWN to 5,
        KeyEvent.KEYCODE_DPAD_LEFT to 6,
        KeyEvent.KEYCODE_DPAD_RIGHT to 7,

        KeyEvent.KEYCODE_BUTTON_MODE to 3,

        // Generic numbered buttons mapped onto the face buttons
        KeyEvent.KEYCODE_BUTTON_1 to 8,
        KeyEvent.KEYCODE_BUTTON_2 to 0,
        KeyEvent.KEYCODE_BUTTON_3 to 9,
        KeyEvent.KEYCODE_BUTTON_4 to 1,
    )

    /**
     * Several axes write one index. Z and RX both drive 2, RZ and RY drive 3, LTRIGGER and BRAKE
     * drive 4, RTRIGGER and GAS drive 5.
     */
    override val axisMapping = mapOf(
        // index 0: Left Stick X
        MotionEvent.AXIS_X to AxisConfig(0, false),
        
        // index 1: Left Stick Y
        MotionEvent.AXIS_Y to AxisConfig(1, false),
        
        // index 2 / 3: Right Stick X / Y
        MotionEvent.AXIS_Z to AxisConfig(2, false),
        MotionEvent.AXIS_RZ to AxisConfig(3, false),
        MotionEvent.AXIS_RX to AxisConfig(2, false), // Some map RX to Right Stick
        MotionEvent.AXIS_RY to AxisConfig(3, false), // Some map RY to Right Stick
        
        // index 4 / 5: Left / Right Trigger
        MotionEvent.AXIS_LTRIGGER to AxisConfig(4, false),
        MotionEvent.AXIS_RTRIGGER to AxisConfig(5, false),
        MotionEvent.AXIS_BRAKE to AxisConfig(4, false),
        MotionEvent.AXIS_GAS to AxisConfig(5, false),
        
        // index 6: D-Pad X (-1.0 Left, 1.0 Right, 0.0 Center)
        MotionEvent.AXIS_HAT_X to AxisConfig(6, false),

        // index 7: D-Pad Y (-1.0 Up, 1.0 Down, 0.0 Center)
        MotionEvent.AXIS_HAT_Y to AxisConfig(7, false)
    )

    /**
     * Only lowercase substrings of the name are tested, with no vendor or product ID check. A null
     * name becomes "" and never matches, so such a pad is not claimed here.
     */
    override fun matchesDevice(device: InputDevice): Boolean {
        val name = device.name?.lowercase() ?: ""

        // Mobile gamepad detection - check for specific manufacturers
        val isMobileGamepad = name.contains("ipega") ||
                             name.contains("gamesir") ||
                             name.contains("xiaomi") ||
                             name.contains("mocute") ||
                             name.contains("flydigi") ||
                             name.contains("betop") ||
                             name.contains("backbone") ||
                             name.contains("kishi")

        return isMobileGamepad
    }
}
