/*
 * Wraps a response stream so that bytes read by the consumer are also copied into a 192000-byte
 * ring buffer and passed to a ProgressListener in 64000-byte chunks. Each multi-byte read appends
 * to the ring, then drains chunks while more than 64000 bytes are buffered. close() sends the
 * remainder as the final chunk if exactly totalBytes were read, and otherwise reports an error.
 * Single-byte reads, skip and reset go straight to the source without touching the count or the
 * ring.
 */
package com.alravo.core.segment;

import com.alravo.core.utils.ByteRingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import kotlin.collections.ArraysKt;

public final class ProgressInputStream extends InputStream {

    public final InputStream source;
    public final long totalBytes;
    public final ByteRingBuffer buffer;
    public final ProgressListener listener;
    public final String contentType;
    /**
     * Makes close() return early on later calls.
     */
    public volatile boolean closed;
    public long bytesRead;
    /**
     * Set when read has already reported an error, so close() does not report a second one.
     */
    private boolean errorReported;

    public ProgressInputStream(
            InputStream bis,
            long totalBytes,
            String contentType,
            ProgressListener progressListener
    ) {
        this.source = bis;
        this.totalBytes = totalBytes;
        this.contentType = contentType;
        this.listener = progressListener;
        this.buffer = new ByteRingBuffer(192000);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        try {
            source.close();
        } catch (IOException ignored) {
        }
        // For example, closing after 4000 of 5000 bytes reports an error instead of the final
        // chunk.
        if (bytesRead != totalBytes) {
            if (!errorReported) listener.onError("InputStreamWrapper totalBytesRead " + bytesRead + " total " + totalBytes);
        } else {
            listener.update(ByteBuffer.wrap(buffer.get(buffer.currentSize())), true, contentType);
        }
    }

    @Override
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        return source.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = source.read(b, off, len);
        // End of stream after exactly totalBytes is normal; an early -1, a zero-byte read, or a
        // zero total is reported as an error.
        if (read == -1 && bytesRead == totalBytes) return read;
        if (this.totalBytes == 0 || read <= 0) {
            errorReported = true;
            listener.onError("ProgressResponseBody total " + this.totalBytes + " bytesRead " + read);
            return read;
        }
        bytesRead += read;
        int writeIndex = buffer.writeIndex;
        // the ring buffer is full when the write index is one step behind the read index
        if ((writeIndex + 1) % 192000 == buffer.readIndex) {
            listener.onError("ProgressResponseBody byteBuffer state is wrong");
            return read;
        }
        // With writeIndex 191000 and 3000 bytes read, 1000 bytes fill the end, 2000 go to index 0,
        // and writeIndex becomes 2000.
        if (writeIndex + read <= 192000) {
            ArraysKt.copyInto(b, buffer.data, writeIndex, off, off + read);
        } else {
            // wrap around: fill up to the end, then continue at the start
            ArraysKt.copyInto(b, buffer.data, writeIndex, off, off + 192000 - writeIndex);
            ArraysKt.copyInto(b, buffer.data, 0, off + 192000 - buffer.writeIndex, off + read);
        }
        buffer.writeIndex = (buffer.writeIndex + read) % 192000;
        // The loop ends only once currentSize() falls to 64000 or less, leaving the rest for later
        // reads or close().
        while (buffer.currentSize() - 64000 > 0) {
            listener.update(
                    ByteBuffer.wrap(buffer.get(64000)),
                    false, contentType
            );
        }
        return read;
    }

    @Override
    public void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return source.skip(n);
    }
}
