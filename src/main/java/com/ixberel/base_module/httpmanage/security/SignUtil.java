package com.ixberel.base_module.httpmanage.security;

import com.ixberel.base_module.exception.EncryptionAndSignException;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request: the "s" parameter is the lower-case hex HMAC-SHA256, under the client key, of
 * c, v, q and u joined by '&' (u is "" when the request has none).
 */
public class SignUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CLIENT_KEY = "dms-801-client-key";

    public static String sign(String c, String v, String q, String u) {
        String text = c + "&" + v + "&" + q + "&" + (u == null ? "" : u);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CLIENT_KEY.getBytes(UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new EncryptionAndSignException(1, "签名失败", e);
        }
    }
}
