package live.onlyp.hypersonic.emulation.feed.models

import com.google.gson.annotations.SerializedName

/**
 * The last four properties are mutable state kept on the same instance. Data class equality
 * includes them, so equal items stop comparing equal once progress changes. A blank title with rom
 * ".../game.zip?x=1" displays "game.zip".
 */
data class GameItem(
    @SerializedName("title")
    val title: String,
    @SerializedName("type")
    val platformType: String,
    @SerializedName("cover")
    val coverUrl: String,
    @SerializedName("infcover")
    val infcoverUrl: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("rom")
    val romUrl: String,  // URL de descarga directa
    @SerializedName("subcategory")
    val subcategory: String? = null,
    
    // Campos internos del sistema (no vienen del JSON, se generan localmente)
    var isDownloaded: Boolean = false,
    var downloadProgress: Float = 0f,
    var localPath: String? = null,
    var coreName: String? = null
) {
    /**
     * Obtiene el título para mostrar, usando el nombre del archivo como fallback
     */
    val displayTitle: String
        get() = title.ifBlank { romUrl.substringAfterLast('/').substringBefore('?') }
    
    /**
     * Obtiene la extensión del archivo desde la URL de descarga
     */
    val fileExtension: String
        get() = romUrl.substringBefore('?').substringAfterLast('.').lowercase()
}
