package live.onlyp.hypersonic.emulation.ui

import android.widget.Toast

/**
 * Carrega o autosave de um jogo e exibe Toast de confirmação.
 * Encapsula o if-guard do view nulo e o carregamento do autosave que estavam em showLoadAutoSaveDialog().
 */
internal class AutoSaveLoader(
    private val activity: EmulationActivity,
    private val gameId: String
) {
    suspend fun load() {
        // Without a retroView there is nothing to load into, so it returns without any message.
        val view = activity.retroView ?: return
        val success = activity.saveStateManager.loadAutoSave(view, gameId)
        // A failed load shows no toast.
        if (success) Toast.makeText(activity, "Progresso carregado!", Toast.LENGTH_SHORT).show()
    }
}
