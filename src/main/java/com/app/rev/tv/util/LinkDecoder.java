package com.app.rev.tv.util;

import com.app.rev.tv.utils.AesCrypto;

/**
 * Decodes the event links: the same AES protocol as AesCrypto. asString() is "" when the link
 * cannot be decoded.
 */
public class LinkDecoder {

    private final String text;

    private LinkDecoder(String text) {
        this.text = text;
    }

    /**
     * A wrong key, a null argument or malformed text gives an empty asString() rather than an
     * exception.
     */
    public static LinkDecoder decode(String key, String text) {
        return new LinkDecoder(AesCrypto.decrypt(key, text).getText());
    }

    public String asString() {
        return text;
    }
}
