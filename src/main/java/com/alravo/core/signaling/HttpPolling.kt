package com.alravo.core.signaling

/** Signaling over HTTP long-polling; poll() asks the server for the next messages. */
interface HttpPolling {
    fun poll()
}
