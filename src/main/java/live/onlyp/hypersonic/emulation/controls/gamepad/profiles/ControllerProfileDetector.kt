package live.onlyp.hypersonic.emulation.controls.gamepad.profiles

import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import live.onlyp.hypersonic.emulation.controls.gamepad.models.ControllerType

/**
 * Universal controller detector
 *
 * This class detects any compatible controller using profiles
 */
object ControllerProfileDetector {

    /**
     * Ties in priority keep this listOf order, since sortedByDescending is a stable sort.
     */
    private const val TAG = "ControllerProfileDetector"

    // All available profiles sorted by priority
    private val availableProfiles: List<ControllerProfile> by lazy {
        listOf(
            PlayStationProfile(),
            XboxProfile(),
            NintendoSwitchProfile(),
            EightBitDoProfile(),
            LogitechProfile(),
            RazerProfile(),
            SteelSeriesProfile(),
            PowerAProfile(),
            ArcadeStickProfile(),
            MobileGamepadProfile(),
            RetroBitProfile(),
            TvBoxRemoteProfile(),
            GenericControllerProfile() // Generic profile (lowest priority)
        ).sortedByDescending { it.priority }
    }

    // Cache: device key -> ControllerProfile
    private val deviceProfileCache = mutableMapOf<String, ControllerProfile>()

    /**
     * Detects the appropriate profile for a controller
     *
     * @param device The InputDevice of the controller
     * @return The most appropriate profile
     */
    fun detectProfile(device: InputDevice): ControllerProfile {
        // The name is part of the key, so two devices that share VID and PID but report different
        // names are detected and cached separately.
        val deviceKey = createCacheKey(device)

        // Check cache first
        deviceProfileCache[deviceKey]?.let { cachedProfile ->
            Log.d(TAG, "Perfil em cache: ${device.name} → ${cachedProfile.displayName}")
            // A cached entry is returned until clearCache or removeFromCache drops it, even if the
            // profile list would now pick a different one.
            return cachedProfile
        }

        // Try to detect by VID/PID first
        var detectedProfile: ControllerProfile? = null

        // Profiles are tried in descending priority, so the first hit wins when a VID/PID belongs
        // to more than one profile.
        for (profile in availableProfiles) {
            // Profiles with no vendor IDs, such as the generic one, never match here. An empty
            // productIds list accepts any product from a listed vendor.
            if (profile.vendorIds.isNotEmpty() &&
                profile.vendorIds.contains(device.vendorId) &&
                (profile.productIds.isEmpty() || profile.productIds.contains(device.productId))) {
                detectedProfile = profile
                Log.d(TAG, "Match por VID/PID: ${device.name} → ${profile.displayName}")
                break
            }
        }

        // If it didn't detect by VID/PID, try by name
        if (detectedProfile == null) {
            // The generic profile's matchesDevice always returns true, so this pass ends there at
            // the latest.
            for (profile in availableProfiles) {
                if (profile.matchesDevice(device)) {
                    detectedProfile = profile
                    Log.d(TAG, "Match por nome: ${device.name} → ${profile.displayName}")
                    break
                }
            }
        }

        // Use the generic profile as default
        val finalProfile = detectedProfile ?: availableProfiles.last()

        // This is reached only when neither pass matched, so last() (the lowest priority after
        // sorting) is used.
        if (detectedProfile == null) {
            Log.d(TAG, "Usando perfil genérico para: ${device.name}")
        }

        // Cache the result
        deviceProfileCache[deviceKey] = finalProfile

        return finalProfile
    }

    /**
     * Creates a unique key to identify the device in the cache
     */
    private fun createCacheKey(device: InputDevice): String {
        return "${device.vendorId}:${device.productId}:${device.name}"
    }

    /**
     * Clears the device profile cache
     */
    fun clearCache() {
        deviceProfileCache.clear()
        Log.d(TAG, "Cache de perfis limpo")
    }

    /**
     * Gets a specific profile by ID
     *
     * @param profileId The unique ID of the profile
     * @return The found profile or null
     */
    fun getProfileById(profileId: String): ControllerProfile? {
        return availableProfiles.find { it.profileId == profileId }
    }

    /**
     * Gets all available profiles
     *
     * @return List of all available profiles
     */
    fun getAllProfiles(): List<ControllerProfile> {
        return availableProfiles
    }

