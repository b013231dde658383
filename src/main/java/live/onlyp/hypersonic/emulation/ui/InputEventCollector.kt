package live.onlyp.hypersonic.emulation.ui

import kotlinx.coroutines.flow.FlowCollector
import live.onlyp.hypersonic.emulation.controls.input.InputManager

/**
 * Collector: InputManager.InputEvent → activity.handleInputEvent()
 * Encapsula a coleta dos eventos de entrada em initializeEmulation().
 */
internal class InputEventCollector(
    private val activity: EmulationActivity
) : FlowCollector<InputManager.InputEvent> {

    /**
     * Forwards each event unchanged to the activity, in whichever coroutine collects the input
     * flow.
     */
    override suspend fun emit(event: InputManager.InputEvent) {
        activity.handleInputEvent(event)
    }
}
