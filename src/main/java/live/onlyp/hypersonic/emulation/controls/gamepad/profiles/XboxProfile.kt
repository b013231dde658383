/*
 * Describes how Xbox-family controllers are recognised and how their Android key codes and motion
 * axes become libretro joypad button ids and axis slots, by overriding ControllerProfile members.
 * The maps are fixed values, and matchesDevice is the only logic. BUTTON_MODE shares id 3 with
 * BUTTON_START, so a guide-button press arrives as START. LTRIGGER and BRAKE both feed slot 4, and
 * RTRIGGER and GAS both feed slot 5, so either trigger axis a pad reports lands in the same slot.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

class XboxProfile : ControllerProfile() {

    override val profileId = "XBOX_UNIVERSAL"
    override val displayName = "Xbox"
    override val vendorIds = listOf(0x045E)

    /**
     * These product ids are listed for the profile, but matchesDevice does not consult them.
     */
    override val productIds = listOf(
        0x028E,
        0x028F,
        0x02D1,
        0x02DD,
        0x02E0,
        0x02EA,
        0x0B12,
        0x0B13
    )

    override val isAnalogTriggers = true
    override val deadzone = 0.24f
    override val priority = 10

    // Android key code -> libretro joypad button id
    override val buttonMapping = mapOf(
        KeyEvent.KEYCODE_BUTTON_A to 8,        // A
        KeyEvent.KEYCODE_BUTTON_B to 0,        // B
        KeyEvent.KEYCODE_BUTTON_X to 9,        // X
        KeyEvent.KEYCODE_BUTTON_Y to 1,        // Y
        KeyEvent.KEYCODE_BUTTON_L1 to 10,      // L1
        KeyEvent.KEYCODE_BUTTON_R1 to 11,      // R1
        KeyEvent.KEYCODE_BUTTON_L2 to 12,      // L2
        KeyEvent.KEYCODE_BUTTON_R2 to 13,      // R2
        KeyEvent.KEYCODE_BUTTON_THUMBL to 14,  // L3
        KeyEvent.KEYCODE_BUTTON_THUMBR to 15,  // R3
        KeyEvent.KEYCODE_BUTTON_SELECT to 2,   // SELECT
        KeyEvent.KEYCODE_BUTTON_START to 3,    // START
        KeyEvent.KEYCODE_DPAD_UP to 4,         // UP
        KeyEvent.KEYCODE_DPAD_DOWN to 5,       // DOWN
        KeyEvent.KEYCODE_DPAD_LEFT to 6,       // LEFT
        KeyEvent.KEYCODE_DPAD_RIGHT to 7,      // RIGHT
        KeyEvent.KEYCODE_BUTTON_MODE to 3      // START
    )

    // ==================== MAPEAMENTO DE EIXOS ====================
    override val axisMapping = mapOf(
        MotionEvent.AXIS_X to AxisConfig(0, false),
        MotionEvent.AXIS_Y to AxisConfig(1, false),
        MotionEvent.AXIS_Z to AxisConfig(2, false),
        MotionEvent.AXIS_RZ to AxisConfig(3, false),
        MotionEvent.AXIS_LTRIGGER to AxisConfig(4, false),
        MotionEvent.AXIS_RTRIGGER to AxisConfig(5, false),
        MotionEvent.AXIS_BRAKE to AxisConfig(4, false),
        MotionEvent.AXIS_GAS to AxisConfig(5, false),
        MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
        MotionEvent.AXIS_HAT_Y to AxisConfig(7, false)
    )

    /**
     * Returns true when the vendor id equals 0x045E or the lower-cased name contains any of four
     * substrings. For example, a third-party pad named "Generic XInput Pad" matches on its name
     * alone. A null name makes the name check false instead of throwing.
     */
    override fun matchesDevice(device: InputDevice): Boolean {
        val vendorMatch = device.vendorId == 0x045E
        val nameMatch = device.name?.lowercase()?.let {
            it.contains("xbox") || it.contains("microsoft") ||
                    it.contains("x-input") || it.contains("xinput")
        } ?: false

        return vendorMatch || nameMatch
    }
}
