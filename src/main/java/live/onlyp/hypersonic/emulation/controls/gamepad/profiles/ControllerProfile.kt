package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.view.InputDevice

/** Axis index 0..7 (LX, LY, RX, RY, LT, RT, HAT X, HAT Y) that a motion axis feeds. */
data class AxisConfig(val index: Int, val inverted: Boolean)

/**
 * A controller family: how it is recognised and how its keys map to libretro ids.
 */
abstract class ControllerProfile {
    abstract val profileId: String
    abstract val displayName: String
    abstract val vendorIds: List<Int>
    abstract val productIds: List<Int>
    abstract val isAnalogTriggers: Boolean
    abstract val deadzone: Float
    abstract val priority: Int
    abstract val buttonMapping: Map<Int, Int>
    abstract val axisMapping: Map<Int, AxisConfig>

    abstract fun matchesDevice(device: InputDevice): Boolean

    open fun getLibretroButton(keyCode: Int): Int? = buttonMapping[keyCode]
}
