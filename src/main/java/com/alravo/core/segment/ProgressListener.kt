/*
 * Takes each chunk with its end flag and content type, or an error reason.
 */
package com.alravo.core.segment

import java.nio.ByteBuffer

interface ProgressListener {
    fun update(buffer: ByteBuffer, isEnd: Boolean, contentType: String)
    fun onError(reason: String)
}
