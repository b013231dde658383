/*
 * When invoked, this callable runs poll on its owning HttpPolling.
 */
package com.alravo.core.signaling

internal class HttpPollingStart1(
    private val owner: HttpPolling
) : (() -> Unit) {
    override fun invoke() {
        owner.poll()
    }
}
