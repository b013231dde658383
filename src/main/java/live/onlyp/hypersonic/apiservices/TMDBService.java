/*
 * Declares Retrofit calls to The Movie Database API: search a series or a movie by title, then
 * fetch its videos or images by id. Paths are relative, so they join the client's base URL; fixed
 * query values sit in each path, and only the caller's parts are parameters.
 */
package live.onlyp.hypersonic.apiservices;

import androidx.annotation.Keep;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Keep
public interface TMDBService {

    @GET("3/tv/{id}/videos?api_key=YOUR_TMDB_API_KEY&language=pt-BR")
    Call<TMDBVideosResponseAPI> getSeriesTrailer(@Path("id") String id);

    @GET("3/search/tv?api_key=YOUR_TMDB_API_KEY&language=pt-BR&page=1&include_adult=false")
    Call<TMDBResponseAPI> getSeriesInfo(@Query("query") String query);

    @GET("3/movie/{id}/videos?api_key=YOUR_TMDB_API_KEY&language=pt-BR")
    Call<TMDBVideosResponseAPI> getMovieTrailer(@Path("id") String id);

    @GET("3/movie/{id}/images?api_key=YOUR_TMDB_API_KEY")
    Call<TMDBImagesResponseAPI> getMovieImages(@Path("id") String id, @Query("language") String language);

    @GET("3/search/movie?api_key=YOUR_TMDB_API_KEY&language=pt-BR&page=1&include_adult=false")
    Call<TMDBResponseAPI> getMovieInfo(@Query("query") String query);
}
