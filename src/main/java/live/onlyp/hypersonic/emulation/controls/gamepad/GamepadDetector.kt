package live.onlyp.hypersonic.emulation.controls.gamepad

import android.content.Context
import android.hardware.input.InputManager
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import live.onlyp.hypersonic.emulation.controls.gamepad.models.ControllerType
import live.onlyp.hypersonic.emulation.controls.gamepad.models.GamepadDevice
import live.onlyp.hypersonic.emulation.controls.gamepad.models.GamepadEvent
import live.onlyp.hypersonic.emulation.controls.gamepad.profiles.ControllerProfile
import live.onlyp.hypersonic.emulation.controls.gamepad.profiles.ControllerProfileDetector
import live.onlyp.hypersonic.emulation.controls.gamepad.utils.KnownVendorIds
import kotlin.math.abs

/**
 * Tracks connected gamepads, keeps one active, and turns key and motion events into GamepadEvents
 * for onGamepadEvent. The maps are unsynchronized, so listener callbacks and process calls belong
 * on one thread.
 */
class GamepadDetector(private val context: Context) {
    private val inputManager = context.getSystemService(Context.INPUT_SERVICE) as InputManager
    private val _connectedDevices = MutableStateFlow<List<GamepadDevice>>(emptyList())
    val connectedDevices: StateFlow<List<GamepadDevice>> = _connectedDevices
    private val _activeDevice = MutableStateFlow<GamepadDevice?>(null)
    val activeDevice: StateFlow<GamepadDevice?> = _activeDevice
    var onGamepadEvent: ((GamepadEvent) -> Unit)? = null

    // Perfis dinâmicos por dispositivo
    private val deviceProfiles = mutableMapOf<Int, ControllerProfile>()

    // Estados para controlar triggers digitais
    private val triggerStates = mutableMapOf<String, Boolean>() // "deviceId_buttonIndex" -> pressed
    /**
     * Keys have the form "deviceId_dir_buttonIndex" and hold the last sent stick direction state.
     */
    private val analogDirectionStates = mutableMapOf<String, Boolean>()

    // Listener registrado em setupInputDetection e removido em destroy
    private var inputDeviceListener: InputManager.InputDeviceListener? = null

    /**
     * The listener is registered before the scan so a connection cannot go unseen in between. A
     * device reported by both paths is listed once, because the scan replaces the list and
     * addGamepad skips known ids.
     */
    init {
        // Listener de conexão/desconexão de dispositivos
        setupInputDetection()
        // Scan inicial para encontrar dispositivos já conectados
        scanConnectedDevices()
    }

    private fun setupInputDetection() {
        val listener = object : InputManager.InputDeviceListener {
            override fun onInputDeviceAdded(deviceId: Int) {
                Log.d("GamepadDetector", "Dispositivo conectado: $deviceId")
                val device = InputDevice.getDevice(deviceId)
                if (device != null && isGamepad(device)) {
                    addGamepad(device)
                }
            }

            override fun onInputDeviceRemoved(deviceId: Int) {
                Log.d("GamepadDetector", "Dispositivo desconectado: $deviceId")
                removeGamepad(deviceId)
            }

            override fun onInputDeviceChanged(deviceId: Int) {
                // A change is handled as a removal followed by a fresh add, so the stored profile,
                // the detector cache and the GamepadDevice entry are all rebuilt. If the changed
                // device was active, activeDevice first falls back to another listed device or
                // null. The re-added device becomes active again only when nothing else is active.
                onInputDeviceRemoved(deviceId)
                onInputDeviceAdded(deviceId)
            }
        }
        inputDeviceListener = listener
        // A null handler means callbacks arrive on the looper of the thread that constructs this
        // object, so that thread needs a looper.
        inputManager.registerInputDeviceListener(listener, null)
    }

