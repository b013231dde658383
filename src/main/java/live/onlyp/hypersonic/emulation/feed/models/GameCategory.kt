/*
 * Holds one category of the game feed as Gson reads it. The code, background and items keys are
 * required, while the theme, console, ground* image fields and subcategories are nullable and
 * default to null.
 */
package live.onlyp.hypersonic.emulation.feed.models

import com.google.gson.annotations.SerializedName

/**
 * JSON keys differ from some property names: background fills backgroundUrl and items fills games.
 */
data class GameCategory(
    @SerializedName("code")
    val code: String,
    @SerializedName("background")
    val backgroundUrl: String,  // URL del fondo
    
    // Campos opcionales
    @SerializedName("tema")
    val tema: String? = null,
    @SerializedName("console")
    val console: String? = null,
    @SerializedName("groundinf")
    val groundinf: String? = null,
    @SerializedName("groundinf2")
    val groundinf2: String? = null,
    @SerializedName("groundfund")
    val groundfund: String? = null,
    @SerializedName("groundfav")
    val groundfav: String? = null,
    @SerializedName("groundlist")
    val groundlist: String? = null,
    @SerializedName("groundlist2")
    val groundlist2: String? = null,
    @SerializedName("groundtop")
    val groundtop: String? = null,
    
    // Subcategorías (opcional)
    @SerializedName("subcategories")
    val subcategories: List<Subcategory>? = null,
    
    // Juegos de esta categoría
    @SerializedName("items")
    val games: List<GameItem>
) {
    /**
     * Prefixes the raw code with the fixed word Categoria, so code "7" yields "Categoria 7".
     */
    val displayCode: String
        get() = "Categoria $code"
}
