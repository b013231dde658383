/*
 * Records that a profile watched a stream at a given time; WatchedChannelDao_Impl maps it to the
 * stream_id, timestamp and profile columns of watched_channels.
 */
package live.onlyp.hypersonic.db;

public class WatchedChannel {

    private int streamId;
    private long timestamp;
    private int profile;

    public int getProfile() {
        return profile;
    }

    public int getStreamId() {
        return streamId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
