/*
 * Both methods take their settings from the one CipherConfig given at construction, so a value
 * decrypts only with the same config and key it was encrypted with. encrypt draws a fresh IV on
 * each call, and decrypt reads that IV back from the front of the decoded bytes. Cipher failures
 * come out as IllegalStateException.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** Encrypts and decrypts stored strings: Base64 of a random IV followed by the ciphertext. */
public class CipherHelper {
    private final CipherConfig config;

    public CipherHelper(CipherConfig config) {
        this.config = config;
    }

    public String encrypt(String plain, SecretKey key) {
        try {
            // A new random IV on each call, so the same text encrypts to different output each
            // time.
            byte[] iv = new byte[config.ivLength];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(config.transformation);
            // In GCM, doFinal appends an authentication tag of tagBits bits to the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(config.tagBits, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV, then ciphertext with tag: with DEFAULT, "abc" gives 12 + 3 + 16 = 31
            // bytes, which is 44 Base64 characters.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            // NO_WRAP keeps the text on one line; decrypt decodes with the same flag.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /** Throws IllegalStateException when the value was not encrypted under this key. */
    public String decrypt(String encrypted, SecretKey key) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(config.transformation);
            // The IV is the first ivLength bytes of the decoded input; the ciphertext and tag
            // follow it.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(config.tagBits, in, 0, config.ivLength));
            // doFinal verifies the tag, so a wrong key or altered bytes throw here instead of
            // returning text.
            byte[] plain = cipher.doFinal(in, config.ivLength, in.length - config.ivLength);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }
}
