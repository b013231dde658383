package live.onlyp.hypersonic.emulation.ui

import android.widget.Toast
import live.onlyp.hypersonic.emulation.savestate.SaveState

/**
 * Reporta o resultado de um salvamento de estado na UI.
 * Encapsula o Toast que estava em showSaveStateDialog().
 */
internal class SaveStateReport(
    private val saveState: SaveState?,
    private val activity: EmulationActivity,
    private val slot: Int
) {
    fun show() {
        // A null saveState means the save failed; the slot is shown as given.
        val msg = if (saveState != null) "Salvo no slot $slot"
        else "Erro ao salvar"
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
}
