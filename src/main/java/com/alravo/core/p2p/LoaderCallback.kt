/*
 * Receives a download's header values, its whole body with type and duration, or its failure.
 */
package com.alravo.core.p2p

interface LoaderCallback {
    fun onHeader(contentType: String, contentLength: Long, totalBytes: Long)
    fun onResponse(data: ByteArray, contentType: String, durationMs: Long)
    fun onFailure(segId: String, httpCode: Int, timeout: Boolean)
}
