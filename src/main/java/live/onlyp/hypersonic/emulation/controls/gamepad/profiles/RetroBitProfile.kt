/*
 * Defines the profile for a family of pads with fewer controls than the other profiles. Devices
 * are recognised by name alone. This button map has no thumbstick-click or Mode entries. C shares
 * id 8 with A, and Z shares id 10 with L1. The axis map carries only the left stick and the hat,
 * so trigger and right-stick motion from a matched device finds no entry.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

/**
 * Retro-bit/Hyperkin controller profile.
 */
class RetroBitProfile : ControllerProfile() {
    override val profileId: String = "RETROBIT_HYPERKIN"
    override val displayName: String = "Retro-bit/Hyperkin"
    
    /**
     * These ids are not compared by matchesDevice below, which tests only the device name.
     */
    override val vendorIds: List<Int> = listOf(0x0079, 0x2563, 0x0810)
    
    override val productIds: List<Int> = emptyList()
    
    /**
     * Set to false to match the axis map, which has no trigger axes.
     */
    override val isAnalogTriggers: Boolean = false
    override val deadzone: Float = 0.20f
    override val priority: Int = 6

    override fun matchesDevice(device: InputDevice): Boolean {
        val name = device.name?.lowercase() ?: ""
        // Every test is a substring check on the lowercased name, with an empty string used when
        // the name is null. A device named "My Mega Drive Pad", for example, lowercases to "my
        // mega drive pad" and matches "mega drive".
        return name.contains("retro-bit") ||
               name.contains("retrobit") ||
               name.contains("hyperkin") ||
               name.contains("admiral") ||
               name.contains("sega genesis") ||
               name.contains("mega drive")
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
        KeyEvent.KEYCODE_BUTTON_START to 3,
        KeyEvent.KEYCODE_BUTTON_SELECT to 2,
        // D-pad buttons
        KeyEvent.KEYCODE_DPAD_UP to 4,
        KeyEvent.KEYCODE_DPAD_DOWN to 5,
        KeyEvent.KEYCODE_DPAD_LEFT to 6,
        KeyEvent.KEYCODE_DPAD_RIGHT to 7,
        // C and Z buttons
        KeyEvent.KEYCODE_BUTTON_C to 8,
        KeyEvent.KEYCODE_BUTTON_Z to 10
    )

    /**
     * Only four axes are listed. Z, RZ and the trigger axes are absent, so lookups for them find
     * nothing.
     */
    override val axisMapping: Map<Int, AxisConfig> = mapOf(
        // Left stick
        MotionEvent.AXIS_X to AxisConfig(0, false),
        MotionEvent.AXIS_Y to AxisConfig(1, false),
        
        // D-pad as HAT axis
        MotionEvent.AXIS_HAT_X to AxisConfig(6, false),
        MotionEvent.AXIS_HAT_Y to AxisConfig(7, false)
    )
}
