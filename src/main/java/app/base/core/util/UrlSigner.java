package app.base.core.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Turns a text into a value that a link can carry: the text's bytes in the charset, Base64 for
 * addresses.
 */
public class UrlSigner {
    private static final UrlSigner instance = new UrlSigner();

    public static UrlSigner getInstance() {
        return instance;
    }

    public String encrypt(String text, String charset) {
        try {
            return Base64.encodeToString(text.getBytes(charset), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
