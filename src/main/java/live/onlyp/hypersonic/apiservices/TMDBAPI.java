/*
 * Looks up movie and series details, images and trailers from the TMDB web API through Retrofit,
 * and each call blocks until the response arrives. Every method builds a Call from TMDBService,
 * runs it with execute and returns the parsed body. When execute throws, it returns an empty
 * response object instead.
 */
package live.onlyp.hypersonic.apiservices;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMDBAPI {
    /**
     * Built for each TMDBAPI instance with Gson conversion, so each instance carries its own
     * client. Relative paths from TMDBService resolve against this base.
     */
    Retrofit retrofit =
            new Retrofit.Builder()
                    .baseUrl("http://api.themoviedb.org/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

    TMDBService tmdbService = retrofit.create(TMDBService.class);

    /**
     * execute is synchronous, and Android rejects network access on the main thread, so call this
     * from a background thread.
     */
    public TMDBImagesResponseAPI getMovieImages(int tmdbid, String imageSize){
        Call<TMDBImagesResponseAPI> callImages = tmdbService.getMovieImages(String.valueOf(tmdbid), imageSize);
        // Returned unchanged if execute throws. For a non-2xx reply, body() gives null, so the
        // result may be null.
        TMDBImagesResponseAPI images = new TMDBImagesResponseAPI();
        try{
            images = callImages.execute().body();
        } catch (Exception e){}
        return images;
    }

    public TMDBResponseAPI getMovieInfo(String vodnamefromserver) {
        Call<TMDBResponseAPI> movieInfo = tmdbService.getMovieInfo(vodnamefromserver);
        TMDBResponseAPI movInfo = new TMDBResponseAPI();
        try{
            movInfo = movieInfo.execute().body();
        } catch (Exception e){}
        return movInfo;
    }

    public TMDBVideosResponseAPI getMovieTrailer(int tmdbid) {
        Call<TMDBVideosResponseAPI> callTrailers = tmdbService.getMovieTrailer(String.valueOf(tmdbid));
        TMDBVideosResponseAPI trailers = new TMDBVideosResponseAPI();
        try{
            trailers = callTrailers.execute().body();
        } catch (Exception e){}
        return trailers;
    }

    public TMDBResponseAPI getSeriesInfo(String seriesname) {
        Call<TMDBResponseAPI> movieInfo = tmdbService.getSeriesInfo(seriesname);
        TMDBResponseAPI movInfo = new TMDBResponseAPI();
        try{
            movInfo = movieInfo.execute().body();
        } catch (Exception e){}
        return movInfo;
    }

    public TMDBVideosResponseAPI getSeriesTrailer(int tmdbid) {
        Call<TMDBVideosResponseAPI> callTrailers = tmdbService.getSeriesTrailer(String.valueOf(tmdbid));
        TMDBVideosResponseAPI trailers = new TMDBVideosResponseAPI();
        try{
            trailers = callTrailers.execute().body();
        } catch (Exception e){}
        return trailers;
    }
}
