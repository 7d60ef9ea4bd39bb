/*
 * Encrypts the parts of a request with AES under a caller-supplied key. getRandomKey makes a key
 * of the length the cipher accepts. The path and body methods both go through encrypt and differ
 * only in Base64 alphabet and in where the result ends up.
 */
package com.android.volley;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request encryption of the bidding protocol. Each request gets a fresh random AES key, sent in
 * the "csrf-token" header; the body is AES/ECB/PKCS7 with that key in Base64, and the URL carries
 * its own path the same way, URL-safe, as the query parameter "path".
 */
public class EncryptTool {
    /**
     * 62 symbols; nextInt draws each index uniformly from 0 to 61.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random 16-character AES-128 key. */
    public static String getRandomKey() {
        // Sixteen ASCII characters encode to 16 UTF-8 bytes, which is an AES-128 key; a key that
        // is not 16, 24 or 32 bytes makes cipher.init throw.
        StringBuilder key = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /**
     * The url with its path, encrypted with the key, added as the query parameter "path".
     */
    public static String getEncryptUrlPathFromOrigin(String url, String key) {
        String path = URI.create(url).getRawPath();
        // The URL-safe alphabet uses "-" and "_" but keeps "=" padding, which URLEncoder turns
        // into %3D.
        String encrypted = Base64.getUrlEncoder().encodeToString(encrypt(path, key));
        return url + (url.contains("?") ? "&" : "?") + "path=" + URLEncoder.encode(encrypted, StandardCharsets.UTF_8);
    }

    /** The data, AES/ECB/PKCS7 encrypted with the key, in Base64; "" if it can't be encrypted. */
    public static String encryptDataWithAES_ECB_PKCS7Padding(String data, String key) {
        return Base64.getEncoder().encodeToString(encrypt(data, key));
    }

    private static byte[] encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // For AES, Java's PKCS5Padding pads to 16-byte blocks, as PKCS7 does: 5 bytes become
            // 16, and 16 bytes become 32.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // An empty array encodes to "", so a failed encryption yields an empty body or an
            // empty path value.
            return new byte[0];
        }
    }
}
