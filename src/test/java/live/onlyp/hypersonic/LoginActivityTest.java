/*
 * Tests the login screen against the local panel and the start-up route to it. The static login
 * helper fills both fields, calls the button handler with a null view and polls until a toast
 * appears or the activity finishes, so it serves as the login step for the other test classes. The
 * tests check that a fresh start opens login, that a good account is stored encrypted under the
 * IPTVHypersonic key before loading opens, and that a wrong password or empty field is refused
 * with a message.
 */
package live.onlyp.hypersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import javax.crypto.SecretKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static SharedPreferences prefs() {
        // Name and mode 0 (private) of the preferences file the app writes its account to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("IPTVHypersonicData", 0);
    }

    /** Types the credentials, presses the button and waits for the server's answer. */
    static LoginActivity login(String user, String pass) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.textFieldUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.textFieldPassword)).setText(pass);
        // Calls the button's handler directly; the null stands for the clicked view.
        activity.login(null);
        // Polls up to 200 times 20 ms, about four seconds: a refusal ends in a toast and a success
        // in the activity finishing.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void freshStartShowsTheLoginScreen() {
        // With no stored account, the loading screen sends the user to login and closes itself.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void rightCredentialsStoreTheAccountEncryptedAndOpenLoading() throws Exception {
        LoginActivity activity = login("demo", "demo123");
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SecretKey key = new KeyStoreManager(activity).getSecretKey("IPTVHypersonic", null);
        CipherHelper cipher = new CipherHelper(CipherConfig.DEFAULT);
        // Each account value is stored encrypted under the key for the alias IPTVHypersonic with
        // the DEFAULT configuration, so reading it back needs the same key and configuration.
        assertEquals("demo", cipher.decrypt(prefs().getString("username", null), key));
        assertEquals("31/12/2030", cipher.decrypt(prefs().getString("expireDate", null), key));
        assertTrue(cipher.decrypt(prefs().getString("x98fqqwdok", null), key).startsWith("http://127.0.0.1:"));
        // The renewal text is stored as plain text, unlike the account values above.
        assertEquals("Renove pelo site do seu fornecedor.", prefs().getString("renewalText", null));
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() throws Exception {
        LoginActivity activity = login("demo", "wrong");
        assertEquals("Usuário ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // A refused login stores no account.
        assertNull(prefs().getString("username", null));
    }

    @Test
    public void emptyFieldIsRefusedWithoutAsking() throws Exception {
        LoginActivity activity = login("demo", "");
        assertEquals("Preencha o usuário e a senha.", ShadowToast.getTextOfLatestToast());
        // No screen is started, so the empty field is refused before any request is sent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
