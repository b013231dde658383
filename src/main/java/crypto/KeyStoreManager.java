/*
 * The key store file is read fresh on every call and written back only when a key is generated,
 * and an absent file counts as an empty store. containsAlias lets callers generate a key only
 * once. getSecretKey must be given the same entry password that generateKey stored the key with.
 * Key store and I/O errors are rethrown as IllegalStateException.
 */
package crypto;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Keeps the app's AES keys by alias in a key store file in the app's files (PKCS12). A null password
 * protects an entry with an empty one.
 */
public class KeyStoreManager {
    /**
     * Opens and saves the file itself; protection also falls back to it for entries.
     */
    private static final char[] STORE_PASSWORD = new char[0];
    private final File file;

    public KeyStoreManager(Context context) {
        // Only the path is fixed here; no disk access happens until a method runs.
        this.file = new File(context.getFilesDir(), "keys.p12");
    }

    /**
     * Loads the whole file just to answer; with no file yet the answer is false.
     */
    public boolean containsAlias(String alias) {
        try {
            return load().containsAlias(alias);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public SecretKey generateKey(String alias, char[] password) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            KeyStore store = load();
            // An existing entry under the same alias is replaced, so a second call for one alias
            // discards the first key.
            store.setEntry(alias, new KeyStore.SecretKeyEntry(key), protection(password));
            // The whole store is written over the file; a failure before this line leaves the file
            // as it was.
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, STORE_PASSWORD);
            }
            // The caller gets the new key directly, without reading it back from the file.
            return key;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key under alias, or null when there is none. */
    public SecretKey getSecretKey(String alias, char[] password) {
        try {
            // A password other than the one the entry was stored with makes getEntry throw, which
            // ends as IllegalStateException.
            KeyStore.Entry entry = load().getEntry(alias, protection(password));
            // An unknown alias gives a null entry; the cast admits only a secret-key entry.
            return entry == null ? null : ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private KeyStore load() throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // With no file yet, load(null, ...) gives an empty store, so the first generateKey creates
        // the file.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, STORE_PASSWORD);
            }
        } else {
            store.load(null, STORE_PASSWORD);
        }
        return store;
    }

    private static KeyStore.ProtectionParameter protection(char[] password) {
        return new KeyStore.PasswordProtection(password == null ? STORE_PASSWORD : password);
    }
}
