package live.onlyp.hypersonic.emulation.ui

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector: código de erro do GLRetroView (Int) → activity.showError().
 * Encapsula o collect { code -> when(code) {...} } que estava em startEmulation().
 */
internal class ErrorCodeCollector(
    private val activity: EmulationActivity
) : FlowCollector<Int> {

    /**
     * Every code is logged before mapping, and codes outside 0 to 3 still reach the user with the
     * raw number.
     */
    override suspend fun emit(code: Int) {
        Log.e("EmulationActivity", "Erro no GLRetroView: código $code")
        val msg = when (code) {
            0 -> "Erro ao carregar biblioteca do core"
            1 -> "Erro ao carregar o jogo"
            2 -> "OpenGL não compatível"
            3 -> "Erro de serialização"
            else -> "Erro desconhecido: $code"
        }
        activity.showError(msg)
    }
}
