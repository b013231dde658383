/*
 * Enumerates the controller families a device can be assigned, plus UNKNOWN.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.models

enum class ControllerType {
    PLAYSTATION, XBOX, SWITCH, EIGHTBITDO, LOGITECH, ARCADE_STICK, GENERIC_GAMEPAD,
    JOYSTICK, DPAD, KEYBOARD, TV_REMOTE, UNKNOWN
}