    // Limpar recursos
    fun destroy() {
        // Only the listener is removed, and the flows and maps keep their contents. The listener
        // is set to null, so a second call does nothing.
        try {
            // Remover o listener registrado
            inputDeviceListener?.let { inputManager.unregisterInputDeviceListener(it) }
            inputDeviceListener = null
        } catch (e: Exception) {
            Log.e("GamepadDetector", "Erro ao limpar detector", e)
        }
    }

    /**
     * Detecção de tipo de controlador usando ControllerProfileDetector
     */
    fun detectControllerType(device: InputDevice): ControllerType {
        return ControllerProfileDetector.detectControllerType(device)
    }

    // Detecção de tipo pelo vendor id, pelas sources e pelo nome do dispositivo
    private fun detectControllerTypeByName(device: InputDevice): ControllerType {
        val sources = device.sources
        val name = device.name?.lowercase() ?: ""

        return when (device.vendorId) {
            KnownVendorIds.SONY -> ControllerType.PLAYSTATION
            KnownVendorIds.MICROSOFT -> ControllerType.XBOX
            KnownVendorIds.NINTENDO -> ControllerType.SWITCH
            KnownVendorIds.EIGHT_BITDO -> ControllerType.EIGHTBITDO
            KnownVendorIds.LOGITECH -> ControllerType.LOGITECH
            else -> when {
                (sources and InputDevice.SOURCE_GAMEPAD) != 0 -> when {
                    name.contains("xbox") || name.contains("microsoft") -> ControllerType.XBOX
                    name.contains("playstation") || name.contains("ps3") || name.contains("ps4") ||
                            name.contains("ps5") || name.contains("dualshock") || name.contains("dualsense") ||
                            name.contains("sony") -> ControllerType.PLAYSTATION
                    name.contains("switch") || name.contains("joy-con") ||
                            name.contains("pro controller") || name.contains("nintendo") -> ControllerType.SWITCH
                    name.contains("8bitdo") || name.contains("sn30") -> ControllerType.EIGHTBITDO
                    name.contains("logitech") || name.contains("f310") || name.contains("f510") ||
                            name.contains("f710") -> ControllerType.LOGITECH
                    name.contains("arcade") || name.contains("fightstick") ||
                            name.contains("hori") -> ControllerType.ARCADE_STICK
                    name.contains("ipega") || name.contains("gamesir") || name.contains("mobile") ||
                            name.contains("bluetooth") -> ControllerType.GENERIC_GAMEPAD
                    else -> ControllerType.GENERIC_GAMEPAD
                }
                (sources and InputDevice.SOURCE_JOYSTICK) != 0 -> ControllerType.JOYSTICK
                (sources and InputDevice.SOURCE_DPAD) != 0 -> ControllerType.DPAD
                (sources and InputDevice.SOURCE_KEYBOARD) != 0 -> ControllerType.KEYBOARD
                else -> ControllerType.UNKNOWN
            }
        }
    }

