/*
 * Checks the text cipher. The default-key and session-key ciphers each round-trip a string with
 * multi-byte characters as Base64 text. A cipher cannot open text made under another key. Null or
 * damaged input gives null instead of an exception.
 */
package com.lorvalix.push.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecretCipherTest {

    /**
     * The multi-byte characters make the round trip prove that non-ASCII text stays intact.
     */
    private static final String PLAIN = "connectpush-id#801109#ucs#device#es 推送";

    @Test
    public void defaultAndSessionKeysRoundTripAsTextAndDoNotOpenEachOther() {
        SecretCipher byDefault = new SecretCipher();
        SecretCipher bySession = new SecretCipher("session-key-42");
        String defaultText = byDefault.encrypt(PLAIN);
        String sessionText = bySession.encrypt(PLAIN);
        for (String text : new String[] {defaultText, sessionText}) {
            // The output must use only the standard Base64 alphabet, with optional trailing
            // padding.
            assertTrue(text, text.matches("[A-Za-z0-9+/]+=*"));
        }
        assertEquals(PLAIN, byDefault.decrypt(defaultText));
        assertEquals(PLAIN, bySession.decrypt(sessionText));
        // A new instance with the same key opens the text, so the key alone decides.
        assertEquals(PLAIN, new SecretCipher("session-key-42").decrypt(sessionText));
        // A wrong key may give null or other text, and the test accepts either as long as it is
        // not the plain text.
        assertNotEquals(PLAIN, bySession.decrypt(defaultText));
        assertNotEquals(PLAIN, byDefault.decrypt(sessionText));
        assertNotEquals(PLAIN, new SecretCipher("session-key-43").decrypt(sessionText));
    }

    @Test
    public void nullAndDamagedInputGiveNullWithoutThrowing() {
        SecretCipher cipher = new SecretCipher("session-key-42");
        assertNull(cipher.encrypt(null));
        assertNull(cipher.decrypt(null));
        assertNull(cipher.decrypt("not base64 at all!"));
        // Well-formed Base64 that is not a ciphertext of this key must still give null.
        assertNull(cipher.decrypt("AAAA"));
        String text = cipher.encrypt(PLAIN);
        // Cutting the last 8 characters damages the end of the ciphertext, and decrypt must return
        // null rather than throw.
        assertNull(cipher.decrypt(text.substring(0, text.length() - 8)));
    }
}
