/*
 * Stores emulator snapshots for a GLRetroView in app-private storage. It keeps numbered save-state
 * slots in a folder per game, plus one battery-backed SRAM file per game. File reads and writes
 * run on the IO dispatcher, and every call into the view switches to the Main dispatcher. No index
 * is kept: every query rescans the game folder and rebuilds SaveState records from names shaped
 * gameId-slot-timestamp.state, so the name is the only metadata that persists. Slot 0 serves quick
 * save, slot 99 serves auto-save, and a game's id comes from hashing the start of its ROM file.
 */
package live.onlyp.hypersonic.emulation.savestate

import android.content.Context
import android.util.Log
import com.swordfish.libretrodroid.GLRetroView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Holds no state besides the Context and the lazily created directories, so the file system is the
 * single source of truth between calls.
 */
class SaveStateManager(private val context: Context) {

    companion object {
        private const val TAG = "SaveStateManager"
        private const val SAVES_DIR = "saves"
        private const val THUMBNAILS_DIR = "thumbnails"
        private const val SRAM_DIR = "sram"

        // Intervalo de auto-save: 5 minutos
        const val AUTO_SAVE_INTERVAL_MS = 300_000L
    }

    /**
     * Created on first access and holds one subfolder per gameId; clearAllSaves deletes such a
     * subfolder as a whole.
     */
    private val savesBaseDir: File by lazy {
        File(context.filesDir, SAVES_DIR).apply { mkdirs() }
    }

    private val thumbnailsDir: File by lazy {
        File(savesBaseDir, THUMBNAILS_DIR).apply { mkdirs() }
    }

    /**
     * Sits beside the saves folder rather than inside it, so clearAllSaves leaves a game's SRAM
     * file in place.
     */
    private val sramDir: File by lazy {
        File(context.filesDir, SRAM_DIR).apply { mkdirs() }
    }

    /**
     * Salva o estado atual do jogo em um slot específico
     */
    suspend fun saveState(
        retroView: GLRetroView,
        gameId: String,
        slot: Int,
        gameName: String = "",
        coreName: String = "",
        platformType: String = ""
    ): SaveState? = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Salvando estado: gameId=$gameId, slot=$slot")

            // Criar diretório do jogo
            val gameSaveDir = File(savesBaseDir, gameId).apply { mkdirs() }

            // The same timestamp goes into the file name and the id, so parseSaveStateFile later
            // rebuilds an identical id and sort order.
            val timestamp = System.currentTimeMillis()
            // For gameId abc, slot 3 and timestamp 12345, this gives abc-3-12345.state.
            val fileName = "${gameId}-${slot}-${timestamp}.state"
            val saveFile = File(gameSaveDir, fileName)

            // Remover saves antigos do mesmo slot
            removeOldSavesForSlot(gameSaveDir, gameId, slot)

            // Serializar estado
            val stateData = withContext(Dispatchers.Main) {
                // Runs on the Main dispatcher. Older files for this slot were already removed
                // above, so a null or empty result here leaves the slot with no file at all.
                retroView.serializeState()
            }

