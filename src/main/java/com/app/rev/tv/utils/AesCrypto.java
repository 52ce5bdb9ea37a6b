package com.app.rev.tv.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES protocol of the stream-link records, the contact form, the log and the pastebin links:
 * AES/ECB/PKCS5Padding, the key's UTF-8 bytes cut or zero-padded to 16 bytes, ciphertext in
 * Base64 without line breaks. The result is "" when the operation fails.
 */
public class AesCrypto {

    private final String result;

    private AesCrypto(String result) {
        this.result = result;
    }

    /**
     * A null key or text fails inside the try, so it also yields "". The basic encoder emits no
     * line breaks.
     */
    public static AesCrypto encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return new AesCrypto(Base64.getEncoder().encodeToString(encrypted));
        } catch (Exception e) {
            return new AesCrypto("");
        }
    }

    public static AesCrypto decrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            // trim() drops surrounding whitespace, such as a trailing newline, which the basic
            // Base64 decoder would reject. Breaks inside the text still make the result "".
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(text.trim()));
            return new AesCrypto(new String(decrypted, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new AesCrypto("");
        }
    }

    private static SecretKeySpec keySpec(String key) {
        // copyOf zero-pads or truncates: a 10-byte key gets six zero bytes appended, and a 20-byte
        // key loses its last four.
        byte[] bytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(bytes, "AES");
    }

    public String getText() {
        return result;
    }

    /**
     * Returns the same value as getText().
     */
    public String getData() {
        return result;
    }
}
