/*
 * Builds HLS segment ids from the stream id and sequence number only, so "abc" and 42 give
 * "abc-42".
 */
package com.alravo.core.segment;

public final class SimpleHlsSegmentIdGenerator implements HlsSegmentIdGenerator {

    @Override
    public String onSegmentId(
            String streamId,
            long sequenceNumber,
            String segmentUrl,
            String range) {
        return streamId + "-" + sequenceNumber;
    }
}
