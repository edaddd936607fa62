package com.ixberel.base_module.httpmanage.security;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the JSON of a request into the "q" parameter (UTF-8, URL-safe Base64 without wrapping),
 * and decodes it back.
 */
public class ParamEncoder {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String encode(String json) {
        return Base64.encodeToString(json.getBytes(UTF_8), FLAGS);
    }

    public static String decode(String q) {
        return new String(Base64.decode(q, FLAGS), UTF_8);
    }
}
