/*
 * Holds USB vendor ids of common controller makers and turns an id into a display name for
 * diagnostics.
 */
package live.onlyp.hypersonic.emulation.controls.gamepad.utils

object KnownVendorIds {
    const val MICROSOFT = 0x045E

    const val SONY = 0x054C

    const val NINTENDO = 0x057E

    const val LOGITECH = 0x046D

    const val BROOK = 0x0C12

    const val MAYFLASH = 0x0079

    const val POWER_A = 0x20D6

    const val HORI = 0x0F0D

    const val RAZER = 0x1532

    const val PDP = 0x0E6F

    const val EIGHT_BITDO = 0x2DC8

    const val STEELSERIES = 0x1038

    /**
     * Ids not in the list get a Portuguese fallback with unpadded upper-case hex; for example,
     * 0xABC gives "Desconhecido (0xABC)".
     */
    fun getVendorName(vendorId: Int): String = when (vendorId) {
        MICROSOFT -> "Microsoft"
        SONY -> "Sony"
        NINTENDO -> "Nintendo"
        LOGITECH -> "Logitech"
        BROOK -> "Brook"
        MAYFLASH -> "Mayflash"
        POWER_A -> "PowerA"
        HORI -> "HORI"
        RAZER -> "Razer"
        PDP -> "PDP"
        EIGHT_BITDO -> "8BitDo"
        STEELSERIES -> "SteelSeries"
        else -> "Desconhecido (0x${vendorId.toString(16).uppercase()})"
    }
}
