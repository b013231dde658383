package live.onlyp.hypersonic.emulation.ui

import com.swordfish.libretrodroid.GLRetroView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Executa o salvamento de um save state
 * e reporta o resultado em Dispatchers.Main através de SaveStateReport.
 * Encapsula o lambda que estava em showSaveStateDialog().
 */
internal class StateSaver(
    private val activity: EmulationActivity,
    private val rv: GLRetroView,
    private val gameId: String,
    private val slot: Int
) {
    suspend fun save() {
        // Missing game fields are passed as empty strings, never null.
        val saveState = activity.saveStateManager.saveState(
            rv,
            gameId,
            slot,
            activity.game?.displayTitle ?: "",
            activity.game?.coreName ?: "",
            activity.game?.platformType ?: ""
        )
        // The report shows a Toast, so it runs on Main whatever dispatcher called save().
        withContext(Dispatchers.Main) {
            SaveStateReport(saveState, activity, slot).show()
        }
    }
}
