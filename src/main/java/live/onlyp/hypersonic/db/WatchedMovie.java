/*
 * Tracks, for one profile and movie, whether it was watched, the playback position reached and
 * when that was recorded. WatchedMovieDao_Impl stores watched as 1 or 0 and the other fields as
 * integers in watched_movies.
 */
package live.onlyp.hypersonic.db;

public class WatchedMovie {
    private int movieId;
    private boolean watched;
    private int profile;
    private long currentPosition;
    private long timestamp;

    public long getCurrentPosition() {
        return currentPosition;
    }

    public int getMovieId() {
        return movieId;
    }

    public int getProfile() {
        return profile;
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

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