    /**
     * Detecção de gamepad pelas sources e pelos botões disponíveis
     */
    fun isGamepad(device: InputDevice?): Boolean {
        if (device == null) return false

        // Filtrar dispositivos virtuais
        if (device.isVirtual) return false

        val sources = device.sources

        // Masks are compared with ==, so every bit of the source constant must be set, not just a
        // shared class bit.
        val hasDpadSource = (sources and InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD
        val hasKeyboard = (sources and InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
        val hasMouse = (sources and InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE

        // Verificações básicas de origem
        if ((sources and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                (sources and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) return true

        // D-pad: aceitar se tiver botões típicos de gamepad
        if (hasDpadSource) {
            // hasKeys returns one flag per key, and any one of A/B/X/Y is enough. An exception
            // counts as no match.
            try {
                if (device.hasKeys(
                        KeyEvent.KEYCODE_BUTTON_A,
                        KeyEvent.KEYCODE_BUTTON_B,
                        KeyEvent.KEYCODE_BUTTON_X,
                        KeyEvent.KEYCODE_BUTTON_Y
                    ).any { it }) {
                    return true
                }
            } catch (e: Exception) {
            }
        }

        // Sem teclado nem mouse: aceitar se tiver botões típicos de gamepad
        if (!hasKeyboard && !hasMouse) {
            try {
                if (device.hasKeys(
                        KeyEvent.KEYCODE_BUTTON_A,
                        KeyEvent.KEYCODE_BUTTON_B,
                        KeyEvent.KEYCODE_BUTTON_X,
                        KeyEvent.KEYCODE_BUTTON_Y
                    ).any { it }) {
                    return true
                }
            } catch (e: Exception) {
            }
        }

        return false
    }

    // Adicionar controlador com perfil
    private fun addGamepad(device: InputDevice) {
        val type = detectControllerType(device)
        // The profile is stored before the duplicate check, so a repeated add refreshes it even
        // when the list entry is kept.
        val profile = ControllerProfileDetector.detectProfile(device)

        // Armazenar perfil do dispositivo
        deviceProfiles[device.id] = profile

        val gamepadDevice = GamepadDevice.fromInputDevice(device, type)

        // A new list is assigned because StateFlow only emits when the value is not equal to the
        // previous one.
        val currentList = _connectedDevices.value.toMutableList()
        if (currentList.none { it.id == device.id }) {
            currentList.add(gamepadDevice)
            _connectedDevices.value = currentList

            Log.d("GamepadDetector", "Gamepad conectado: ${device.name} - Perfil: ${profile.displayName}")

            // Ativar automaticamente o primeiro controle
            if (_activeDevice.value == null) {
                // Only the first gamepad becomes active automatically, and later connections never
                // replace it.
                _activeDevice.value = gamepadDevice
                Log.d("GamepadDetector", "Gamepad ativado: ${device.name}")
            }
        }
    }

    // Remover controlador e limpar perfis
    private fun removeGamepad(deviceId: Int) {
        val currentList = _connectedDevices.value.toMutableList()
        val removed = currentList.removeAll { it.id == deviceId }
        if (removed) {
            _connectedDevices.value = currentList

            // Limpar perfis
            deviceProfiles.remove(deviceId)
            // The detector cache is cleared only when a listed device was actually removed.
            ControllerProfileDetector.clearCache()

            if (_activeDevice.value?.id == deviceId) {
                // Falls back to the first remaining device, or null when the list is now empty.
                _activeDevice.value = currentList.firstOrNull()
                Log.d("GamepadDetector", "Gamepad ativo alterado")
            }
        }
    }

    // Processar teclas físicas usando perfil dinâmico
    fun processKeyEvent(event: KeyEvent): Boolean {
        // Key events accept a DPAD source that isGamepad would reject, so the profile is looked up
        // lazily for devices never added.
        val device = InputDevice.getDevice(event.deviceId) ?: return false

        // Só processar se for gamepad, joystick ou d-pad
        if (!((device.sources and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD ||
                    (device.sources and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK ||
                    (device.sources and InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD)) {
            return false
        }

        Log.d("GamepadDetector", "KeyEvent: keyCode=${event.keyCode} (${KeyEvent.keyCodeToString(event.keyCode)}), action=${if (event.action == KeyEvent.ACTION_DOWN) "DOWN" else "UP"}, device=${device.name}")

        // Usar perfil dinâmico do dispositivo
        val profile: ControllerProfile? = device?.let { dev ->
            deviceProfiles[dev.id] ?: ControllerProfileDetector.detectProfile(dev).also {
                deviceProfiles[dev.id] = it
            }
        }

        // PRIMEIRO tentar mapeamento específico do perfil
        var libretroButton = profile?.getLibretroButton(event.keyCode)

        // Se não encontrou, usar mapeamento universal
        if (libretroButton == null) {
            // The profile mapping wins, and the universal table covers only keycodes the profile
            // leaves unmapped.
            libretroButton = getUniversalButtonMapping(event.keyCode)
        }

        // DEBUG: Log específico para botões L2/R2/L3/R3
        if (event.keyCode in listOf(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR)) {
            Log.d("GamepadDetector", ">>> BOTÃO ESPECIAL DETECTADO: ${KeyEvent.keyCodeToString(event.keyCode)} -> libretroButton=${libretroButton}")
        }

        if (libretroButton != null) {
            // Auto-repeats arrive as ACTION_DOWN and resend pressure 1.0. Every other action
            // counts as a release.
            val gamepadEvent = GamepadEvent(
                event.deviceId,
                0,
                buttonIndex = libretroButton,
                pressure = if (event.action == KeyEvent.ACTION_DOWN) 1.0f else 0.0f,
                isJoystick = false,
                timestamp = event.eventTime
            )

            onGamepadEvent?.invoke(gamepadEvent)
            return true
        }

        // Unmapped keys return false so the system still handles them.
        return false
    }

    // Mapeamento universal de keyCode para índice de botão libretro
    private fun getUniversalButtonMapping(keyCode: Int): Int? {
        // The returned indices use this layout: 0 B, 1 Y, 2 SELECT, 3 START, 4–7
        // UP/DOWN/LEFT/RIGHT, 8 A, 9 X, 10 L, 11 R, 12 L2, 13 R2, 14 L3, 15 R3.
        return when (keyCode) {
            // Direcional
            KeyEvent.KEYCODE_DPAD_UP -> 4
            KeyEvent.KEYCODE_DPAD_DOWN -> 5
            KeyEvent.KEYCODE_DPAD_LEFT -> 6
            KeyEvent.KEYCODE_DPAD_RIGHT -> 7
            // DPAD_CENTER yields 8, the same index as BUTTON_A.
            KeyEvent.KEYCODE_DPAD_CENTER -> 8

            // Botões principais
            KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_C -> 8
            KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_Z -> 0
            KeyEvent.KEYCODE_BUTTON_X -> 9
            KeyEvent.KEYCODE_BUTTON_Y -> 1

            // Ombros - L1/R1
            KeyEvent.KEYCODE_BUTTON_L1 -> 10
            KeyEvent.KEYCODE_BUTTON_R1 -> 11

            // Gatilhos - L2/R2
            KeyEvent.KEYCODE_BUTTON_L2 -> 12
            KeyEvent.KEYCODE_BUTTON_R2 -> 13

            // Joysticks
            KeyEvent.KEYCODE_BUTTON_THUMBL -> 14
            KeyEvent.KEYCODE_BUTTON_THUMBR -> 15

            // Sistema - START/SELECT
            KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_MODE -> 3
            KeyEvent.KEYCODE_BUTTON_SELECT -> 2

            // Botões genéricos
            KeyEvent.KEYCODE_BUTTON_1 -> 8
            // BUTTON_1 to BUTTON_12 follow the order A, B, X, Y, L1, R1, L2, R2, SELECT, START,
            // L3, R3.
            KeyEvent.KEYCODE_BUTTON_2 -> 0
            KeyEvent.KEYCODE_BUTTON_3 -> 9
            KeyEvent.KEYCODE_BUTTON_4 -> 1
            KeyEvent.KEYCODE_BUTTON_5 -> 10
            KeyEvent.KEYCODE_BUTTON_6 -> 11
            KeyEvent.KEYCODE_BUTTON_7 -> 12
            KeyEvent.KEYCODE_BUTTON_8 -> 13
            KeyEvent.KEYCODE_BUTTON_9 -> 2
            KeyEvent.KEYCODE_BUTTON_10 -> 3
            KeyEvent.KEYCODE_BUTTON_11 -> 14
            KeyEvent.KEYCODE_BUTTON_12 -> 15

            else -> null
        }
    }

    // Processar eixos analógicos com perfil dinâmico
    fun processMotionEvent(event: MotionEvent): Boolean {
        // This check is stricter than the key path. The device must pass isGamepad, so virtual
        // devices are dropped, and the event source must be joystick or gamepad.
        val device = InputDevice.getDevice(event.deviceId)

        // Usar isGamepad como validação principal
        if (device == null || !isGamepad(device)) {
            return false
        }

        // Só processar eventos dos sources relevantes (joystick ou gamepad)
        val isRelevantSource = (event.source and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK ||
                (event.source and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD

        if (!isRelevantSource) {
            return false
        }

        processJoystickAxes(event, device)
        // Returns true even when every axis is at rest. Each call emits six axis events plus the
        // hat button events.
        return true
    }

    // DEBUG: Ver TODOS os eixos ativos
    private fun debugAllAxes(event: MotionEvent, device: InputDevice) {
        val axesToCheck = listOf(
            "X" to MotionEvent.AXIS_X,
            "Y" to MotionEvent.AXIS_Y,
            "Z" to MotionEvent.AXIS_Z,
            "RZ" to MotionEvent.AXIS_RZ,
            "RX" to MotionEvent.AXIS_RX,
            "RY" to MotionEvent.AXIS_RY,
            "LTRIGGER" to MotionEvent.AXIS_LTRIGGER,
            "RTRIGGER" to MotionEvent.AXIS_RTRIGGER,
            "BRAKE" to MotionEvent.AXIS_BRAKE,
            "GAS" to MotionEvent.AXIS_GAS,
            "HAT_X" to MotionEvent.AXIS_HAT_X,
            "HAT_Y" to MotionEvent.AXIS_HAT_Y,
            "THROTTLE" to MotionEvent.AXIS_THROTTLE,
            "RUDDER" to MotionEvent.AXIS_RUDDER,
            "WHEEL" to MotionEvent.AXIS_WHEEL,
            "GENERIC_1" to MotionEvent.AXIS_GENERIC_1,
            "GENERIC_2" to MotionEvent.AXIS_GENERIC_2
        )

        // Logging only. It lists axes whose magnitude exceeds 0.1.
        val activeAxes = axesToCheck.filter { (_, axis) ->
            abs(event.getAxisValue(axis)) > 0.1f
        }.map { (name, axis) ->
            "$name=${String.format("%.2f", event.getAxisValue(axis))}"
        }

        if (activeAxes.isNotEmpty()) {
            Log.d("GamepadDetector", ">>> DEBUG AXES [${device.name}]: ${activeAxes.joinToString(", ")}")
        }
    }


    // Converter stick analógico para eventos digitais de direção
    private fun convertAnalogToDigital(deviceId: Int, axisX: Float, axisY: Float, deadzone: Float) {
        // Se os valores ultrapassam o threshold, envia evento digital
        val threshold = 0.4f

        // Stick esquerdo como D-Pad
        val leftPressed = axisX < -threshold
        // The comparisons are strict, so 0.4 itself counts as released. Negative Y means up.
        // Diagonals press two directions: X=-0.5 with Y=0.45 gives LEFT and DOWN.
        val rightPressed = axisX > threshold
        val upPressed = axisY < -threshold
        val downPressed = axisY > threshold

        // Enviar eventos digitais apenas se estado mudou (4 = UP, 5 = DOWN, 6 = LEFT, 7 = RIGHT)
        sendDirectionIfChanged(deviceId, 6, leftPressed, "LEFT")
        sendDirectionIfChanged(deviceId, 7, rightPressed, "RIGHT")
        sendDirectionIfChanged(deviceId, 4, upPressed, "UP")
        sendDirectionIfChanged(deviceId, 5, downPressed, "DOWN")
    }

    // Converter triggers para eventos digitais
    private fun convertTriggerToDigital(deviceId: Int, axisValue: Float, buttonIndex: Int) {
        val threshold = 0.5f
        // The threshold is strictly above 0.5, so 0.5 is released and 0.51 is pressed. Only
        // transitions are emitted, so holding a trigger yields a single press event.
        val isPressed = axisValue > threshold
        val stateKey = "${deviceId}_$buttonIndex"

        val wasPressed = triggerStates[stateKey] ?: false

        if (isPressed != wasPressed) {
            triggerStates[stateKey] = isPressed

            val triggerName = when (buttonIndex) {
                12 -> "L2"
                13 -> "R2"
                else -> "TRIGGER_$buttonIndex"
            }

            Log.d("GamepadDetector", ">>> TRIGGER DIGITAL: $triggerName = ${if (isPressed) "PRESSED" else "RELEASED"} (valor analógico: $axisValue)")

            sendDigitalButton(deviceId, buttonIndex, isPressed)
        }
    }

    // Enviar direção se estado mudou
    private fun sendDirectionIfChanged(deviceId: Int, buttonIndex: Int, pressed: Boolean, direction: String) {
        // The "_dir_" key keeps stick directions separate from trigger state for the same index.
        val stateKey = "${deviceId}_dir_$buttonIndex"
        val wasPressed = analogDirectionStates[stateKey] ?: false

        if (pressed != wasPressed) {
            analogDirectionStates[stateKey] = pressed
            Log.d("GamepadDetector", ">>> ANALÓGICO → DIRECIONAL: $direction = ${if (pressed) "PRESSED" else "RELEASED"}")
            sendDigitalButton(deviceId, buttonIndex, pressed)
        }
    }

    // Processar eixos analógicos com perfil dinâmico
    private fun processJoystickAxes(event: MotionEvent, device: InputDevice) {
        // DEBUG: Ver TODOS os eixos disponíveis
        debugAllAxes(event, device)

        // Usar perfil dinâmico para obter a deadzone
        val profile = deviceProfiles[device.id] ?: ControllerProfileDetector.detectProfile(device).also {
            // The profile is looked up lazily, as in the key path, for devices that were never
            // added.
            deviceProfiles[device.id] = it
        }

        // Deadzone do perfil
        val deadzone = profile.deadzone

        // Stick esquerdo
        val leftStickX = event.getAxisValue(MotionEvent.AXIS_X)      // Stick esquerdo X
        val leftStickY = event.getAxisValue(MotionEvent.AXIS_Y)      // Stick esquerdo Y

        // Stick esquerdo - DEBUG
        if (abs(leftStickX) > 0.3f || abs(leftStickY) > 0.3f) {
            Log.d("GamepadDetector", ">>> ANALÓGICO ESQUERDO: X=${String.format("%.2f", leftStickX)}, Y=${String.format("%.2f", leftStickY)}")
        }

        // Eixos candidatos do stick direito
        val axisZ = event.getAxisValue(MotionEvent.AXIS_Z)
        val axisRz = event.getAxisValue(MotionEvent.AXIS_RZ)
        val axisRx = event.getAxisValue(MotionEvent.AXIS_RX)
        val axisRy = event.getAxisValue(MotionEvent.AXIS_RY)

        // Gatilhos
        val leftTriggerLtrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER)
        val rightTriggerRtrigger = event.getAxisValue(MotionEvent.AXIS_RTRIGGER)
        val leftTriggerBrake = event.getAxisValue(MotionEvent.AXIS_BRAKE)
        val rightTriggerGas = event.getAxisValue(MotionEvent.AXIS_GAS)
        val rightStickRz = event.getAxisValue(MotionEvent.AXIS_Z)
        val rightStickRx = event.getAxisValue(MotionEvent.AXIS_RZ)

        // DEBUG TRIGGERS:
        if (leftTriggerLtrigger > 0.1f || rightTriggerRtrigger > 0.1f || leftTriggerBrake > 0.1f || rightTriggerGas > 0.1f) {
            Log.d("GamepadDetector", ">>> TRIGGERS: L2(LTRIGGER)=${String.format("%.2f", leftTriggerLtrigger)}, R2(RTRIGGER)=${String.format("%.2f", rightTriggerRtrigger)}, BRAKE=${String.format("%.2f", leftTriggerBrake)}, GAS=${String.format("%.2f", rightTriggerGas)}")
        }

        // D-Pad (HAT axes)
        val dpadX = event.getAxisValue(MotionEvent.AXIS_HAT_X)     // D-Pad X
        val dpadY = event.getAxisValue(MotionEvent.AXIS_HAT_Y)     // D-Pad Y

        // Stick esquerdo → Eixos analógicos
        processAxis(device.id, 0, leftStickX, deadzone)    // Left X
        processAxis(device.id, 1, leftStickY, deadzone)    // Left Y

        // Stick direito: usa o eixo de maior amplitude (Z ou RX para X, RZ ou RY para Y)
        val finalRightStickX = if (abs(axisZ) > abs(axisRx)) axisZ else axisRx
        // Each right stick direction takes whichever candidate axis has the larger magnitude. For
        // example, Z=0.1 and RX=-0.7 give X=-0.7. Equal magnitudes pick RX or RY.
        val finalRightStickY = if (abs(axisRz) > abs(axisRy)) axisRz else axisRy

        processAxis(device.id, 2, finalRightStickX, deadzone)    // Right X
        processAxis(device.id, 3, finalRightStickY, deadzone)    // Right Y

        // Gatilhos: maior valor entre LTRIGGER/BRAKE (L2) e RTRIGGER/GAS (R2)
        val mappedLeftTriggerL2 = maxOf(
            abs(leftTriggerLtrigger),
            abs(leftTriggerBrake)
        )
        // Each trigger value is the larger of its trigger axis magnitude and its brake or gas
        // magnitude. For example, LTRIGGER=0.3 and BRAKE=0.6 give L2=0.6. RX and RY belong to the
        // right stick, as in the profiles' axis mappings, and feed no trigger.
        val mappedRightTriggerR2 = maxOf(
            abs(rightTriggerRtrigger),
            abs(rightTriggerGas)
        )

        // DEBUG dos valores de gatilho
        if (mappedLeftTriggerL2 > 0.2f || mappedRightTriggerR2 > 0.2f) {
            Log.d("GamepadDetector", ">>> TRIGGER VALUES: L2=${String.format("%.2f", mappedLeftTriggerL2)}, R2=${String.format("%.2f", mappedRightTriggerR2)}")
        }

        // Gatilhos como eixos, com threshold reduzido
        processAxis(device.id, 4, mappedLeftTriggerL2, 0.1f)      // L2 via axis
        // Both trigger axes use a fixed 0.1 deadzone instead of the profile's, so a resting value
        // of 0.08 is sent as 0.
        processAxis(device.id, 5, mappedRightTriggerR2, 0.1f)     // R2 via axis

        // Triggers como botões digitais também (12 = L2, 13 = R2)
        convertTriggerToDigital(device.id, mappedLeftTriggerL2, 12)
        // The same trigger values also drive digital buttons 12 and 13, so consumers get both an
        // analog and a digital signal for each trigger.
        convertTriggerToDigital(device.id, mappedRightTriggerR2, 13)

        // D-Pad → botões digitais
        processHatAxis(device.id, dpadX, dpadY)

        // Converter stick esquerdo para D-Pad digital também
        convertAnalogToDigital(device.id, leftStickX, leftStickY, deadzone)
    }

    // Processar eixo analógico
    private fun processAxis(deviceId: Int, axisIndex: Int, value: Float, deadzone: Float) {
        // Aplicar deadzone
        val processedValue = if (abs(value) < deadzone) 0f else value

        // The deadzone only zeroes small values and does not rescale the rest. With a deadzone of
        // 0.2, an input of 0.3 is sent as 0.3. A value exactly equal to the deadzone passes
        // through.
        val gamepadEvent = GamepadEvent(
            deviceId,
            0,
            buttonIndex = -1,
            pressure = processedValue,
            isJoystick = true,
            axisCode = axisIndex
        )

        onGamepadEvent?.invoke(gamepadEvent)
    }

    // Processar eixos de d-pad (4 = UP, 5 = DOWN, 6 = LEFT, 7 = RIGHT)
    private fun processHatAxis(deviceId: Int, hatX: Float, hatY: Float) {
        val threshold = 0.5f

        // Eixo X do d-pad
        when {
            // Each hat axis resolves to at most one direction, so opposite directions are never
            // both pressed. Events go out on every call, even when nothing changed, so a resting
            // hat sends releases for 4–7 on every motion event, except for directions the left
            // stick currently holds. These indices are shared with the
            // DPAD key mapping and with the left-stick conversion.
            hatX < -threshold -> {
                sendDigitalButton(deviceId, 6, true)
                sendHatRelease(deviceId, 7)
            }
            hatX > threshold -> {
                sendHatRelease(deviceId, 6)
                sendDigitalButton(deviceId, 7, true)
            }
            else -> {
                sendHatRelease(deviceId, 6)
                sendHatRelease(deviceId, 7)
            }
        }

        // Eixo Y do d-pad
        when {
            hatY < -threshold -> {
                sendDigitalButton(deviceId, 4, true)
                sendHatRelease(deviceId, 5)
            }
            hatY > threshold -> {
                sendHatRelease(deviceId, 4)
                sendDigitalButton(deviceId, 5, true)
            }
            else -> {
                sendHatRelease(deviceId, 4)
                sendHatRelease(deviceId, 5)
            }
        }
    }

    // Soltar direção do d-pad, exceto se o stick esquerdo a mantém pressionada
    private fun sendHatRelease(deviceId: Int, buttonIndex: Int) {
        if (analogDirectionStates["${deviceId}_dir_$buttonIndex"] != true) {
            sendDigitalButton(deviceId, buttonIndex, false)
        }
    }

    // Enviar evento de botão digital
    private fun sendDigitalButton(deviceId: Int, buttonIndex: Int, pressed: Boolean) {
        val gamepadEvent = GamepadEvent(
            deviceId,
            0,
            buttonIndex = buttonIndex,
            pressure = if (pressed) 1.0f else 0.0f,
            isJoystick = false
        )

        onGamepadEvent?.invoke(gamepadEvent)
    }

    // Scan dos dispositivos já conectados
    fun scanConnectedDevices() {
        // The scan replaces the whole list and overwrites stored profiles for every gamepad it
        // finds.
        val deviceIds = inputManager.inputDeviceIds
        val devices = mutableListOf<GamepadDevice>()

        for (deviceId in deviceIds) {
            InputDevice.getDevice(deviceId)?.let { device ->
                if (isGamepad(device)) {
                    val type = detectControllerType(device)

                    // Carregar perfil para dispositivos já conectados
                    val profile = ControllerProfileDetector.detectProfile(device)
                    deviceProfiles[device.id] = profile

                    val gamepadDevice = GamepadDevice.fromInputDevice(device, type)
                    devices.add(gamepadDevice)
                    Log.d("GamepadDetector", "Gamepad encontrado: ${device.name} (${type.name}) - Perfil: ${profile.displayName}")
                }
            }
        }

        _connectedDevices.value = devices
        if (devices.isNotEmpty()) {
            // Any non-empty scan resets the active device to the first one found. An empty scan
            // leaves the previous active value.
            _activeDevice.value = devices.first()
            Log.d("GamepadDetector", "Gamepad ativo: ${devices.first().name}")
        }
    }

    // Registrar dispositivo específico se ainda não estiver na lista
    fun registerDeviceIfNeeded(deviceId: Int) {
        // No isGamepad check is made here, so callers must pass only gamepad ids. Ids already
        // listed return early.
        val device = InputDevice.getDevice(deviceId) ?: return

        // Verificar se já está na lista
        val currentDevices = _connectedDevices.value
        if (currentDevices.any { it.id == deviceId }) return

        // Registrar dispositivo
        addGamepad(device)
        Log.d("GamepadDetector", "Dispositivo registrado sob demanda: ${device.name} (id=$deviceId)")
    }

}
