/*
 * Builds readable diagnostic text and debug log lines about input devices.
 * ControllerProfileDetector decides which devices count as gamepads and which profile applies.
 * Each profile's getLibretroButton turns Android key codes into libretro ids, which are then
 * turned into labels here. The object holds no state, so the methods can be called in any order.
 * All of them return text except logKeyEvent and logMotionEvent, which write to the debug log
 * under TAG.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.utils

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import live.onlyp.hypersonic.emulation.controls.gamepad.profiles.ControllerProfileDetector

object GamepadDebugUtils {
    
    /**
     * Log tag used by logKeyEvent and logMotionEvent.
     */
    private const val TAG = "GamepadDebugUtils"

    /**
     * Walks every input device id and skips ids whose device is gone, where getDevice returned
     * null. It appends a detailed block only for devices the detector treats as gamepads. The
     * footer shows the count, or a not-found message when the count is zero.
     */
    fun getAllControllersInfo(): String {
        val sb = StringBuilder()
        sb.appendLine("=== CONTROLES CONECTADOS ===\n")
        
        val deviceIds = InputDevice.getDeviceIds()
        var gamepadCount = 0
        
        deviceIds.forEach { deviceId ->
            val device = InputDevice.getDevice(deviceId) ?: return@forEach
            
            if (ControllerProfileDetector.isGamepadDevice(device)) {
                gamepadCount++
                sb.appendLine(getDeviceDetailedInfo(device))
                sb.appendLine()
            }
        }
        
        sb.appendLine(if (gamepadCount == 0) "Nenhum controle/joystick detectado" else "Total de controles: $gamepadCount")
        
        return sb.toString()
    }

    /**
     * toString(16) gives lower-case digits, so ids are upper-cased and left-padded to four digits;
     * vendor 0x45E becomes "0x045E". Each source flag is true when masking the sources bitfield
     * with that SOURCE_ constant gives a non-zero value.
     */
    fun getDeviceDetailedInfo(device: InputDevice): String {
        val profile = ControllerProfileDetector.detectProfile(device)
        
        val sb = StringBuilder()
        sb.appendLine("--- ${device.name} ---")
        sb.appendLine("ID: ${device.id}")
        sb.appendLine("Vendor ID: 0x${device.vendorId.toString(16).uppercase().padStart(4, '0')}")
        sb.appendLine("Product ID: 0x${device.productId.toString(16).uppercase().padStart(4, '0')}")
        sb.appendLine("Descriptor: ${device.descriptor}")
        
        sb.appendLine()
        sb.appendLine("Sources:")
        sb.appendLine("  - Gamepad: ${(device.sources and InputDevice.SOURCE_GAMEPAD) != 0}")
        sb.appendLine("  - Joystick: ${(device.sources and InputDevice.SOURCE_JOYSTICK) != 0}")
        sb.appendLine("  - D-Pad: ${(device.sources and InputDevice.SOURCE_DPAD) != 0}")
        sb.appendLine("  - Keyboard: ${(device.sources and InputDevice.SOURCE_KEYBOARD) != 0}")
        
        sb.appendLine()
        sb.appendLine("Perfil Detectado: ${profile.displayName}")
        sb.appendLine("Deadzone: ${profile.deadzone}")
        sb.appendLine("Triggers Analógicos: ${profile.isAnalogTriggers}")
        
        sb.appendLine()
        sb.appendLine("Vibração: ${device.vibrator?.hasVibrator() ?: false}")
        
        return sb.toString()
    }

    /**
     * Turns the libretro ids used in profile maps back into labels. Null means the profile has no
     * mapping for the key code, and any other unlisted id prints as, for example, "UNKNOWN(20)".
     */
    fun getLibretroButtonName(button: Int?): String {
        return when (button) {
            8 -> "A"
            0 -> "B"
            9 -> "X"
            1 -> "Y"
            10 -> "L1"
            11 -> "R1"
            12 -> "L2"
            13 -> "R2"
            14 -> "L3"
            15 -> "R3"
            3 -> "START"
            2 -> "SELECT"
            4 -> "UP"
            5 -> "DOWN"
            6 -> "LEFT"
            7 -> "RIGHT"
            null -> "UNMAPPED"
            else -> "UNKNOWN($button)"
        }
    }

    /**
     * Only slots 0 to 5 have names, so slots 6 and 7, which XboxProfile gives to the hat axes,
     * print as "UNKNOWN(6)" and "UNKNOWN(7)".
     */
    fun getAxisName(axis: Int): String {
        return when (axis) {
            0 -> "LEFT_X"
            1 -> "LEFT_Y"
            2 -> "RIGHT_X"
            3 -> "RIGHT_Y"
            4 -> "L_TRIGGER"
            5 -> "R_TRIGGER"
            else -> "UNKNOWN($axis)"
        }
    }

    /**
     * Unlike getDeviceDetailedInfo, vendor ids here are not zero-padded, so 0x0079 prints as
     * "0x79". The mapped counts are map sizes, so two key codes that share one libretro id are
     * counted twice.
     */
    fun listAvailableProfiles(): String {
        val sb = StringBuilder()
        sb.appendLine("=== PERFIS DISPONÍVEIS ===\n")
        
        ControllerProfileDetector.getAllProfiles().forEach { profile ->
            sb.appendLine("${profile.displayName}")
            sb.appendLine("  ID: ${profile.profileId}")
            sb.appendLine("  Vendor IDs: ${profile.vendorIds.joinToString { "0x${it.toString(16).uppercase()}" }}")
            sb.appendLine("  Deadzone: ${profile.deadzone}")
            sb.appendLine("  Triggers Analógicos: ${profile.isAnalogTriggers}")
            sb.appendLine("  Botões Mapeados: ${profile.buttonMapping.size}")
            sb.appendLine("  Eixos Mapeados: ${profile.axisMapping.size}")
            sb.appendLine()
        }
        
        return sb.toString()
    }

    /**
     * Sends each of sixteen standard key codes through the detected profile and prints the
     * libretro label it lands on. A key code the profile does not map shows as UNMAPPED.
     */
    fun testController(device: InputDevice): String {
        val profile = ControllerProfileDetector.detectProfile(device)
        
        val sb = StringBuilder()
        sb.appendLine("=== TESTE DE CONTROLE ===\n")
        sb.appendLine("Dispositivo: ${device.name}")
        sb.appendLine("Perfil: ${profile.displayName}\n")
        
        sb.appendLine("MAPEAMENTO DE BOTÕES:")
        
        val essentialButtons = listOf(
            KeyEvent.KEYCODE_BUTTON_A to "Botão A/X (baixo)",
            KeyEvent.KEYCODE_BUTTON_B to "Botão B/O (direita)",
            KeyEvent.KEYCODE_BUTTON_X to "Botão X/□ (esquerda)",
            KeyEvent.KEYCODE_BUTTON_Y to "Botão Y/△ (cima)",
            KeyEvent.KEYCODE_BUTTON_L1 to "L1/LB",
            KeyEvent.KEYCODE_BUTTON_R1 to "R1/RB",
            KeyEvent.KEYCODE_BUTTON_L2 to "L2/LT",
            KeyEvent.KEYCODE_BUTTON_R2 to "R2/RT",
            KeyEvent.KEYCODE_BUTTON_THUMBL to "L3 (click esquerdo)",
            KeyEvent.KEYCODE_BUTTON_THUMBR to "R3 (click direito)",
            KeyEvent.KEYCODE_BUTTON_START to "START/OPTIONS",
            KeyEvent.KEYCODE_BUTTON_SELECT to "SELECT/SHARE",
            KeyEvent.KEYCODE_DPAD_UP to "D-Pad Cima",
            KeyEvent.KEYCODE_DPAD_DOWN to "D-Pad Baixo",
            KeyEvent.KEYCODE_DPAD_LEFT to "D-Pad Esquerda",
            KeyEvent.KEYCODE_DPAD_RIGHT to "D-Pad Direita"
        )
        
        essentialButtons.forEach { (buttonCode, name) ->
            val retroButton = profile.getLibretroButton(buttonCode)
            sb.appendLine("  $name → ${getLibretroButtonName(retroButton)}")
        }
        
        sb.appendLine()
        sb.appendLine("STATUS: ✅ Controle compatível")
        
        return sb.toString()
    }

    /**
     * Looks up the device and profile again on every call. If the device id no longer resolves,
     * the name shows "unknown" and the mapping shows "UNMAPPED". Any action other than ACTION_DOWN
     * is written as UP.
     */
    fun logKeyEvent(event: KeyEvent) {
        val device = InputDevice.getDevice(event.deviceId)
        val profile = device?.let { ControllerProfileDetector.detectProfile(it) }
        val retroButton = profile?.getLibretroButton(event.keyCode)
        
        val sb = StringBuilder()
        sb.append("KEY_EVENT: ")
        sb.append("keyCode=${event.keyCode} (${KeyEvent.keyCodeToString(event.keyCode)}), ")
        sb.append("action=${if (event.action == KeyEvent.ACTION_DOWN) "DOWN" else "UP"}, ")
        sb.append("device=${device?.name ?: "unknown"}, ")
        sb.append("mappedTo=${getLibretroButtonName(retroButton)}")
        
        android.util.Log.d(TAG, sb.toString())
    }

    /**
     * Reads eight fixed axes whether or not the device reports them and writes them raw on one
     * line. No profile is consulted, so neither deadzone nor remapping is applied.
     */
    fun logMotionEvent(event: MotionEvent) {
        val device = InputDevice.getDevice(event.deviceId)
        
        val sb = StringBuilder()
        sb.append("MOTION_EVENT: ")
        sb.append("device=${device?.name ?: "unknown"}, ")
        sb.append("X=${event.getAxisValue(MotionEvent.AXIS_X)}, ")
        sb.append("Y=${event.getAxisValue(MotionEvent.AXIS_Y)}, ")
        sb.append("Z=${event.getAxisValue(MotionEvent.AXIS_Z)}, ")
        sb.append("RZ=${event.getAxisValue(MotionEvent.AXIS_RZ)}, ")
        sb.append("HAT_X=${event.getAxisValue(MotionEvent.AXIS_HAT_X)}, ")
        sb.append("HAT_Y=${event.getAxisValue(MotionEvent.AXIS_HAT_Y)}, ")
        sb.append("LT=${event.getAxisValue(MotionEvent.AXIS_LTRIGGER)}, ")
        sb.append("RT=${event.getAxisValue(MotionEvent.AXIS_RTRIGGER)}")
        
        android.util.Log.d(TAG, sb.toString())
    }
}
