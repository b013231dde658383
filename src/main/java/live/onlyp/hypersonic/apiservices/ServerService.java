/*
 * Fetches channel, movie and series category lists from the account server with Volley and hands
 * the parsed arrays to a VolleyCallback. Each entry point sends a JSON POST holding the username,
 * the password and an MD5 hash of both joined. The URL is a StaticLoader prefix followed by the
 * app_key string resource. All requests go through one lazily created, process-wide queue. A
 * failed or empty answer triggers exactly one repeat with retryOnFault false, after which
 * onFailure is called, so a fetch makes at most two requests.
 */
package live.onlyp.hypersonic.apiservices;

import android.content.Context;

import com.alravo.core.segment.Md5Util;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import live.onlyp.hypersonic.R;
import live.onlyp.hypersonic.StaticLoader;
import live.onlyp.hypersonic.db.ChannelCategory;
import live.onlyp.hypersonic.db.MovieCategory;
import live.onlyp.hypersonic.db.SeriesCategory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is final and has only static members, so the shared queue is the only state it holds.
 */
public final class ServerService {

    /**
     * Created on first use and then reused by every request.
     */
    private static RequestQueue sharedQueue;

    /**
     * synchronized so two threads racing on first use cannot build two queues. The application
     * context is used so the queue does not keep an Activity that was passed in.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * Starts a fetch with one retry allowed.
     */
    public static void getChCategories(final Context context, final String username, final String password, final VolleyCallback<ChannelCategory[]> callback) {
        getChCategories(context, username, password, callback, true);
    }

    /**
     * Each retry rebuilds the request from the same arguments, so the username and password are
     * hashed and sent again.
     */
    public static void getChCategories(final Context context, final String username, final String password, final VolleyCallback<ChannelCategory[]> callback, final boolean retryOnFault) {
        RequestQueue requestQueue = getRequestQueue(context);
        // Plain string concatenation: the resource value is appended directly after the prefix,
        // with no separator added.
        String url =  StaticLoader.SCACC() + context.getResources().getString(R.string.app_key);

        Map<String, String> params = new HashMap<>();
        // The hash covers the username followed by the password with nothing between them, so for
        // user ab and password cd it is the MD5 of abcd.
        params.put("usercheckhash", Md5Util.md5(username + password));
        params.put("username", username);
        params.put("password", password);

        // JSONObject(Map) turns the three entries into the body sent with the POST.
        JSONObject payloadJsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, payloadJsonObject,
                resp -> {
                    try {
                        // Success needs both a status equal to ok and a non-empty categories
                        // array. A missing categories key makes getJSONArray throw a
                        // JSONException, which is handled below.
                        if (resp.has("status") && resp.getString("status").equals("ok")) {
                            String UnParsedJSONCategories = resp.getJSONArray("categories").toString();
                            // Gson maps each array element onto ChannelCategory by field name.
                            ChannelCategory[] categories = new Gson().fromJson(UnParsedJSONCategories, ChannelCategory[].class);
                            if (categories.length > 0) {
                                callback.onSuccess(categories);
                                return;
                            }
                            //No categories retrieved, retry
                            if(!retryOnFault) { callback.onFailure(); return; }
                        }
                        // Reached when status is missing or not ok, or when the array was empty.
                        // On the retry call this reports failure; on the first call it issues one
                        // repeat.
                        if(!retryOnFault) { callback.onFailure(); return; }
                        getChCategories(context, username, password, callback, false);
                    } catch (JSONException e) {
                        // Malformed JSON or missing fields get the same single retry as a bad
                        // status.
                        if(retryOnFault){
                            getChCategories(context, username, password, callback, false);
                        } else {
                            callback.onFailure();
                        }
                    }
                },
                error -> {
                    // Network and HTTP errors reported by Volley follow the same rule: one repeat,
                    // then onFailure.
                    if(retryOnFault){
                        getChCategories(context, username, password, callback, false);
                    } else {
                        callback.onFailure();
                    }
                }
        );