            // Null and zero-length data are both treated as failure: nothing is written and null
            // is returned.
            if (stateData != null && stateData.isNotEmpty()) {
                saveFile.writeBytes(stateData)

                Log.d(TAG, "Estado salvo: ${saveFile.absolutePath} (${stateData.size} bytes)")

                // fileSize is read back from disk after the write, not taken from the array size.
                SaveState(
                    id = "${gameId}-${slot}-${timestamp}",
                    gameId = gameId,
                    slot = slot,
                    timestamp = timestamp,
                    filePath = saveFile.absolutePath,
                    fileSize = saveFile.length(),
                    gameName = gameName,
                    coreName = coreName,
                    platformType = platformType
                )
            } else {
                Log.e(TAG, "Falha ao serializar estado - dados vazios")
                null
            }
        } catch (e: Exception) {
            // Any exception, from the file system or from the view, is collapsed into a null
            // result.
            Log.e(TAG, "Erro ao salvar estado: ${e.message}", e)
            null
        }
    }

    /**
     * Carrega um estado salvo no emulador
     */
    suspend fun loadState(
        retroView: GLRetroView,
        state: SaveState
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Carregando estado: ${state.filePath}")

            val saveFile = File(state.filePath)
            // A missing file returns false instead of throwing, for example after deleteState or
            // clearAllSaves has removed it.
            if (!saveFile.exists()) {
                Log.e(TAG, "Arquivo de save não encontrado: ${state.filePath}")
                return@withContext false
            }

            // The whole file is read into memory on IO and then handed to the view on Main. The
            // view's Boolean result is returned as-is.
            val stateData = saveFile.readBytes()
            val success = withContext(Dispatchers.Main) {
                retroView.unserializeState(stateData)
            }

            if (success) {
                Log.d(TAG, "Estado carregado com sucesso")
            } else {
                Log.e(TAG, "Falha ao deserializar estado")
            }

            success
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao carregar estado: ${e.message}", e)
            false
        }
    }

    /**
     * Salva estado rápido (slot 0)
     */
    suspend fun quickSave(
        retroView: GLRetroView,
        gameId: String,
        gameName: String = "",
        coreName: String = "",
        platformType: String = ""
    ): SaveState? {
        return saveState(retroView, gameId, 0, gameName, coreName, platformType)
    }

    /**
     * Carrega estado rápido (slot 0)
     */
    suspend fun quickLoad(retroView: GLRetroView, gameId: String): Boolean {
        return loadStateBySlot(retroView, gameId, 0)
    }

    /**
     * Auto-save (slot 99)
     */
    suspend fun autoSave(
        retroView: GLRetroView,
        gameId: String,
        gameName: String = "",
        coreName: String = "",
        platformType: String = ""
    ): SaveState? {
        // Because saveState deletes a slot's earlier files, each auto-save replaces the previous
        // one instead of piling up.
        return saveState(retroView, gameId, 99, gameName, coreName, platformType)
    }

    /**
     * Carrega auto-save (slot 99)
     */
    suspend fun loadAutoSave(retroView: GLRetroView, gameId: String): Boolean {
        return loadStateBySlot(retroView, gameId, 99)
    }

    /**
     * Carrega estado de um slot específico
     */
    suspend fun loadStateBySlot(
        retroView: GLRetroView,
        gameId: String,
        slot: Int
    ): Boolean {
        // Resolves the slot through a fresh directory scan; the newest matching file wins.
        val state = getSaveStateForSlot(gameId, slot)
        return if (state != null) {
            loadState(retroView, state)
        } else {
            Log.w(TAG, "Nenhum save encontrado para slot $slot")
            false
        }
    }

    /**
     * Lista todos os saves de um jogo
     */
    fun listSaveStates(gameId: String): List<SaveState> {
        val gameSaveDir = File(savesBaseDir, gameId)
        if (!gameSaveDir.exists()) return emptyList()

        // A file must both end in .state and start with gameId. Names that fail to parse are
        // dropped by mapNotNull, a null listing gives an empty list, and the result is sorted
        // newest first.
        return gameSaveDir.listFiles { file ->
            file.name.endsWith(".state") && file.name.startsWith(gameId)
        }?.mapNotNull { file ->
            parseSaveStateFile(file, gameId)
        }?.sortedByDescending { it.timestamp } ?: emptyList()
    }

    /**
     * Busca o save state de um slot específico
     */
    fun getSaveStateForSlot(gameId: String, slot: Int): SaveState? {
        // Relies on the newest-first order, so if a slot somehow holds several files, the most
        // recent one is returned.
        return listSaveStates(gameId).find { it.slot == slot }
    }

    /**
     * Retorna a lista de slots ocupados para um jogo
     */
    fun getOccupiedSlots(gameId: String): List<Int> {
        // distinct collapses repeats when more than one file shares a slot number.
        return listSaveStates(gameId).map { it.slot }.distinct()
    }

    /**
     * Exclui um save state
     */
    suspend fun deleteState(state: SaveState): Boolean = withContext(Dispatchers.IO) {
        try {
            val file = File(state.filePath)
            // The result reflects only the state file. The thumbnail delete below is attempted,
            // but its outcome is ignored.
            val deleted = file.delete()

            // Excluir thumbnail se existir
            state.thumbnailPath?.let { File(it).delete() }

            Log.d(TAG, "Save state excluído: ${state.id}, sucesso=$deleted")
            deleted
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao excluir save state: ${e.message}", e)
            false
        }
    }

    /**
     * Salva dados SRAM (save battery backed)
     */
    suspend fun saveSRAM(retroView: GLRetroView, gameId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Salvando SRAM para: $gameId")

            // One file per game, with no slots: each save overwrites the previous SRAM.
            val sramFile = File(sramDir, "$gameId.srm")
            val sramData = withContext(Dispatchers.Main) {
                retroView.serializeSRAM()
            }

            // An empty or null SRAM still counts as success, as the else branch notes.
            if (sramData != null && sramData.isNotEmpty()) {
                sramFile.writeBytes(sramData)
                Log.d(TAG, "SRAM salva: ${sramFile.absolutePath} (${sramData.size} bytes)")
                true
            } else {
                Log.d(TAG, "SRAM vazia ou não suportada pelo core")
                true // Não é um erro — o core pode não ter SRAM
            }
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao salvar SRAM: ${e.message}", e)
            false
        }
    }

    /**
     * Carrega dados SRAM (save battery backed)
     */
    suspend fun loadSRAM(retroView: GLRetroView, gameId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val sramFile = File(sramDir, "$gameId.srm")
            // A missing file also counts as success, so a game that has never written SRAM loads
            // without error.
            if (!sramFile.exists()) {
                Log.d(TAG, "Nenhuma SRAM encontrada para: $gameId")
                return@withContext true
            }

            val sramData = sramFile.readBytes()
            val success = withContext(Dispatchers.Main) {
                retroView.unserializeSRAM(sramData)
            }

            if (success) {
                Log.d(TAG, "SRAM carregada: ${sramFile.absolutePath}")
            }

            success
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao carregar SRAM: ${e.message}", e)
            false
        }
    }

    /**
     * Retorna o tamanho total dos saves de um jogo
     */
    fun getTotalSaveSize(gameId: String): Long {
        // Counts only parsed .state files; the SRAM file is not included.
        return listSaveStates(gameId).sumOf { it.fileSize }
    }

    /**
     * Verifica se um jogo tem save state
     */
    fun hasSaveForSlot(gameId: String, slot: Int): Boolean {
        return getSaveStateForSlot(gameId, slot) != null
    }

    /**
     * Verifica se um jogo tem quick save (slot 0)
     */
    fun hasQuickSave(gameId: String): Boolean = hasSaveForSlot(gameId, 0)

    /**
     * Verifica se um jogo tem auto-save (slot 99)
     */
    fun hasAutoSave(gameId: String): Boolean = hasSaveForSlot(gameId, 99)

    /**
     * Limpa todos os saves de um jogo
     */
    suspend fun clearAllSaves(gameId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val gameSaveDir = File(savesBaseDir, gameId)
            if (gameSaveDir.exists()) {
                gameSaveDir.deleteRecursively()
                Log.d(TAG, "Todos os saves excluídos para: $gameId")
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao limpar saves: ${e.message}", e)
            false
        }
    }

    /**
     * Encontra o próximo slot disponível para um jogo
     */
    fun findNextAvailableSlot(gameId: String): Int {
        // If slots 0, 1, 2 and 99 are occupied, the loop returns 3. If 1 through 9 are all taken,
        // it returns 1, and saving there replaces that slot's file.
        val occupied = getOccupiedSlots(gameId)
        // Tentar slots 1-9 primeiro (slot 0 é quick save, 99 é auto)
        for (slot in 1..9) {
            if (slot !in occupied) return slot
        }
        // Se todos ocupados, sobrescrever slot 1
        return 1
    }

    /**
     * The trailing hyphen in the prefix keeps slot 1 from matching slot 10. For gameId abc, the
     * prefix abc-1- does not match abc-10-500.state.
     */
    private fun removeOldSavesForSlot(gameDir: File, gameId: String, slot: Int) {
        gameDir.listFiles { file ->
            file.name.startsWith("${gameId}-${slot}-") && file.name.endsWith(".state")
        }?.forEach { file ->
            file.delete()
            Log.d(TAG, "Save antigo removido: ${file.name}")
        }
    }

    private fun parseSaveStateFile(file: File, gameId: String): SaveState? {
        return try {
            // Slot and timestamp are read from the end, so hyphens inside gameId do not shift
            // them. For example, my-game-2-500 splits into four parts, giving slot 2 and timestamp
            // 500.
            val nameParts = file.nameWithoutExtension.split("-")
            if (nameParts.size < 3) return null

            // A non-numeric slot part rejects the file, which is then skipped by listSaveStates.
            val slot = nameParts[nameParts.size - 2].toIntOrNull() ?: return null
            // An unparsable timestamp falls back to the file's modification time, so the file
            // still sorts.
            val timestamp = nameParts.last().toLongOrNull() ?: file.lastModified()

            SaveState(
                id = file.nameWithoutExtension,
                gameId = gameId,
                slot = slot,
                timestamp = timestamp,
                filePath = file.absolutePath,
                fileSize = file.length()
            )
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao parsear arquivo de save: ${file.name}", e)
            null
        }
    }

    /**
     * Gera um gameId consistente a partir do caminho do arquivo ROM.
     * Usa MD5 parcial dos primeiros 16KB.
     */
    fun generateGameId(romPath: String): String {
        // Hashes at most the first 16384 bytes with MD5 and renders the digest as 32 lowercase hex
        // characters, two per byte. The id therefore follows the ROM's content, not its path.
        return try {
            val file = File(romPath)
            if (file.exists() && file.length() > 0L) {
                val digest = MessageDigest.getInstance("MD5")
                val bytesToRead = minOf(16384, file.length().toInt())
                val buffer = ByteArray(bytesToRead)
                FileInputStream(file).use { it.read(buffer) }
                digest.update(buffer)
                digest.digest().joinToString("") { "%02x".format(it) }
            } else {
                // A missing or empty file falls back to the path's hashCode in hex. A negative
                // hash yields a leading minus sign, which parseSaveStateFile tolerates because it
                // reads slot and timestamp from the end of the name.
                romPath.hashCode().toString(16)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao gerar gameId: ${e.message}")
            // Errors fall back to the same path-based id as a missing file, so the same path
            // always maps to the same id.
            romPath.hashCode().toString(16)
        }
    }
}
