/*
 * Wraps an Xtream-style server API behind one OkHttp client that resolves host names through
 * DNS-over-HTTPS and uses 15-second connect and read timeouts. Two Retrofit instances share that
 * client: one decodes JSON with Gson and one decodes XML with SimpleXml, and each is given a retry
 * call adapter built with 4. Channels, movies and series info go through the JSON service, the EPG
 * goes through the XML service, and the series list uses a raw OkHttp request parsed with
 * Fastjson2. Every fetch is synchronous and blocks the calling thread, and each call reads the
 * current username and password fields.
 */
package live.onlyp.hypersonic;

import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import live.onlyp.hypersonic.apiservices.ChannelAPI;
import live.onlyp.hypersonic.apiservices.DnsSetting;
import live.onlyp.hypersonic.apiservices.EpgAPI;
import live.onlyp.hypersonic.apiservices.MovieAPI;
import live.onlyp.hypersonic.apiservices.RetryCallAdapterFactory;
import live.onlyp.hypersonic.apiservices.SeriesResponseAPI;
import live.onlyp.hypersonic.apiservices.XtreamService;
import live.onlyp.hypersonic.apiservices.XtreamXMLService;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.dnsoverhttps.DnsOverHttps;

@Keep
public class XtreamAPI {

    /**
     * Shared by both Retrofit instances and by getSeries, so all traffic goes through the same
     * resolver and timeouts.
     */
    OkHttpClient httpClient;
    Retrofit retrofitJson;
    Retrofit retrofitXml;
    XtreamService xtreamServiceJson;
    XtreamXMLService xtreamServiceXml;
    private final String baseURL;
    private String username;
    private String password;

    public XtreamAPI(String baseURL, String username, String password, DnsSetting dnsSetting) {
        this.baseURL = baseURL;
        this.username = username;
        this.password = password;
        // The bootstrap client carries the DNS-over-HTTPS queries themselves, and the primary and
        // secondary addresses supply the resolver's own IPs.
        OkHttpClient bootstrapClient = new OkHttpClient.Builder().build();

        DnsOverHttps dns;
        try {
            dns = new DnsOverHttps.Builder()
                    .client(bootstrapClient)
                    .url(HttpUrl.get(dnsSetting.getDnsQueryAddr()))
                    .bootstrapDnsHosts(
                            InetAddress.getByName(dnsSetting.getDnsPrimary()),
                            InetAddress.getByName(dnsSetting.getDnsSecondary())
                    )
                    .build();
        } catch (UnknownHostException e) {
            // A primary or secondary value that cannot be resolved aborts construction with an
            // unchecked exception.
            throw new RuntimeException(e);
        }

        this.httpClient = new OkHttpClient.Builder()
                .dns(dns)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

        // Retrofit rejects a base URL whose path does not end in '/', and getSeries appends
        // "player_api.php" directly, so callers must pass a trailing slash.
        this.retrofitJson = new Retrofit.Builder().baseUrl(baseURL)
                .client(this.httpClient)
                .addCallAdapterFactory(new RetryCallAdapterFactory(4))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        this.xtreamServiceJson = retrofitJson.create(XtreamService.class);

        this.retrofitXml = new Retrofit.Builder().baseUrl(baseURL)
                .client(this.httpClient)
                .addCallAdapterFactory(new RetryCallAdapterFactory(4))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();

        this.xtreamServiceXml = retrofitXml.create(XtreamXMLService.class);
    }

    public String getBaseURL() {
        return this.baseURL;
    }

    public List<ChannelAPI> getChannels() {
        Call<List<ChannelAPI>> channelCall = this.xtreamServiceJson.getChannels(this.username, this.password);
        List<ChannelAPI> channelAPIList = new ArrayList<>();
        try {
            // Exceptions leave the empty list in place, but a non-2xx response makes body() return
            // null, so callers can receive either an empty list or null.
            channelAPIList = channelCall.execute().body();
        } catch (Exception e) {
        }
        return channelAPIList;
    }

    public EpgAPI getEpg() {
        Call<EpgAPI> epgCall = this.xtreamServiceXml.getEpg(this.username, this.password);
        EpgAPI epgAPI = new EpgAPI();
        try {
            epgAPI = epgCall.execute().body();
        } catch (Exception e) {
            // Only the EPG fetch logs its failure; on an exception an empty EpgAPI is returned,
            // and a non-2xx response yields null.
            Log.d("IPTVHypersonic", "Error loading EPG from server.", e);
        }
        return epgAPI;
    }

    public List<MovieAPI> getMovies() {
        Call<List<MovieAPI>> call = this.xtreamServiceJson.getMovies(this.username, this.password);
        List<MovieAPI> moviesAPIList = new ArrayList<>();
        try {
            moviesAPIList = call.execute().body();
        } catch (Exception e) {
        }
        return moviesAPIList;
    }

    public String getPassword() {
        return this.password;
    }

    /**
     * Busca lista completa de seriados sem consultar os season/episodes.
     * Utiliza OkHttp + Fastjson2.
     */
    public List<JSONObject> getSeries() {
        // addQueryParameter percent-encodes the credentials. HttpUrl.get throws
        // IllegalArgumentException when the concatenated string is not a valid URL.
        String url = HttpUrl.get(this.baseURL + "player_api.php").newBuilder()
                .addQueryParameter("action", "get_series")
                .addQueryParameter("username", this.username)
                .addQueryParameter("password", this.password)
                .build().toString();
        Request request = new Request.Builder()
                .url(url)
                .build();

        // try-with-resources closes the response. Unlike the other fetches, an IOException here
        // propagates wrapped in a RuntimeException instead of yielding an empty result.
        try (Response response = this.httpClient.newCall(request).execute()) {
            String jsonString = response.body().string();
            // Each element of the top-level JSON array becomes one JSONObject; season and episode
            // data are not requested here.
            return JSON.parseArray(jsonString).toJavaList(JSONObject.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public SeriesResponseAPI getSeriesInfo(int seriesId) {
        // The id is sent as its decimal string, so 42 becomes "42".
        Call<SeriesResponseAPI> seriesInfoCall = this.xtreamServiceJson.getSeriesInfo(this.username, this.password, String.valueOf(seriesId));
        SeriesResponseAPI seriesResponseAPI = new SeriesResponseAPI();
        try {
            seriesResponseAPI = seriesInfoCall.execute().body();
        } catch (Exception e) {
        }
        return seriesResponseAPI;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Takes effect on the next request, because every fetch reads the field when it builds its
     * call.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
