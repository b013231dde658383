/*
 * Turns a GameItem into a stream of LaunchState updates. It first rejects games without a core
 * name, then relays RomDownloader's progress states, and once the ROM file arrives it hands that
 * file to LibretroCore and reports success or failure. All of this runs on the IO dispatcher. The
 * cache methods forward to the same RomDownloader instance that launchGame downloads through, so
 * clearing the cache affects later launches.
 */
package live.onlyp.hypersonic.emulation.core

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import live.onlyp.hypersonic.emulation.feed.models.GameItem

/**
 * 🚀 Main Game Launcher
 * Coordina download de ROM, cache e inicialização do core Libretro.
 */
class GameLauncher(
    private val context: Context,
    private val libretroCore: LibretroCore
) {
    /**
     * Created once per launcher and shared by launchGame and the three cache helpers.
     */
    private val romDownloader = RomDownloader(context)

    companion object {
        private const val TAG = "GameLauncher"
    }

    /**
     * 🎯 Estado do lançamento de jogo
     */
    sealed class LaunchState {
        object Idle : LaunchState()
        data class Preparing(val message: String) : LaunchState()
        /**
         * All three values are copied unchanged from RomDownloader's Downloading state.
         */
        data class Downloading(
            val progress: Float,
            val downloaded: Long,
            val total: Long
        ) : LaunchState()
        data class Launching(val message: String) : LaunchState()
        data class Success(val game: GameItem, val romFile: File) : LaunchState()
        /**
         * canRetry is false only for a game with no core name; every other error path in
         * launchGame passes true.
         */
        data class Error(val message: String, val canRetry: Boolean = true) : LaunchState()
    }

    /**
     * 🎮 Lança um jogo completo com download automático da ROM
     * 
     * @param game Item do jogo a ser lançado
     * @return Flow com estados do lançamento
     */
    fun launchGame(game: GameItem): Flow<LaunchState> = flow {
        emit(LaunchState.Preparing("Preparando jogo..."))

        // An exception thrown by downloadRom or by libretroCore.launchGame is caught here, ending
        // the flow with a retryable Error instead of failing the collector.
        try {
            // Verificar se é plataforma suportada
            if (game.coreName == null) {
                emit(LaunchState.Error(
                    message = "Plataforma não suportada: ${game.platformType}",
                    canRetry = false
                ))
                // Ends the flow before any download starts, so Error is the last state emitted.
                return@flow
            }

            Log.d(TAG, "Lançando jogo: ${game.displayTitle} (${game.platformType})")

            // Baixar ROM se necessário
            var romFile: File? = null
            
            // Each downloader state is mapped and re-emitted before the next one is collected. The
            // emulator is started inside the Success branch, so Launching and Success or Error
            // follow the download states within this same flow.
            romDownloader.downloadRom(game).collect { downloadState ->
                when (downloadState) {
                    is RomDownloader.DownloadState.Checking -> {
                        emit(LaunchState.Preparing(downloadState.message))
                    }
                    
                    is RomDownloader.DownloadState.Downloading -> {
                        emit(LaunchState.Downloading(
                            progress = downloadState.progress,
                            downloaded = downloadState.downloaded,
                            total = downloadState.total
                        ))
                    }
                    
                    is RomDownloader.DownloadState.Success -> {
                        romFile = downloadState.file
                        Log.d(TAG, "ROM pronta${if (downloadState.fromCache) " (cache)" else ""}: ${romFile!!.absolutePath}")
                        
                        // Iniciar core Libretro
                        emit(LaunchState.Launching("Inicializando emulador..."))
                        
                        // A false result becomes a retryable Error and no exception is involved. A
                        // true result emits Success carrying the game and the ROM file.
                        val launched = libretroCore.launchGame(game, romFile!!)
                        
                        if (launched) {
                            emit(LaunchState.Success(game, romFile!!))
                            Log.d(TAG, "Jogo iniciado com sucesso")
                        } else {
                            emit(LaunchState.Error(
                                message = "Falha ao inicializar o emulador",
                                canRetry = true
                            ))
                        }
                    }
                    
                    is RomDownloader.DownloadState.Error -> {
                        // The downloader's message is passed through unchanged, and the error is
                        // always marked retryable.
                        emit(LaunchState.Error(
                            message = downloadState.message,
                            canRetry = true
                        ))
                    }

                    else -> {
                        // Outros estados são ignorados
                    }
                }
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao lançar jogo", e)
            emit(LaunchState.Error(
                message = "Erro inesperado: ${e.message}",
                canRetry = true
            ))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 🧹 Limpa o cache de ROMs
     */
    fun clearCache() {
        // Only forwards the call. Whether the next launch downloads again depends on
        // RomDownloader's own cache check.
        romDownloader.clearCache()
    }

    /**
     * 📊 Informações do cache
     */
    fun getCacheStats(): RomDownloader.CacheStats {
        return romDownloader.getCacheStats()
    }

    /**
     * ✅ Verifica se um jogo está em cache
     */
    fun isGameCached(game: GameItem): Boolean {
        // Only the ROM URL is checked, so two games sharing a URL report the same cached state.
        return romDownloader.isRomCached(game.romUrl)
    }
}
