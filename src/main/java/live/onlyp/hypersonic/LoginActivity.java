/*
 * Signs the user in and stores the session. login posts the typed username and password as JSON to
 * the server. When the reply's status is "ok", onReply stores the credentials and every entry of
 * the reply's settings object in the "IPTVHypersonicData" preferences, then opens LoadingActivity
 * and closes this screen. Names listed in ENCRYPTED are encrypted with the key under the
 * "IPTVHypersonic" alias, which is created on the first successful sign-in. The request queue is
 * created in onCreate and stopped in onDestroy.
 */
package live.onlyp.hypersonic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.crypto.SecretKey;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;

public class LoginActivity extends AppCompatActivity {
    // Settings the screens decrypt; the others are stored as the server gives them.
    private static final List<String> ENCRYPTED = Arrays.asList("pkn", "x98fqqwdok", "username", "password",
            "expireDate", "homeMoviesCategory", "homeSeriesCategory", "backgroundURL", "ovpnFile1", "ovpnFile2",
            "vpnUsername", "vpnPassword", "dnsQuery", "dnsPrimary", "dnsSecondary");

    private EditText username;
    private EditText password;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        username = findViewById(R.id.textFieldUsername);
        password = findViewById(R.id.textFieldPassword);
        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends Volley's dispatcher threads so they do not outlive the activity.
        requestQueue.stop();
        super.onDestroy();
    }

    public void login(View view) {
        // Only the username is trimmed. The password is sent exactly as typed, so leading or
        // trailing spaces count.
        String user = username.getText().toString().trim();
        String pass = password.getText().toString();
        if (user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Preencha o usuário e a senha.", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        // put only fails on a null key or a non-finite number, so it cannot fail with these string
        // pairs.
        try {
            body.put("username", user);
            body.put("password", pass);
        } catch (JSONException ignored) {
        }
        // The URL is the StaticLoader.SCAL base followed by the app_key string resource. The reply
        // lambda captures user and pass so they can be stored once the server accepts them.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                StaticLoader.SCAL() + getString(R.string.app_key), body,
                reply -> onReply(reply, user, pass),
                error -> Toast.makeText(this, "Não foi possível conectar ao servidor.", Toast.LENGTH_LONG).show());
        requestQueue.add(request);
    }

    private void onReply(JSONObject reply, String user, String pass) {
        // Any other status, including a missing one, shows the server's message (empty if absent)
        // and stores nothing.
        if (!"ok".equals(reply.optString("status"))) {
            Toast.makeText(this, reply.optString("message"), Toast.LENGTH_LONG).show();
            return;
        }
        KeyStoreManager keyStoreManager = new KeyStoreManager(getApplicationContext());
        // The key is generated only when the alias is missing, so later sign-ins reuse the same
        // key.
        if (!keyStoreManager.containsAlias("IPTVHypersonic")) {
            keyStoreManager.generateKey("IPTVHypersonic", null);
        }
        SecretKey key = keyStoreManager.getSecretKey("IPTVHypersonic", null);
        CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);

        SharedPreferences.Editor editor = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).edit();
        editor.putString("username", cipherHelper.encrypt(user, key));
        editor.putString("password", cipherHelper.encrypt(pass, key));
        JSONObject settings = reply.optJSONObject("settings");
        for (Iterator<String> names = settings.keys(); names.hasNext(); ) {
            String name = names.next();
            Object value = settings.opt(name);
            String prefName = name.equals("server") ? "x98fqqwdok" : name;
            // For example, "useTCPVPN": true is stored as a boolean, "server": "x" is stored
            // encrypted under "x98fqqwdok", and an unlisted number 5 is stored as the text "5".
            if (value instanceof Boolean) {
                editor.putBoolean(prefName, (Boolean) value);
            } else if (ENCRYPTED.contains(prefName)) {
                editor.putString(prefName, cipherHelper.encrypt(String.valueOf(value), key));
            } else {
                editor.putString(prefName, String.valueOf(value));
            }
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so LoadingActivity already sees these values.
        editor.apply();
        startActivity(new Intent(this, LoadingActivity.class));
        // finish takes the login screen off the back stack.
        finish();
    }
}
