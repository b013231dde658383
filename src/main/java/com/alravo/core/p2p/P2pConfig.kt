/*
 * Immutable settings with defaults: ICE servers, two flags and an optional OkHttp call factory.
 */
package com.alravo.core.p2p

import okhttp3.Call

class P2pConfig(
    val iceServers: List<String> = emptyList(),
    val isSetTopBox: Boolean = false,
    val isSharePlaylist: Boolean = false,
    val okHttpClient: Call.Factory? = null,
)
