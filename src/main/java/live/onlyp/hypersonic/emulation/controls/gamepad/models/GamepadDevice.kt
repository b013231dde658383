/*
 * Holds the identity and assigned type of one input device; fromInputDevice copies the fields from
 * an Android InputDevice.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.models

import android.view.InputDevice

/**
 * A connected controller as the detector lists it.
 */
data class GamepadDevice(
    val id: Int,
    val name: String,
    val type: ControllerType,
    val vendorId: Int,
    val productId: Int
) {
    companion object {
        /**
         * A null device name becomes an empty string.
         */
        fun fromInputDevice(device: InputDevice, type: ControllerType): GamepadDevice =
            GamepadDevice(device.id, device.name ?: "", type, device.vendorId, device.productId)
    }
}
