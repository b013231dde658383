/*
 * Supplies arcade-stick key-code and hat-axis tables, with matchesDevice recognising a stick by
 * its lowercased name. buttonMapping turns Android key codes into button numbers, and axisMapping
 * sends the horizontal and vertical hat axes to numbers 6 and 7.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import live.onlyp.hypersonic.emulation.controls.gamepad.utils.KnownVendorIds

/**
 * Arcade stick / fight stick profile (HORI, Mayflash, Brook): the lever arrives as d-pad keys or hat axes.
 */
class ArcadeStickProfile : ControllerProfile() {
    override val profileId: String = "ARCADE_STICK"
    override val displayName: String = "Arcade Stick"
    override val vendorIds: List<Int> = listOf(KnownVendorIds.HORI, KnownVendorIds.MAYFLASH, KnownVendorIds.BROOK)
    override val productIds: List<Int> = emptyList()
    override val isAnalogTriggers: Boolean = false
    override val deadzone: Float = 0.1f
    override val priority: Int = 7

    override fun matchesDevice(device: InputDevice): Boolean {
        // A null name becomes empty and matches nothing; each test is a substring check, so a name
        // such as "HORIPAD" also matches.
        val name = device.name?.lowercase() ?: ""
        return name.contains("arcade") || name.contains("fightstick") || name.contains("fight stick") || name.contains("hori")
    }

    /**
     * A, X, Select and Start map to 0, 1, 2 and 3; the d-pad maps to 4 through 7; B, Y and the
     * shoulder and trigger buttons map to 8 through 13.
     */
    override val buttonMapping: Map<Int, Int> = mapOf(
        KeyEvent.KEYCODE_BUTTON_A to 0,
        KeyEvent.KEYCODE_BUTTON_B to 8,
        KeyEvent.KEYCODE_BUTTON_X to 1,
        KeyEvent.KEYCODE_BUTTON_Y to 9,
        KeyEvent.KEYCODE_BUTTON_L1 to 10,
        KeyEvent.KEYCODE_BUTTON_R1 to 11,
        KeyEvent.KEYCODE_BUTTON_L2 to 12,
        KeyEvent.KEYCODE_BUTTON_R2 to 13,
        KeyEvent.KEYCODE_BUTTON_START to 3,
        KeyEvent.KEYCODE_BUTTON_SELECT to 2,
        KeyEvent.KEYCODE_DPAD_UP to 4,
        KeyEvent.KEYCODE_DPAD_DOWN to 5,
        KeyEvent.KEYCODE_DPAD_LEFT to 6,
        KeyEvent.KEYCODE_DPAD_RIGHT to 7
    )

    override val axisMapping: Map<Int, AxisConfig> = mapOf(
        MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
        MotionEvent.AXIS_HAT_Y to AxisConfig(7, false)
    )
}
