package live.onlyp.hypersonic.config

/**
 * Configurações centralizadas para APIs e serviços web
 */
object ApiConfig {
    
    // RetroGames API
    const val RETRO_GAMES_API_URL = "http://cdn.example/api-app-updated.json"
    /**
     * Ends with a slash, so a relative path can be appended directly.
     */
    const val RETRO_GAMES_BASE_URL = "http://cdn.example/"
    
    // Cache settings (6 horas)
    const val CACHE_DURATION_HOURS = 6
}
