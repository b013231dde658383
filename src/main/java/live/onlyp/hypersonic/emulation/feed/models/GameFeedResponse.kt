package live.onlyp.hypersonic.emulation.feed.models

import com.google.gson.annotations.SerializedName

/**
 * Respuesta raíz del feed
 */
data class GameFeedResponse(
    @SerializedName("background_screen")
    val backgroundScreen: String? = null,
    @SerializedName("items")
    val categories: List<GameCategory> = emptyList()
) {
    /**
     * Obtiene el total de juegos en todo el feed
     */
    val totalGames: Int
        get() = categories.sumOf { it.games.size }
}
