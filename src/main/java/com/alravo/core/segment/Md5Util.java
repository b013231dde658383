/*
 * Hashes a string, encoded as UTF-8, into a lowercase hexadecimal MD5 digest of 32 characters.
 */
package com.alravo.core.segment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.text.Charsets;

public final class Md5Util {

    public static String md5(String key) {
        try {
            // 获取 MD5 消息摘要器实例
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 将键名进行 MD5 加密
            byte[] digestBytes = messageDigest.digest(key.getBytes(Charsets.UTF_8));
            // 将加密后的字节数组转换为十六进制字符串
            StringBuffer sb = new StringBuffer();
            for (byte digestByte : digestBytes) {
                // For a negative byte, %x adds 256, so -1 becomes "ff"; each byte yields exactly
                // two digits.
                String hexDigit = String.format("%02x", digestByte);
                sb.append(hexDigit);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 如果没有 MD5 算法则抛出异常
            throw new IllegalStateException(e);
        }
    }
}
