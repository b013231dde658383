package live.onlyp.hypersonic.emulation.ui

import android.util.Log
import android.widget.Toast

/**
 * Reporta o resultado de um quick load: Toast de sucesso/falha + log debug.
 * Encapsula o `if (success) ... else ...` que estava em quickLoad().
 */
internal class QuickLoadReport(
    private val success: Boolean,
    private val activity: EmulationActivity
) {
    /**
     * Only a success is logged; a failure shows its toast without a log entry.
     */
    fun show() {
        if (success) {
            Toast.makeText(activity, "Jogo carregado!", Toast.LENGTH_SHORT).show()
            Log.d("EmulationActivity", "Quick load realizado")
        } else {
            Toast.makeText(activity, "Nenhum save encontrado", Toast.LENGTH_SHORT).show()
        }
    }
}
