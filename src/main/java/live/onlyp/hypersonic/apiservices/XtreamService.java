/*
 * Declares Retrofit calls to a player_api.php endpoint: the list of live channels, the list of
 * movies, and the info for one series by id. Every call sends username and password as query
 * parameters and carries @Retry.
 */
package live.onlyp.hypersonic.apiservices;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface XtreamService {
    @GET("player_api.php?action=get_live_streams")
    @Retry
    Call<List<ChannelAPI>> getChannels(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    @Retry
    Call<List<MovieAPI>> getMovies(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_info")
    @Retry
    Call<SeriesResponseAPI> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("series_id") String seriesId);
}
