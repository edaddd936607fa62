/*
 * Checks that starting location twice leaves a single AMapLocationClient, so that one stopLocation
 * ends it. The test reads LocationManager's static client field through reflection. The first
 * ensureStarted reports false and starts a client, AppRun.await waits until that client runs, a
 * further startLocation must keep the same object, and stopLocation must clear the field.
 */
package com.ixberel.dms_module.location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.ixberel.dms.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    /**
     * Reads LocationManager's static field named client by reflection; after stopLocation the test
     * expects it to be null.
     */
    private static AMapLocationClient client() {
        return ReflectionHelpers.getStaticField(LocationManager.class, "client");
    }

    @Test
    public void aSecondStartKeepsTheRunningClientSoStopEndsLocation() {
        LocationManager manager = LocationManager.getInstance();

        // The home screen's start: ensureStarted starts the client, then startLocation again.
        assertFalse(manager.ensureStarted());
        AppRun.await(() -> client() != null && client().isStarted());
        AMapLocationClient first = client();
        manager.startLocation(RuntimeEnvironment.getApplication());
        // Idling lets anything startLocation posted to the main looper run before the client is
        // compared by identity.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, client());
        assertTrue(manager.ensureStarted());

        // The one client is the one stopped and destroyed.
        manager.stopLocation();
        assertNull(client());
    }
}
