/*
 * Keeps one process-wide wrapper around a RomDownloader that stores cache settings in
 * SharedPreferences and publishes a CacheState snapshot through a StateFlow. Each changing call
 * first updates the preferences or the downloader, then calls refreshCacheState, which rereads
 * both and replaces the whole state. The saved size limit is pushed into the downloader at
 * construction and again on every setMaxCacheSize.
 */
package live.onlyp.hypersonic.emulation.cache

import android.content.Context
import android.content.SharedPreferences

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import live.onlyp.hypersonic.emulation.core.RomDownloader

/**
 * Gerenciador singleton de cache de ROMs
 */
class RomCacheManager private constructor(context: Context) {
    
    companion object {
        @Volatile
        private var instance: RomCacheManager? = null
        
        fun getInstance(context: Context): RomCacheManager {
            // Double-checked locking: the fast path reads the volatile field without a lock, and
            // the second null check inside synchronized stops two threads from each building an
            // instance.
            return instance ?: synchronized(this) {
                // Uses the application context so the singleton does not keep an Activity alive.
                instance ?: RomCacheManager(context.applicationContext).also {
                    instance = it
                }
            }
        }
        
        /**
         * This is the same value as the default read in init, so having no saved limit means there
         * is no cap.
         */
        const val UNLIMITED = Long.MAX_VALUE
        private const val PREFS_NAME = "rom_cache_prefs"
        private const val KEY_MAX_CACHE_SIZE = "max_cache_size"
        private const val KEY_AUTO_CLEANUP = "auto_cleanup"
    }
    
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val romDownloader = RomDownloader(context)
    
    // Estado do cache
    data class CacheState(
        val stats: RomDownloader.CacheStats = RomDownloader.CacheStats(0, 0, 0, 0f),
        val cachedGames: List<RomDownloader.CachedRomInfo> = emptyList(),
        val maxCacheSize: Long = 500 * 1024 * 1024,
        val autoCleanup: Boolean = true
    )
    
    /**
     * The 500 MB default here is replaced by refreshCacheState during init.
     */
    private val _cacheState = MutableStateFlow(CacheState())
    val cacheState: StateFlow<CacheState> = _cacheState.asStateFlow()
    
    init {
        val savedMaxSize = prefs.getLong(KEY_MAX_CACHE_SIZE, Long.MAX_VALUE)
        romDownloader.setMaxCacheSize(savedMaxSize)
        refreshCacheState()
    }
    
    fun refreshCacheState() {
        val maxSize = prefs.getLong(KEY_MAX_CACHE_SIZE, UNLIMITED)
        val autoCleanup = prefs.getBoolean(KEY_AUTO_CLEANUP, true)
        // A new snapshot is built every time, and StateFlow drops it only if it equals the current
        // value.
        _cacheState.value = CacheState(
            stats = romDownloader.getCacheStats(),
            cachedGames = romDownloader.getCachedGames(),
            maxCacheSize = maxSize,
            autoCleanup = autoCleanup
        )
    }
    
    fun setMaxCacheSize(bytes: Long) {
        prefs.edit().putLong(KEY_MAX_CACHE_SIZE, bytes).apply()
        romDownloader.setMaxCacheSize(bytes)
        refreshCacheState()
    }
    
    fun setAutoCleanup(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_AUTO_CLEANUP, enabled).apply()
        refreshCacheState()
    }
    
    /**
     * The state is refreshed even when removal fails, and the downloader's result is returned
     * unchanged.
     */
    fun removeGame(romUrl: String): Boolean {
        val result = romDownloader.removeFromCache(romUrl)
        refreshCacheState()
        return result
    }
    
    fun clearAllCache() {
        romDownloader.clearCache()
        refreshCacheState()
    }
    
    fun formatSize(bytes: Long): String {
        return when {
            // Picks the largest unit the value reaches, so 1536 bytes gives 1.5 KB; the decimal
            // separator follows the default locale.
            bytes >= 1024 * 1024 * 1024 -> String.format("%.1f GB", bytes / (1024f * 1024f * 1024f))
            bytes >= 1024 * 1024 -> String.format("%.1f MB", bytes / (1024f * 1024f))
            bytes >= 1024 -> String.format("%.1f KB", bytes / 1024f)
            else -> "$bytes B"
        }
    }
    
    fun getFormattedStats(): String {
        val stats = romDownloader.getCacheStats()
        // Below 1 GB the size is shown as whole megabytes, otherwise as GB with one decimal.
        val size = if (stats.totalSizeGB >= 1) {
            String.format("%.1f GB", stats.totalSizeGB)
        } else {
            String.format("%.0f MB", stats.totalSizeMB)
        }
        return "${stats.fileCount} jogos • $size"
    }
    
    fun isGameCached(romUrl: String): Boolean {
        return romDownloader.isRomCached(romUrl)
    }
    
    fun getRomDownloader(): RomDownloader = romDownloader
}
