/*
 * Receives the affected SaveState after it is created, loaded or deleted, or an error message.
 */
package live.onlyp.hypersonic.emulation.savestate

interface SaveStateCallback {
    fun onSaveStateCreated(state: SaveState)
    fun onSaveStateLoaded(state: SaveState)
    fun onSaveStateDeleted(state: SaveState)
    fun onError(message: String)
}
