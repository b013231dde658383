package live.onlyp.hypersonic.apiservices;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The panel's programme guide (XMLTV), read with the SimpleXML converter.
 */
public interface XtreamXMLService {
    @GET("xmltv.php")
    @Retry
    Call<EpgAPI> getEpg(@Query("username") String username, @Query("password") String password);
}
