/*
 * Computes an HMAC-MD5 digest of a byte array with a given key and returns it as lowercase
 * hexadecimal. hmacMd5 passes the raw MAC bytes to toHexString and rethrows any crypto failure as
 * an unchecked exception.
 */
package com.alravo.core.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    public static final CryptoUtils INSTANCE = new CryptoUtils();

    public final String toHexString(byte[] bytes) {
        char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int length = bytes.length;
        // Each byte yields two characters, high nibble first, so the output is twice the input
        // length and an empty array gives an empty string.
        char[] cArr = new char[(length << 1)];
        int j = 0;
        for (byte b : bytes) {
            int i = j + 1;
            cArr[j] = HEX_DIGITS[(b & 240) >>> 4];
            j = i + 1;
            cArr[i] = HEX_DIGITS[b & 15];
        }
        return new String(cArr);
    }

    public final String hmacMd5(byte[] content, byte[] key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(secretKey);
            byte[] bytes = mac.doFinal(content);
            return toHexString(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
