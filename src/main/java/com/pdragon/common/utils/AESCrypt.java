/*
 * Turns Base64 AES ciphertext back into UTF-8 text with a text key, in a single static call.
 */
package com.pdragon.common.utils;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    /**
     * Decrypts Base64 AES/ECB text with the key (PKCS#5/7 padding); the protocol uses no iv. Gives ""
     * when the text can't be decrypted.
     */
    public static String decrypt(String cipherText, String key, @Nullable String iv) {
        try {
            // AES takes only 16-, 24- or 32-byte keys, so a key whose UTF-8 form has any other
            // length fails in init and ends in "".
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secret);
            // Trimming drops surrounding whitespace and line breaks, which the basic Base64
            // decoder would reject.
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(cipherText.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
