/*
 * A circular byte store whose indices are public fields: nothing here moves writeIndex, so callers
 * advance it themselves, while get copies n bytes across the wrap point and advances readIndex.
 * Equal indices read as empty.
 */
package com.alravo.core.utils;

/** A ring of bytes: writers fill data from writeIndex, get takes from readIndex. */
public final class ByteRingBuffer {
    public final byte[] data;
    public int writeIndex;
    public int readIndex;

    public ByteRingBuffer(int capacity) {
        data = new byte[capacity];
    }

    public int currentSize() {
        // Example: capacity 8, writeIndex 2, readIndex 6 gives (2 - 6 + 8) % 8 = 4 bytes.
        return (writeIndex - readIndex + data.length) % data.length;
    }

    public byte[] get(int n) {
        byte[] out = new byte[n];
        int first = Math.min(n, data.length - readIndex);
        System.arraycopy(data, readIndex, out, 0, first);
        System.arraycopy(data, 0, out, first, n - first);
        readIndex = (readIndex + n) % data.length;
        return out;
    }
}
