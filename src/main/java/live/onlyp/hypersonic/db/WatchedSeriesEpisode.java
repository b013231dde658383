/*
 * Holds one profile's watch state for a single episode of a series: a watched flag, a playback
 * position and a time stamp.
 */
package live.onlyp.hypersonic.db;

public class WatchedSeriesEpisode {
    private int seriesId;
    private int episodeId;
    private boolean watched;
    private int profile;

    private long currentPosition;

    private long timestamp;

    public long getCurrentPosition() {
        return currentPosition;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    public int getProfile() {
        return profile;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
        // Marking an episode watched stamps the current time in milliseconds, while unmarking it
        // keeps the old timestamp. A later setTimestamp call overwrites this stamp.
        if (this.watched) {
            this.setTimestamp(System.currentTimeMillis());
        }
    }
}