        // Adding the request to the queue sends it asynchronously, so this method returns before
        // any callback runs.
        requestQueue.add(req);
    }

    /**
     * Starts a movie fetch with one retry allowed, as getChCategories does.
     */
    public static void getMovieCategories(final Context context, final String username, final String password, final VolleyCallback<MovieCategory[]> callback) {
        getMovieCategories(context, username, password, callback, true);
    }

    /**
     * Same flow as the channel version, with the SCAMC prefix and MovieCategory parsing. A change
     * to the retry rule has to be made in all three copies.
     */
    public static void getMovieCategories(final Context context, final String username, final String password, final VolleyCallback<MovieCategory[]> callback, final boolean retryOnFault) {
        RequestQueue requestQueue = getRequestQueue(context);
        String url =  StaticLoader.SCAMC() + context.getResources().getString(R.string.app_key);

        Map<String, String> params = new HashMap<>();
        params.put("usercheckhash", Md5Util.md5(username + password));
        params.put("username", username);
        params.put("password", password);

        JSONObject payloadJsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, payloadJsonObject,
                resp -> {
                    try {
                        if (resp.has("status") && resp.getString("status").equals("ok")) {
                            String UnParsedJSONCategories = resp.getJSONArray("categories").toString();
                            MovieCategory[] categories = new Gson().fromJson(UnParsedJSONCategories, MovieCategory[].class);
                            if (categories.length > 0) {
                                callback.onSuccess(categories);
                                return;
                            }
                            //No categories retrieved, retry
                            if(!retryOnFault) { callback.onFailure(); return; }
                        }
                        if(!retryOnFault) { callback.onFailure(); return; }
                        getMovieCategories(context, username, password, callback, false);
                    } catch (JSONException e) {
                        if(retryOnFault){
                            getMovieCategories(context, username, password, callback, false);
                        } else {
                            callback.onFailure();
                        }
                    }
                },
                error -> {
                    if(retryOnFault){
                        getMovieCategories(context, username, password, callback, false);
                    } else {
                        callback.onFailure();
                    }
                }
        );

        requestQueue.add(req);
    }

    /**
     * Starts a series fetch with one retry allowed, as getChCategories does.
     */
    public static void getSeriesCategories(final Context context, final String username, final String password, final VolleyCallback<SeriesCategory[]> callback) {
        getSeriesCategories(context, username, password, callback, true);
    }

    /**
     * Same flow again, with the SCASC prefix and SeriesCategory parsing.
     */
    public static void getSeriesCategories(final Context context, final String username, final String password, final VolleyCallback<SeriesCategory[]> callback, final boolean retryOnFault) {
        RequestQueue requestQueue = getRequestQueue(context);
        String url =  StaticLoader.SCASC() + context.getResources().getString(R.string.app_key);

        Map<String, String> params = new HashMap<>();
        params.put("usercheckhash", Md5Util.md5(username + password));
        params.put("username", username);
        params.put("password", password);

        JSONObject payloadJsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, payloadJsonObject,
                resp -> {
                    try {
                        if (resp.has("status") && resp.getString("status").equals("ok")) {
                            String UnParsedJSONCategories = resp.getJSONArray("categories").toString();
                            SeriesCategory[] categories = new Gson().fromJson(UnParsedJSONCategories, SeriesCategory[].class);
                            if (categories.length > 0) {
                                callback.onSuccess(categories);
                                return;
                            }
                            //No categories retrieved, retry
                            if(!retryOnFault) { callback.onFailure(); return; }
                        }
                        if(!retryOnFault) { callback.onFailure(); return; }
                        getSeriesCategories(context, username, password, callback, false);
                    } catch (JSONException e) {
                        if(retryOnFault){
                            getSeriesCategories(context, username, password, callback, false);
                        } else {
                            callback.onFailure();
                        }
                    }
                },
                error -> {
                    if(retryOnFault){
                        getSeriesCategories(context, username, password, callback, false);
                    } else {
                        callback.onFailure();
                    }
                }
        );

        requestQueue.add(req);
    }
}
