package live.onlyp.hypersonic.emulation.ui

import com.swordfish.libretrodroid.GLRetroView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import live.onlyp.hypersonic.emulation.savestate.SaveState

/**
 * Executa o carregamento de um save state
 * e reporta o resultado em Dispatchers.Main através de LoadStateReport.
 * Encapsula o lambda que estava em showLoadStateDialog().
 */
internal class StateLoader(
    private val activity: EmulationActivity,
    private val rv: GLRetroView,
    private val saveState: SaveState
) {
    suspend fun load() {
        val success = activity.saveStateManager.loadState(rv, saveState)
        // Toast needs the main thread, so only the report is switched to Main after loadState
        // returns.
        withContext(Dispatchers.Main) {
            LoadStateReport(success, activity, saveState).show()
        }
    }
}
