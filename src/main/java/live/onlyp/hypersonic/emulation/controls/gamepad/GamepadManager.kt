/*
 * Turns raw key and motion input from the detector into port-tagged gamepad events on a shared
 * flow. The detector calls processGamepadEvent, which remaps buttons through the active system
 * profile, zeroes small axis values, drops repeated button states, adds the device's player port
 * and emits the event; vibration and turbo pulses run after each emit. Ports 0..3 are handed out
 * from the detector's connected-device list or on demand in getPortForDevice. Settings come from
 * the "gamepad_config" preferences at construction and are written back on pause.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.VibrationEffect
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import live.onlyp.hypersonic.emulation.controls.gamepad.models.GamepadDevice
import live.onlyp.hypersonic.emulation.controls.gamepad.models.GamepadEvent

/**
 * Gerenciador central de gamepads
 */
class GamepadManager(
    private val context: Context,
    private val activity: Activity,
) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "GamepadManager"

        // Botões
        const val B_BUTTON = 0
        /**
         * Button ids run 0..15, the same range clearAllStates sends releases for; axis ids below
         * reuse the numbers 0..5 in their own range.
         */
        const val Y_BUTTON = 1
        const val SELECT_BUTTON = 2
        const val START_BUTTON = 3
        const val UP_BUTTON = 4
        const val DOWN_BUTTON = 5
        const val LEFT_BUTTON = 6
        const val RIGHT_BUTTON = 7
        const val A_BUTTON = 8
        const val X_BUTTON = 9
        const val L_BUTTON = 10
        const val R_BUTTON = 11
        const val L2_BUTTON = 12
        const val R2_BUTTON = 13
        const val L3_BUTTON = 14
        const val R3_BUTTON = 15

        // Axes (analógicos)
        const val AXIS_LEFT_X = 0
        const val AXIS_LEFT_Y = 1
        const val AXIS_RIGHT_X = 2
        const val AXIS_RIGHT_Y = 3
        const val AXIS_L_TRIGGER = 4
        const val AXIS_R_TRIGGER = 5
    }

    // Components
    private val detector = GamepadDetector(context)

    // Estado
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Maps an InputDevice id to a player port from 0 to 3; assignPlayerPorts and getPortForDevice
     * write it, and clearAllStates empties it.
     */
    internal val deviceToPort = ConcurrentHashMap<Int, Int>()
    private val _gamepadEvents = MutableSharedFlow<GamepadEvent>()
    /**
     * Carries profile-mapped events, turbo pulses and the release burst from clearAllStates. With
     * no replay or buffer, each emit suspends until every current subscriber has taken the event.
     */
    val gamepadEvents: SharedFlow<GamepadEvent> = _gamepadEvents.asSharedFlow()

    // Estado dos botões
    private val buttonStates = ConcurrentHashMap<String, Boolean>()

    // Configurações
    var deadZone: Float = 0.2f
    /**
     * Within this class this flag is only loaded and saved; event processing never reads it.
     */
    var analogToDigital: Boolean = true
    var vibrationEnabled: Boolean = true
    var autoAssignPorts: Boolean = true
    /**
     * Each turbo toggle waits 1000 / turboSpeed ms, so 10 gives 100 ms per toggle, which is five
     * press-release cycles a second.
     */
    var turboSpeed: Int = 10
    var turboEnabled: Boolean = false

    /**
     * Lookup is by exact system string, and several keys share one profile class, e.g.
     * "sega_genesis" and "sega_megadrive" both give MegadriveProfile.
     */
    private val systemProfiles = mapOf(
        "nes" to NesProfile(),
        "snes" to SnesProfile(),
        "nintendo_snes" to SnesProfile(),
        "nintendo_nes" to NesProfile(),
        "nintendo_gba" to GbaProfile(),
        "nintendo_gb" to GbProfile(),
        "nintendo_gbc" to GbProfile(),
        "nintendo_n64" to N64Profile(),
        "nintendo_nds" to NdsProfile(),
        "sony_playstation" to PsxProfile(),
        "sony_psp" to PspProfile(),
        "sega_megadrive" to MegadriveProfile(),
        "sega_genesis" to MegadriveProfile(),
        "arcade_fbneo" to ArcadeProfile(),
        "arcade" to ArcadeProfile(),
        "psx" to PsxProfile(),
        "generic" to GenericProfile(),
    )

    /**
     * Starts as the pass-through profile; loadConfiguration replaces it during init with the
     * profile of the saved system.
     */
    private var currentProfile: ControlProfile = systemProfiles["generic"]!!

    private var currentSystem: String = "generic"

    // Turbo
    private val turboTimers = ConcurrentHashMap<String, Job>()

    /**
     * Kotlin runs initializers in source order, so this block must stay below the properties it
     * uses: setupDetector needs detector and scope, and loadConfiguration needs systemProfiles.
     */
    init {
        setupDetector()
        loadConfiguration()
        Log.d(TAG, "GamepadManager inicializado para TV Box")
    }

    /**
     * Only button events reach this, since processGamepadEvent passes axis events through
     * unmapped.
     */
    private fun applyProfileMapping(event: GamepadEvent): GamepadEvent {
        return currentProfile.mapEvent(event)
    }

    /**
     * Atribui portas aos controles conectados
     */
    @Synchronized
    internal fun assignPlayerPorts(devices: List<GamepadDevice>) {
        // Mantém atribuições existentes e adiciona novos
        deviceToPort.keys.retainAll(devices.map { it.id }.toSet())
        // Devices that already have a port keep it. Each new one takes the lowest free port, e.g.
        // with ports 0 and 2 taken it gets 1; a fifth device finds none and stays unmapped, so its
        // events fall back to port 0.
        devices.forEach { device ->
            if (!deviceToPort.containsKey(device.id)) {
                // Encontra a menor porta disponível
                val usedPorts = deviceToPort.values.toSet()
                val availablePort = (0..3).firstOrNull { it !in usedPorts }

                availablePort?.let {
                    deviceToPort[device.id] = it
                    Log.d(TAG, "Dispositivo '${device.name}' (id=${device.id}) → Porta $it")
                }
            }
        }

        // Evita duplicação de portas
        if (deviceToPort.values.toList().size != deviceToPort.values.toSet().size) {
            // Two devices can share a port when getPortForDevice falls back to 0; here every
            // device is renumbered from scratch.
            Log.w(TAG, "Portas duplicadas detectadas! Reatribuindo todas as portas...")
            val deviceIds = deviceToPort.keys.toList()
            deviceToPort.clear()
            // Ports follow the map's iteration order, and any index from 3 up is capped at 3, so a
            // fifth device shares port 3.
            deviceIds.forEachIndexed { index, id ->
                deviceToPort[id] = index.coerceAtMost(3)
            }
        }

        Log.d(TAG, "Portas atribuídas: ${deviceToPort.entries.joinToString { "${it.key}→P${it.value}" }}")
    }

    /**
     * Synchronized on the same monitor as the port methods. A press restarts the device's button
     * pulse job and a release cancels it; the pulse events skip dedup and buttonStates.
     */
    @Synchronized
    private fun handleTurboMode(event: GamepadEvent) {
        // Same key format as buttonStates, so a timer matches the button state it checks.
        val key = "${event.deviceId}_${event.button}"

        if (event.isPressed) {
            // A release handled first has already set the button up: no timer is started for it
            if (buttonStates[key] != true) return
            // Cancela timer existente
            turboTimers[key]?.cancel()

            // Cria novo timer de turbo
            val timer = scope.launch {
                // Flipped before each emit, so the first pulse, one delay after the press, is a
                // release, the second a press, and so on.
                var pulseOn = true
                while (isActive) {
                    delay(1000L / turboSpeed)

                    // Envia evento pulsado
                    pulseOn = !pulseOn
                    // The copy keeps the port and device of the original press.
                    val turboEvent = event.copy(value = if (pulseOn) 1.0f else 0.0f, isPressed = pulseOn)
                    _gamepadEvents.emit(turboEvent)
                }
            }

            turboTimers[key] = timer
        } else {
            // Cancela timer quando solta
            turboTimers[key]?.cancel()
            // Removing the entry stops a later press from cancelling a job that has already ended.
            turboTimers.remove(key)
        }
    }

    /**
     * The keys and defaults here must match saveConfiguration, or saved values are read back as
     * defaults.
     */
    private fun loadConfiguration() {
        val prefs = context.getSharedPreferences("gamepad_config", Context.MODE_PRIVATE)

        deadZone = prefs.getFloat("dead_zone", 0.2f)
        analogToDigital = prefs.getBoolean("analog_to_digital", true)
        vibrationEnabled = prefs.getBoolean("vibration_enabled", true)
        // A stored null also falls back to "generic".
        currentSystem = prefs.getString("current_system", "generic") ?: "generic"

        // Sets currentProfile from the saved system, with an unknown name mapping to the generic
        // profile.
        setSystemProfile(currentSystem)

        Log.d(TAG, "Configurações carregadas")
    }

    /**
     * Runs on whatever thread the detector calls back on; dedup and state update happen there
     * before the emit coroutine starts.
     */
    private fun processGamepadEvent(event: GamepadEvent) {
        // Aplica mapeamento de perfil se necessário
        var mappedEvent = if (event.isAxis) event else applyProfileMapping(event)

        // Dead zone para analógicos (the centred 0 passes, so a released stick returns to rest)
        if (mappedEvent.isAxis && mappedEvent.value != 0f && kotlin.math.abs(mappedEvent.value) < deadZone) {
            // With deadZone 0.2 a value of 0.15 or -0.15 becomes 0, while -0.25 passes unchanged.
            mappedEvent = mappedEvent.copy(value = 0f)
        }

        // Evita eventos duplicados
        val key = "${mappedEvent.deviceId}_${mappedEvent.button}"
        // The key uses the mapped button, so physical buttons that a profile sends to the same id
        // share one pressed state.
        val lastState = buttonStates[key]

        // Only buttons are deduplicated: a button emits only when its pressed state changes, while
        // every axis event passes, inside the dead zone as 0.
        if (!mappedEvent.isAxis && lastState == mappedEvent.isPressed) {
            return
        }

        // Atualiza estado dos botões
        buttonStates[key] = mappedEvent.isPressed

        // Define a porta do jogador
        val port = deviceToPort[mappedEvent.deviceId] ?: 0
        // A device without a port is sent as player 0.
        val finalEvent = mappedEvent.copy(port = port)

        // Processa na coroutine
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // UNDISPATCHED starts this in the calling thread, so events leave in arrival order up
            // to the first suspension; with no subscribers the whole block runs inline.
            _gamepadEvents.emit(finalEvent)

            // Vibração
            if (vibrationEnabled && finalEvent.isPressed && !finalEvent.isAxis) {
                // Only presses of buttons vibrate; releases and axis moves never do.
                triggerVibration(finalEvent.deviceId, finalEvent.button)
            }

            // Turbo mode
            if (turboEnabled && !finalEvent.isAxis) {
                // Runs after the emit, so the real press is always delivered before any pulse.
                handleTurboMode(finalEvent)
            }
        }
    }

    /**
     * Wires the detector's callback into processGamepadEvent and keeps ports in step with each new
     * device list.
     */
    private fun setupDetector() {
        detector.onGamepadEvent = { event ->
            processGamepadEvent(event)
        }

        // Assign ports on device connect
        scope.launch {
            // Collects for the life of scope, which nothing in this class cancels.
            detector.connectedDevices.collect { devices ->
                if (autoAssignPorts) {
                    // With autoAssignPorts off, ports come only from getPortForDevice.
                    assignPlayerPorts(devices)
                }
                Log.d(TAG, "Dispositivos conectados: ${devices.size} | Portas: ${deviceToPort.size}")
            }
        }
    }

    /**
     * Clears state synchronously, then sends a release for every button on every port in the
     * background so consumers do not keep buttons held.
     */
    fun clearAllStates() {
        buttonStates.clear()
        deviceToPort.clear()
        turboTimers.values.forEach { it.cancel() }
        turboTimers.clear()

        // Reset all buttons
        scope.launch {
            // 4 ports times 16 buttons gives 64 release events, all with deviceId -1.
            for (port in 0..3) for (button in 0..15) {
                _gamepadEvents.emit(
                    GamepadEvent(
                        deviceId = -1,
                        port = port,
                        button = button,
                        value = 0f,
                        isPressed = false,
                    ),
                )
            }
        }
    }

    /**
     * Read fresh from the detector on each access.
     */
    val connectedDevices: List<GamepadDevice>
        get() = detector.connectedDevices.value

    /**
     * Reports at least 1 while any device is connected, even when no port was assigned, e.g. with
     * autoAssignPorts off and two devices it returns 1.
     */
    fun getConnectedPlayerCount(): Int = deviceToPort.size.coerceAtLeast(if (isGamepadConnected()) 1 else 0)

    /**
     * Synchronized with assignPlayerPorts so two threads cannot pick the same free port.
     */
    @Synchronized
    fun getPortForDevice(deviceId: Int): Int {
        val existing = deviceToPort[deviceId]
        if (existing != null) return existing

        // Auto-register
        val device = InputDevice.getDevice(deviceId)
        // Unknown or virtual devices get port 0 but are not recorded, so the lookup repeats on
        // each call.
        if (device == null || device.isVirtual) return 0

        val usedPorts = deviceToPort.values.toSet()
        // When all four ports are taken this yields 0, shared with another device until
        // assignPlayerPorts renumbers them.
        val newPort = (0..3).firstOrNull { it !in usedPorts } ?: 0
        deviceToPort[deviceId] = newPort

        Log.d(TAG, "Auto-registrado dispositivo '${device.name}' (id=$deviceId) → Porta $newPort")

        // Also register in detector
        detector.registerDeviceIfNeeded(deviceId)

        // Returned after the detector has been told to register the device.
        return newPort
    }

    /**
     * The Boolean is the detector's answer for whether the event was consumed.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        return detector.processKeyEvent(event)
    }

    fun handleMotionEvent(event: MotionEvent): Boolean {
        return detector.processMotionEvent(event)
    }

    /**
     * Reads the state stored under the profile-mapped button id; a key never seen reads as false.
     */
    fun isButtonPressed(deviceId: Int, button: Int): Boolean {
        val key = "${deviceId}_${button}"
        return buttonStates[key] ?: false
    }

    fun isGamepadConnected(): Boolean {
        return detector.connectedDevices.value.isNotEmpty()
    }

    /**
     * clearAllStates runs first, so its release burst is already launched when the detector is
     * torn down.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        clearAllStates()
        detector.destroy()
    }

    /**
     * Saving on every pause keeps settings when the process ends without onDestroy.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        saveConfiguration()
    }

    fun reconnectAll() {
        detector.scanConnectedDevices()
        Log.d(TAG, "Reconectando dispositivos...")
    }

    /**
     * Only four settings are written; autoAssignPorts, turboSpeed and turboEnabled go back to
     * their defaults on the next start.
     */
    fun saveConfiguration() {
        val editor: SharedPreferences.Editor = context.getSharedPreferences("gamepad_config", Context.MODE_PRIVATE).edit()
        editor.putFloat("dead_zone", deadZone)
        editor.putBoolean("analog_to_digital", analogToDigital)
        editor.putBoolean("vibration_enabled", vibrationEnabled)
        editor.putString("current_system", currentSystem)
        // apply() writes to disk in the background, so this returns before the file is saved.
        editor.apply()

        Log.d(TAG, "Configurações salvas")
    }

    fun setSystemProfile(system: String) {
        currentSystem = system
        // An unknown system falls back to the generic profile, but currentSystem keeps the unknown
        // name and saveConfiguration stores it.
        currentProfile = systemProfiles[system] ?: systemProfiles["generic"]!!
        Log.d(TAG, "Perfil alterado para: $system")
    }

    /**
     * Looks up the device's own vibrator, so a device without one, or an id with no device, does
     * nothing.
     */
    fun triggerVibration(deviceId: Int, button: Int) {
        try {
            val device = InputDevice.getDevice(deviceId) ?: return
            val vibrator = device.vibrator

            if (vibrator != null && vibrator.hasVibrator()) {
                // A and B pulse 30 ms, L and R 50 ms, every other button 20 ms.
                val duration = when (button) {
                    A_BUTTON, B_BUTTON -> 30L
                    L_BUTTON, R_BUTTON -> 50L
                    else -> 20L
                }

                // VibrationEffect exists from API 26; older versions use the plain duration call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val effect = VibrationEffect.createOneShot(
                        duration,
                        VibrationEffect.DEFAULT_AMPLITUDE,
                    )
                    vibrator.vibrate(effect)
                } else {
                    vibrator.vibrate(duration)
                }
            }
        } catch (e: Exception) {
            // Vibração falhou, ignora
        }
    }

    // -----------------------------------------------------------------------
    // Interface de Perfil de Controle
    // -----------------------------------------------------------------------
    interface ControlProfile {
        /**
         * Receives only button events and returns either the same event or a copy with another
         * button id.
         */
        fun mapEvent(event: GamepadEvent): GamepadEvent
    }

    // -----------------------------------------------------------------------
    // Perfis por Console
    // -----------------------------------------------------------------------
    inner class NesProfile : ControlProfile {
        /**
         * Y and X both become A, L and R become B, L2 and R2 become Start; other buttons keep
         * their ids.
         */
        override fun mapEvent(event: GamepadEvent): GamepadEvent {
            val mapped = when (event.button) {
                Y_BUTTON -> event.copy(button = A_BUTTON) // Y → A
                X_BUTTON -> event.copy(button = A_BUTTON)
                L_BUTTON, R_BUTTON -> event.copy(button = B_BUTTON) // L/R → B
                L2_BUTTON, R2_BUTTON -> event.copy(button = START_BUTTON) // L2/R2 → Start
                else -> event
            }
            return mapped
        }
    }

    /**
     * Pass-through: every button keeps its id.
     */
    inner class SnesProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent {
            // Sem remapeamento
            return event
        }
    }

    /**
     * Each input is mapped in one pass, so L becomes X and is not mapped again to A; Y becomes B,
     * X becomes A, R becomes Y, and L2 and R2 become L and R.
     */
    inner class ArcadeProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent {
            return when (event.button) {
                Y_BUTTON -> event.copy(button = B_BUTTON)
                X_BUTTON -> event.copy(button = A_BUTTON)
                L_BUTTON -> event.copy(button = X_BUTTON)
                R_BUTTON -> event.copy(button = Y_BUTTON)
                L2_BUTTON -> event.copy(button = L_BUTTON)
                R2_BUTTON -> event.copy(button = R_BUTTON)
                else -> event
            }
        }
    }

    /**
     * A becomes Y and X becomes A; B maps to itself, and Y is left as is, so Y and A both arrive
     * as Y.
     */
    inner class MegadriveProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent {
            return when (event.button) {
                A_BUTTON -> event.copy(button = Y_BUTTON)
                B_BUTTON -> event.copy(button = B_BUTTON)
                X_BUTTON -> event.copy(button = A_BUTTON)
                else -> event
            }
        }
    }

    /**
     * Like NesProfile without the L2 and R2 rule: Y and X become A, L and R become B.
     */
    inner class GbProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent {
            return when (event.button) {
                Y_BUTTON, X_BUTTON -> event.copy(button = A_BUTTON)
                L_BUTTON, R_BUTTON -> event.copy(button = B_BUTTON)
                else -> event
            }
        }
    }

    /**
     * Y becomes B and X becomes A; the others pass through.
     */
    inner class GbaProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent {
            return when (event.button) {
                Y_BUTTON -> event.copy(button = B_BUTTON)
                X_BUTTON -> event.copy(button = A_BUTTON)
                else -> event
            }
        }
    }

    /**
     * A rotation of the four face buttons, B to Y, Y to X, X to A and A to B, so no two of them
     * end on the same id.
     */
    inner class N64Profile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent {
            return when (event.button) {
                B_BUTTON -> event.copy(button = Y_BUTTON)
                Y_BUTTON -> event.copy(button = X_BUTTON)
                A_BUTTON -> event.copy(button = B_BUTTON)
                X_BUTTON -> event.copy(button = A_BUTTON)
                else -> event
            }
        }
    }

    /**
     * Pass-through: every button keeps its id.
     */
    inner class NdsProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent = event
    }

    /**
     * Pass-through: every button keeps its id.
     */
    inner class PsxProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent = event
    }

    /**
     * Pass-through: every button keeps its id.
     */
    inner class PspProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent = event
    }

    /**
     * Used for "generic" and for any system name without its own entry.
     */
    inner class GenericProfile : ControlProfile {
        override fun mapEvent(event: GamepadEvent): GamepadEvent = event
    }
}
