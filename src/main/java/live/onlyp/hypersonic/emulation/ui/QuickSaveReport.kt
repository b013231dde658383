package live.onlyp.hypersonic.emulation.ui

import android.util.Log
import android.widget.Toast
import live.onlyp.hypersonic.emulation.savestate.SaveState

/**
 * Reporta o resultado de um quick save: Toast de sucesso/falha + log debug.
 * Encapsula o `if (saveState != null) ... else ...` que estava em quickSave().
 */
internal class QuickSaveReport(
    private val saveState: SaveState?,
    private val activity: EmulationActivity
) {
    /**
     * A null saveState counts as failure; only a successful save logs its id.
     */
    fun show() {
        if (saveState != null) {
            Toast.makeText(activity, "Jogo salvo!", Toast.LENGTH_SHORT).show()
            Log.d("EmulationActivity", "Quick save realizado: ${saveState.id}")
        } else {
            Toast.makeText(activity, "Erro ao salvar", Toast.LENGTH_SHORT).show()
        }
    }
}
