/*
 * Sends one GET to the tracking address with the URL-encoded username appended, and ignores both
 * the reply and any error. The queue is static, created once from the application context and
 * shared by every instance.
 */
package live.onlyp.hypersonic;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Tells the tracking server (StaticLoader.URLTRCK) that the user has the app open.
 */
public class Ping {
    private static RequestQueue queue;

    public void start(Context context, String username) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(new StringRequest(Request.Method.GET,
                StaticLoader.URLTRCK() + Uri.encode(username), response -> { }, error -> { }));
    }
}
