package live.onlyp.hypersonic.apiservices;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of a text, as MainActivity's integrity check compares it.
 */
public final class HypersonicCrypto {
    private HypersonicCrypto() {
    }

    /** Lowercase hex SHA-256 of the text's UTF-8 bytes; null if the digest is not available. */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
