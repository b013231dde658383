/*
 * Closed set of outcomes: Success and Loading are singletons, and only Error carries a message.
 */
package live.onlyp.hypersonic.emulation.savestate

sealed class SaveStateResult {
    object Success : SaveStateResult()
    data class Error(val message: String) : SaveStateResult()
    object Loading : SaveStateResult()
}
