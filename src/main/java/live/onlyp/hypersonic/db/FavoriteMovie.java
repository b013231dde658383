/*
 * Holds one favorite-movie record: a stream id, a favorite flag and a profile number.
 * FavoriteMovieDao_Impl writes these to the stream_id, favorite (stored as 1 or 0) and profile
 * columns.
 */
package live.onlyp.hypersonic.db;

public class FavoriteMovie {
    private int streamId;
    private boolean favorite;
    private int profile;

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getProfile() {
        return profile;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }
}
