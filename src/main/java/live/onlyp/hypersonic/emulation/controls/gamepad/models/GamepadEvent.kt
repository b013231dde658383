package live.onlyp.hypersonic.emulation.controls.gamepad.models

/**
 * A button (libretro id 0..15 in button) or an axis (index 0..5 in axisCode, button -1) of one device.
 * The detector fills buttonIndex/pressure; the manager reads button/value/isPressed.
 */
data class GamepadEvent(
    val deviceId: Int,
    val port: Int = 0,
    val buttonIndex: Int = -1,
    val pressure: Float = 0f,
    val isJoystick: Boolean = false,
    val axisCode: Int = -1,
    val timestamp: Long = 0L,
    val button: Int = buttonIndex,
    val value: Float = pressure,
    val isPressed: Boolean = value > 0.5f
) {
    val isAxis: Boolean get() = isJoystick
}