    /**
     * Verifies if a device is a valid gamepad
     *
     * @param device The device to check
     * @return true if it's a valid gamepad
     */
    fun isGamepadDevice(device: InputDevice?): Boolean {
        if (device == null) return false

        val sources = device.sources

        // Check if it's a gamepad or joystick
        val isGamepad = (sources and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
        // Comparing against the full mask requires every bit of the source constant, not just the
        // shared class bits.
        val isJoystick = (sources and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
        val isDpad = (sources and InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD

        // Check if it has a keyboard with gamepad buttons
        val hasGamepadButtons = try {
            val keyCharacterMap = device.keyCharacterMap
            if (keyCharacterMap != null) {
                // Check if it supports basic gamepad keys
                val gamepadKeys = listOf(
                    KeyEvent.KEYCODE_BUTTON_A,
                    KeyEvent.KEYCODE_BUTTON_B,
                    KeyEvent.KEYCODE_BUTTON_X,
                    KeyEvent.KEYCODE_BUTTON_Y
                )

                // Any one of A, B, X or Y is enough. This matters only for D-pad-only sources, per
                // the return below.
                gamepadKeys.any { keyCode ->
                    // A failing key is skipped, the remaining keys are still checked
                    try {
                        device.hasKeys(keyCode).firstOrNull() == true
                    } catch (e: Exception) {
                        false
                    }
                }
            } else false
        } catch (e: Exception) {
            false
        }

        // A D-pad source alone, without one of the face keys, is not treated as a gamepad.
        return isGamepad || isJoystick || (isDpad && hasGamepadButtons)
    }

    /**
     * Gets information about all connected devices that have a profile
     *
     * @return List of controller information
     */
    fun getConnectedControllersWithProfiles(): List<Pair<InputDevice, ControllerProfile>> {
        // getDevice can return null if the device went away after getDeviceIds; mapNotNull drops
        // those.
        val connectedDevices = InputDevice.getDeviceIds().asList().mapNotNull { deviceId ->
            InputDevice.getDevice(deviceId)?.takeIf { isGamepadDevice(it) }
        }

        // Each device goes through detectProfile, so this also fills the cache.
        return connectedDevices.map { device ->
            device to detectProfile(device)
        }
    }

    /**
     * Removes a specific device from the cache
     * 
     * @param device The device to be removed from the cache
     */
    fun removeFromCache(device: InputDevice) {
        val key = createCacheKey(device)
        deviceProfileCache.remove(key)
    }

    /**
     * Gets debug information for a device
     *
     * @param device The device to analyze
     * @return Debug string with the device information
     */
    fun getDeviceDebugInfo(device: InputDevice): String {
        return buildString {
            appendLine("=== Device Debug Info ===")
            appendLine("Name: ${device.name}")
            // For example, vendorId 0x2DC8 prints as "0x2DC8". The sources line below stays
            // lowercase.
            appendLine("Vendor ID: 0x${device.vendorId.toString(16).uppercase()}")
            appendLine("Product ID: 0x${device.productId.toString(16).uppercase()}")
            appendLine("Sources: 0x${device.sources.toString(16)}")
            // Any shared bit counts here, so these flags can read true where isGamepadDevice's
            // full-mask test is false.
            appendLine("Is Gamepad: ${(device.sources and InputDevice.SOURCE_GAMEPAD) != 0}")
            appendLine("Is Joystick: ${(device.sources and InputDevice.SOURCE_JOYSTICK) != 0}")
            appendLine("Is D-Pad: ${(device.sources and InputDevice.SOURCE_DPAD) != 0}")
            // Calling this for debugging also caches the detected profile.
            appendLine("Detected Profile: ${detectProfile(device).displayName}")
            appendLine("Controller Type: ${detectControllerType(device)}")
        }
    }

    /**
     * Detects the controller type based on the profile.
     *
     * @param device The InputDevice
     * @return ControllerType corresponding to the device type
     */
    fun detectControllerType(device: InputDevice): ControllerType {
        val profile = detectProfile(device)
        // Profiles not listed here, including the generic one, fall to UNKNOWN.
        return when (profile) {
            is PlayStationProfile -> ControllerType.PLAYSTATION
            is XboxProfile -> ControllerType.XBOX
            is NintendoSwitchProfile -> ControllerType.SWITCH
            is EightBitDoProfile -> ControllerType.EIGHTBITDO
            is LogitechProfile -> ControllerType.LOGITECH
            is RazerProfile, is SteelSeriesProfile, is PowerAProfile,
            is MobileGamepadProfile, is RetroBitProfile -> ControllerType.GENERIC_GAMEPAD
            is ArcadeStickProfile -> ControllerType.ARCADE_STICK
            is TvBoxRemoteProfile -> ControllerType.TV_REMOTE
            else -> ControllerType.UNKNOWN
        }
    }
}
