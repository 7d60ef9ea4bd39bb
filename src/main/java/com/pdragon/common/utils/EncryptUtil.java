/*
 * Encodes text in one static call; a URL-safe Base64 decoder gives the text back.
 */
package com.pdragon.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class EncryptUtil {

    /**
     * Encodes text for a form field without further escaping: the UTF-8 bytes in URL-safe Base64,
     * without padding.
     */
    public static String DBT_EasyEncrypt(String plain) {
        // '-' and '_' replace '+' and '/', and padding is dropped: "Hi" gives "SGk", not "SGk=". A
        // null argument throws.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }
}
