/*
 * Turns core download states into loading UI on the activity and hands the finished core file back
 * through a shared reference. Downloading and Extracting update the loading text and progress bar,
 * Success stores the file in coreFile, Error shows the message, and any other state does nothing.
 */
package live.onlyp.hypersonic.emulation.ui

import kotlinx.coroutines.flow.FlowCollector
import live.onlyp.hypersonic.emulation.core.CoreDownloader
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Collector de CoreDownloader.DownloadState → progress bar + atualização de coreFile.
 * Encapsula o collect lambda que estava em startEmulation().
 */
internal class CoreDownloadCollector(
    private val activity: EmulationActivity,
    private val coreFile: Ref.ObjectRef<File>
) : FlowCollector<CoreDownloader.DownloadState> {

    override suspend fun emit(state: CoreDownloader.DownloadState) {
        when (state) {
            is CoreDownloader.DownloadState.Downloading -> {
                // Converts the fraction to a whole percent, truncated, so a progress of 0.456
                // gives 45.
                val percent = (state.progress * 100).toInt()
                activity.showLoading(true, "Baixando emulador: $percent%")
                activity.progressBar?.isIndeterminate = false
                activity.progressBar?.progress = percent
            }
            is CoreDownloader.DownloadState.Extracting -> {
                activity.showLoading(true, state.msg)
                // Extraction carries only a message and no fraction, so the bar switches to
                // indeterminate.
                activity.progressBar?.isIndeterminate = true
            }
            is CoreDownloader.DownloadState.Success -> {
                coreFile.element = state.file
            }
            is CoreDownloader.DownloadState.Error -> {
                activity.showError(state.error)
            }
            else -> {}
        }
    }
}
