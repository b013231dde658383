package live.onlyp.hypersonic.emulation.savestate

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Modelo de datos para un save state
 */
data class SaveState(
        val id: String,
        val gameId: String,
        val slot: Int,                     // Número de slot (0=quicksave, 99=auto)
        val timestamp: Long,               // Momento del save
        val filePath: String,              // Ruta local del archivo .state
        val fileSize: Long = 0L,           // Tamaño en bytes
        val gameName: String = "",         // Nombre del juego
        val coreName: String = "",         // Core utilizado
        val platformType: String = "",     // Tipo de plataforma
        val customName: String? = null,    // Nombre personalizado
        val thumbnailPath: String? = null  // Ruta del screenshot
) : Serializable {

    /**
     * Slot 0 is quick save and 99 is auto-save; getDisplayName checks these before the generic
     * "Slot N" label.
     */
    companion object {
        const val MAX_MANUAL_SLOTS = 10
        const val QUICK_SAVE_SLOT = 0
        const val AUTO_SAVE_SLOT = 99
        const val SAVE_STATE_EXTENSION = ".state"
        const val SRAM_EXTENSION = ".srm"
        const val THUMBNAIL_EXTENSION = ".png"
    }

    /** Get display name for UI */
    fun getDisplayName(): String {
        return when {
            // A blank custom name falls through to the slot-based name.
            customName != null && customName.isNotBlank() -> customName
            isAutoSave -> "Auto-Save"
            isQuickSave -> "Save R\u00e1pido"
            else -> "Slot $slot"
        }
    }

    /** Get formatted date for UI */
    fun getFormattedDate(): String {
        // Uses the device locale, but the pattern fixes day-first order.
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    /** Get formatted file size */
    fun getFormattedSize(): String {
        return when {
            // Binary units and default locale: 1536 bytes gives "1.5 KB", 1048576 gives "1.0 MB".
            fileSize >= 1024 * 1024 -> "%.1f MB".format(fileSize.toDouble() / (1024 * 1024))
            fileSize >= 1024 -> "%.1f KB".format(fileSize.toDouble() / 1024)
            else -> "$fileSize B"
        }
    }

    /** Check if this is an auto-save */
    val isAutoSave: Boolean
        get() = slot == AUTO_SAVE_SLOT

    /** Check if this is a quick save */
    val isQuickSave: Boolean
        get() = slot == QUICK_SAVE_SLOT
}
