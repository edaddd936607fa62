/*
 * Checks the defaults, writes and removals of PrefsCache and UserCache against Robolectric's
 * SharedPreferences, which start empty for each test.
 */
package com.ixberel.base_module.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prefsCacheKeepsValuesPerFileAndRemovesOnNull() {
        PrefsCache prefs = PrefsCache.of(context);
        // Missing keys read as false and 0.
        assertFalse(prefs.getBoolean("alreadyStarted"));
        assertEquals(0L, (long) prefs.getLong("time"));

        prefs.put("alreadyStarted", true);
        prefs.put("time", 42L);
        // A second of(context) sees the value, so both instances use the same default file.
        assertTrue(PrefsCache.of(context).getBoolean("alreadyStarted"));
        assertEquals(42L, (long) prefs.getLong("time"));
        // A different file name gives a separate store, so the value is not there.
        assertFalse(PrefsCache.of(context, "other_file").getBoolean("alreadyStarted"));

        // Putting null removes the key, so it reads as the default again.
        prefs.put("alreadyStarted", null);
        assertFalse(prefs.getBoolean("alreadyStarted"));
    }

    @Test
    public void userCacheKeepsTheUserUntilCleared() {
        // UserCache has different defaults: an empty string and -1.
        assertEquals("", UserCache.getString(context, "UUID"));
        assertEquals(-1, (int) UserCache.getInt(context, "count"));

        UserCache.put(context, "UUID", "u-1");
        UserCache.put(context, "ifLoginSuccess", true);
        UserCache.putToAccount(context, "account", "zhang");
        assertEquals("u-1", UserCache.getString(context, "UUID"));
        assertTrue(UserCache.getBoolean(context, "ifLoginSuccess"));

        UserCache.clear(context);
        assertEquals("", UserCache.getString(context, "UUID"));
        assertFalse(UserCache.getBoolean(context, "ifLoginSuccess"));
        // clear wipes the user values but keeps those written with putToAccount.
        assertEquals("zhang", UserCache.getAccountString(context, "account"));
    }
}
