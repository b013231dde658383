package live.onlyp.hypersonic.emulation.core

import android.util.Log
import android.view.Surface
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import live.onlyp.hypersonic.emulation.feed.models.GameItem

/**
 * Wrapper do core Libretro.
 */
class LibretroCore {

    companion object {
        private const val TAG = "LibretroCore"
    }

    private var isInitialized = false
    private var currentCoreName: String? = null
    private var currentGame: GameItem? = null
    private var currentRomPath: String? = null
    private var gameLoaded = false

    /**
     * Inicializa o core com o nome especificado.
     */
    suspend fun initCore(coreName: String): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Inicializando core: $coreName")

            // Calling again with the same core keeps the loaded game and ROM path.
            if (isInitialized && currentCoreName == coreName) {
                Log.d(TAG, "Core já inicializado: $coreName")
                return@withContext true
            }

            // Destruir core anterior se necessário
            if (isInitialized) {
                // Switching cores clears the current game, ROM path and loaded flag.
                destroy()
            }

            currentCoreName = coreName
            isInitialized = true

            Log.d(TAG, "Core inicializado com sucesso: $coreName")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao inicializar core: ${e.message}", e)
            isInitialized = false
            false
        }
    }

    /**
     * Retorna o ID do jogo baseado no nome e no tamanho do arquivo ROM.
     */
    fun getGameId(): String? {
        if (currentRomPath == null) return null
        
        return try {
            val romFile = File(currentRomPath!!)
            // Returns null, not a stale id, if the ROM was removed after launch.
            if (!romFile.exists()) return null
            
            val name = romFile.nameWithoutExtension
            // The id depends only on the file name without extension and the byte length, so
            // copies in other folders share an id. "mario.sfc" of 524288 bytes hashes
            // "mario-524288"; a negative 32-bit hash gives a leading "-".
            val gameId = "${name}-${romFile.length()}"
            gameId.hashCode().toString(16)
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao gerar gameId: ${e.message}")
            null
        }
    }

    /**
     * Carrega um jogo (ROM) para o core.
     */
    suspend fun launchGame(game: GameItem, romFile: File): Boolean = withContext(Dispatchers.IO) {
        try {
            val coreName = game.coreName
            if (coreName == null) {
                Log.e(TAG, "Nome do core não especificado para o jogo: ${game.displayTitle}")
                return@withContext false
            }

            // Inicializar core se necessário
            if (!isInitialized || currentCoreName != coreName) {
                if (!initCore(coreName)) {
                    return@withContext false
                }
            }

            Log.d(TAG, "Carregando ROM: ${romFile.absolutePath}")

            // State is assigned only after this check. On a missing ROM with the same core, the
            // previous game stays loaded.
            if (!romFile.exists()) {
                Log.e(TAG, "Arquivo ROM não encontrado: ${romFile.absolutePath}")
                return@withContext false
            }

            currentGame = game
            currentRomPath = romFile.absolutePath
            gameLoaded = true

            Log.d(TAG, "Jogo carregado com sucesso: ${game.displayTitle}")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao carregar jogo: ${e.message}", e)
            // Only the flag is reset; the last game and ROM path stay readable.
            gameLoaded = false
            false
        }
    }

    /**
     * Pausa a emulação.
     */
    fun pause() {
        if (isInitialized && gameLoaded) {
            Log.d(TAG, "Emulação pausada")
        }
    }

    /**
     * Retoma a emulação.
     */
    fun resume() {
        if (isInitialized && gameLoaded) {
            Log.d(TAG, "Emulação retomada")
        }
    }

    /**
     * Destroi o core e limpa o estado.
     */
    fun destroy() {
        try {
            // Without initialization there is no game state to clear, since a game only loads
            // after init.
            if (isInitialized) {
                Log.d(TAG, "Destruindo LibretroCore")
                isInitialized = false
                gameLoaded = false
                currentGame = null
                currentCoreName = null
                currentRomPath = null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao destruir core: ${e.message}", e)
        }
    }

    /**
     * Envia input para o core.
     */
    fun handleInput(port: Int = 0, button: Int, pressed: Boolean) {
        if (!isInitialized || !gameLoaded) return

        Log.d(TAG, "Input: port=$port, button=$button, pressed=$pressed")
    }

    /**
     * Configura a surface de renderização.
     */
    fun setSurface(surface: Surface?) {
         Log.d(TAG, if (surface != null) "Surface configurada" else "Surface removida")
    }

    /**
     * Retorna se está pronto.
     */
    fun isReady(): Boolean = isInitialized

    /**
     * Retorna o nome do core atual.
     */
    fun getCurrentCoreName(): String? = currentCoreName

    /**
     * Retorna o jogo atual.
     */
    fun getCurrentGame(): GameItem? = currentGame

    /**
     * Retorna o caminho do ROM.
     */
    fun getCurrentRomPath(): String? = currentRomPath

    /**
     * Retorna se um jogo está carregado.
     */
    fun isGameLoaded(): Boolean = gameLoaded

    /**
     * Retorna se suporta save states.
     */
    fun supportsSaveStates(): Boolean = isInitialized && gameLoaded
}
