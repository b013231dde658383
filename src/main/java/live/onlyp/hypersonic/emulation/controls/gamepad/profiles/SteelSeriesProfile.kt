/*
 * Defines the input profile for one controller family. A device matches on either of two vendor
 * ids or on any of three name substrings. Key codes and motion axes are then looked up in the two
 * maps to get emulator ids. The button layout is the same as the Razer profile: B and Y go to 0
 * and 1, A and X go to 8 and 9, and Mode shares id 3 with Start. All eight axes go to ids 0 to 7.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * SteelSeries controller profile.
 */
class SteelSeriesProfile : ControllerProfile() {
    override val profileId: String = "STEELSERIES"
    override val displayName: String = "SteelSeries"
    /**
     * matchesDevice compares both ids as literals instead of reading this list, so edits must be
     * made in both places.
     */
    override val vendorIds: List<Int> = listOf(0x1038, 0x111C)
    override val productIds: List<Int> = emptyList()
    override val isAnalogTriggers: Boolean = true
    override val deadzone: Float = 0.15f
    override val priority: Int = 7

    override fun matchesDevice(device: InputDevice): Boolean {
        // A null name becomes an empty string, which fails every substring test and leaves only
        // the vendor id comparisons.
        val name = device.name?.lowercase() ?: ""
        // Either vendor id alone is enough, and so is any one of the name substrings.
        return device.vendorId == 0x1038 || device.vendorId == 0x111C ||
               name.contains("steelseries") || name.contains("stratus") || name.contains("nimbus")
    }

    // Android key code to emulator button id
    override val buttonMapping: Map<Int, Int> = mapOf(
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
        KeyEvent.KEYCODE_BUTTON_MODE to 3
    )

    // Android motion axis to emulator axis id
    override val axisMapping: Map<Int, AxisConfig> = mapOf(
        MotionEvent.AXIS_X to AxisConfig(0, false),
        MotionEvent.AXIS_Y to AxisConfig(1, false),
        MotionEvent.AXIS_Z to AxisConfig(2, false),
        MotionEvent.AXIS_RZ to AxisConfig(3, false),
        MotionEvent.AXIS_LTRIGGER to AxisConfig(4, false),
        MotionEvent.AXIS_RTRIGGER to AxisConfig(5, false),
        MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
        MotionEvent.AXIS_HAT_Y to AxisConfig(7, false)
    )
}
