/*
 * Holds one profile's viewing state for a series: a watched flag, a selected season number and a
 * timestamp. The class has only mutable fields with getters and setters and no persistence code of
 * its own, so whatever stores it must map these five fields.
 */
package live.onlyp.hypersonic.db;

public class WatchedSeries {
    private boolean watched;
    private int seriesId;
    private int profile, selectedSeason;
    private long timestamp;


    public int getProfile() {
        return profile;
    }

    public int getSelectedSeason() {
        return selectedSeason;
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

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setSelectedSeason(int selectedSeason) {
        this.selectedSeason = selectedSeason;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
