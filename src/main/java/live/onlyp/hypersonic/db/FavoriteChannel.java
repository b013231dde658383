/*
 * Plain record of one channel's favorite flag for one profile, identified by stream id and written
 * and read as a favorite_channels row by FavoriteChannelDao_Impl.
 */
package live.onlyp.hypersonic.db;

public class FavoriteChannel {

    private int streamId;

    private boolean favorite;

    private int profile;

    public int getProfile()
    {
        return profile;
    }

    public int getStreamId()
    {
        return streamId;
    }

    public boolean isFavorite()
    {
        return favorite;
    }


    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

}
