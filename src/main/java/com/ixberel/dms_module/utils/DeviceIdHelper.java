/*
 * Produces a stable device identifier and reads the phone's IMEI, caching both in static fields
 * under class-level locks. getDeviceUuid prefers a name-based UUID derived from the Android ID and
 * the IMEI. When neither is usable, it falls back to an id stored in system settings, and it
 * generates and stores a random UUID if no stored id exists yet. getImei queries the telephony
 * service only when the phone-state permission is granted.
 */
package com.ixberel.dms_module.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixberel.middleware.app.App;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdHelper {
    private static String deviceId;
    private static String subscriberId;
    private static String operatorName;
    private static String imei;

    private static Boolean permissionCache = null;

    public static synchronized String getDeviceUuid() {
        if (TextUtils.isEmpty(deviceId)) {
            boolean knownInvalid;
            String androidId;
            String imei;
            Context context = App.getInstance();
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty value or one fixed known value counts as having no Android ID.
            knownInvalid = TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId);
            androidId = knownInvalid ? null : androidId;
            imei = getImei();
            knownInvalid = TextUtils.isEmpty(imei) || "000000000000000".equals(imei);
            imei = knownInvalid ? null : imei;
            // With no usable Android ID or IMEI, the random UUID is written to system settings so
            // that a later lookup finds it there and reuses it.
            if (TextUtils.isEmpty(androidId) && TextUtils.isEmpty(imei)) {
                deviceId = Settings.System.getString(context.getContentResolver(), "cn.ucar.platform.device_id");
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                    Settings.System.putString(context.getContentResolver(), "cn.ucar.platform.device_id", deviceId);
                }
            } else {
                try {
                    StringBuffer sb = new StringBuffer();
                    if (!TextUtils.isEmpty(androidId)) {
                        sb.append(androidId);
                    }
                    if (!TextUtils.isEmpty(imei)) {
                        sb.append(imei);
                    }
                    // nameUUIDFromBytes hashes the concatenated text with MD5, so the same Android
                    // ID and IMEI always give the same UUID; if encoding fails, deviceId stays
                    // empty and the next call tries again.
                    UUID uuid = UUID.nameUUIDFromBytes(sb.toString().getBytes("utf8"));
                    deviceId = uuid.toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }

    public static synchronized String getImei() {
        // The lookup stops once imei is non-empty. Without the permission it returns the
        // current value, which may be null.
        if (TextUtils.isEmpty(imei) && hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // subscriberId and operatorName are filled as side effects of the IMEI lookup.
                subscriberId = telephonyManager.getSubscriberId();
                operatorName = telephonyManager.getNetworkOperatorName();
                imei = telephonyManager.getDeviceId();
            } else {
                imei = "";
            }
        }
        return imei;
    }

    public static boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so the runtime check is skipped.
        return Build.VERSION.SDK_INT < 23 ||
                (ContextCompat.checkSelfPermission(App.getInstance(), permission)
                        == PackageManager.PERMISSION_GRANTED);
    }
}
