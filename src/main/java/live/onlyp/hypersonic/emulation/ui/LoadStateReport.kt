package live.onlyp.hypersonic.emulation.ui

import android.widget.Toast
import live.onlyp.hypersonic.emulation.savestate.SaveState

/**
 * Reporta o resultado de um carregamento de save state na UI.
 * Encapsula o Toast que estava em showLoadStateDialog().
 */
internal class LoadStateReport(
    private val success: Boolean,
    private val activity: EmulationActivity,
    private val saveState: SaveState
) {
    /**
     * On success the toast names the save by its displayName.
     */
    fun show() {
        val msg = if (success) "Carregado: ${saveState.getDisplayName()}"
        else "Erro ao carregar"
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
}
