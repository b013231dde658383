/*
 * Checks that a value encrypted under the key made for the alias IPTVHypersonic decrypts back to
 * the same text through a second CipherHelper built with CipherConfig.SYMMETRIC, and that
 * decrypting with any other key throws IllegalStateException.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import javax.crypto.SecretKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherHelperTest {
    @Test
    public void roundTripUnderTheStoredKeyAndRefusalOfAnotherKey() {
        Context context = RuntimeEnvironment.getApplication();
        KeyStoreManager keys = new KeyStoreManager(context);
        keys.generateKey("IPTVHypersonic", null);
        // A second manager looks the key up by alias, so the round trip depends on the key being
        // found again by name rather than held by the first manager.
        SecretKey key = new KeyStoreManager(context).getSecretKey("IPTVHypersonic", null);
        CipherHelper helper = new CipherHelper(CipherConfig.DEFAULT);

        String stored = helper.encrypt("http://panel.example/", key);
        assertNotEquals("http://panel.example/", stored);
        // Encrypting with DEFAULT and decrypting with SYMMETRIC must agree, so the two
        // configurations are expected to read the same stored form.
        assertEquals("http://panel.example/", new CipherHelper(CipherConfig.SYMMETRIC).decrypt(stored, key));

        SecretKey other = keys.generateKey("other", null);
        assertThrows(IllegalStateException.class, () -> helper.decrypt(stored, other));
    }
}
