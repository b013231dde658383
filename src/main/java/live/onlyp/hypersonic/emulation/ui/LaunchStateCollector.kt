/*
 * Drives the activity through a game launch by mapping each launcher state to loading UI, then to
 * emulation or an error. Preparing and Launching show the state's message, and Downloading shows
 * percent and megabytes with a determinate bar. Success records the ROM on the activity and starts
 * emulation. Error hides loading, shows the message and closes the activity unless retry is
 * allowed.
 */
package live.onlyp.hypersonic.emulation.ui

import kotlinx.coroutines.flow.FlowCollector
import live.onlyp.hypersonic.emulation.core.GameLauncher

/**
 * Collector: GameLauncher.LaunchState → activity (When de LaunchState).
 * Encapsula o collect lambda que estava em launchGame().
 */
internal class LaunchStateCollector(
    private val activity: EmulationActivity
) : FlowCollector<GameLauncher.LaunchState> {

    override suspend fun emit(state: GameLauncher.LaunchState) {
        when (state) {
            is GameLauncher.LaunchState.Preparing -> {
                activity.showLoading(true, state.message)
            }
            is GameLauncher.LaunchState.Downloading -> {
                val percent = (state.progress * 100).toInt()
                // Converts bytes to megabytes as floats, so 5,242,880 downloaded gives 5.0.
                val mbDown  = state.downloaded / 1024f / 1024f
                val mbTotal = state.total / 1024f / 1024f
                // with(activity) makes the activity the receiver, so its format extension on Float
                // resolves here.
                val mbDownText = with(activity) { mbDown.format(1) }
                val mbTotalText = with(activity) { mbTotal.format(1) }
                activity.showLoading(true, "Carregando o jogo, por favor aguarde...: $percent% ($mbDownText / $mbTotalText MB)")
                activity.progressBar?.isIndeterminate = false
                activity.progressBar?.progress = percent
            }
            is GameLauncher.LaunchState.Launching -> {
                activity.showLoading(true, state.message)
                activity.progressBar?.isIndeterminate = true
            }
            is GameLauncher.LaunchState.Success -> {
                activity.romFile = state.romFile
                activity.startEmulation(state.game, state.romFile)
            }
            is GameLauncher.LaunchState.Idle -> {}
            is GameLauncher.LaunchState.Error -> {
                activity.showLoading(false)
                activity.showError(state.message)
                if (!state.canRetry) activity.finish()
            }
        }
    }
}
