/*
 * Holds whether one profile has watched a given season of a series. Its fields are plain, and
 * unlike the episode class, setting watched does not stamp a time.
 */
package live.onlyp.hypersonic.db;

public class WatchedSeriesSeason {
    private int seriesId;
    private int seasonNumber;
    private boolean watched;
    private int profile;

    public int getProfile() {
        return profile;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
