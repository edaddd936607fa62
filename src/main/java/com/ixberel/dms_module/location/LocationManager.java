/*
 * Runs continuous AMap location updates and keeps the latest fix for the app. A single lazily
 * created instance owns a listener that records each result: a successful fix updates the
 * coordinates, time, address and update timestamp, while a failure records only the error code and
 * text. The AMap client is static; startLocation builds it on demand and stopLocation tears it
 * down, and isLocationValid and ensureStarted restart it when it is missing or stopped.
 */
package com.ixberel.dms_module.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.log.Logger;
import com.ixberel.middleware.app.App;

public class LocationManager {

    /**
     * hasPermissions requires every entry here to be granted, including storage and phone state,
     * not only the two location permissions.
     */
    public String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE};

    private AMapLocation lastLocation;
    private static AMapLocationClient client = null;

    private int errorCode;
    private String errorInfo;
    private long lastUpdateTime;
    private double latitude;
    private double longitude;
    private String address;
    private long locationTime;

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // lastLocation is replaced on every callback, even a failed or null one, while the
            // coordinates keep the last successful fix.
            lastLocation = aMapLocation;
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                locationTime = aMapLocation.getTime();
                // A successful fix with an empty address keeps the previous address instead of
                // blanking it.
                if (!StringUtils.isEmpty(aMapLocation.getAddress())) {
                    address = aMapLocation.getAddress();
                }
                lastUpdateTime = System.currentTimeMillis();
            } else if (aMapLocation != null) {
                errorCode = aMapLocation.getErrorCode();
                errorInfo = aMapLocation.getErrorInfo();
            }
            Logger.info("lgs", "location==========" + LocationFormatter.formatLocation(aMapLocation));
        }
    };

    public static volatile LocationManager instance;

    private LocationManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from each creating one.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    public boolean hasPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String permission : permissions) {
            boolean granted = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the client on the first call (and after stopLocation), then starts it only if it is
     * not already running.
     */
    public void startLocation(Context context) {
        if (client == null) initClient(context);
        if (client != null && !client.isStarted()) {
            client.startLocation();
        }
    }

    public void stopLocation() {
        // Only a started client is stopped and destroyed; setting it to null makes the next
        // startLocation build a new client.
        if (client != null && client.isStarted()) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    private void initClient (Context context) {
        client = new AMapLocationClient(context);
        client.setLocationOption(createOption());
        client.setLocationListener(locationListener);
    }

    public boolean isLocationValid() {
        // 如果客户端未初始化不成功，需要重新初始化
        if (client == null || !client.isStarted()) {
            startLocation(App.getInstance().getApplicationContext());
        }
        // lastUpdateTime starts at 0, so this is false until the first successful fix; after that
        // it stays true for 180000 ms, so a fix at time T counts as valid until T plus three
        // minutes.
        return (System.currentTimeMillis() - this.lastUpdateTime < 180000);
    }

    /**
     * Returns true only when the client is already running; otherwise it starts the client and
     * returns false.
     */
    public boolean ensureStarted() {
        if (client != null && client.isStarted()) {
            return true;
        }
        startLocation(App.getInstance().getApplicationContext());
        return false;
    }

    private AMapLocationClientOption createOption() {
        // Requests continuous high-accuracy updates every 10000 ms with address lookup, a 30000 ms
        // network timeout and cached results allowed; the protocol setting is static, so it
        // applies to every AMap client, not just this option.
        AMapLocationClientOption option = new AMapLocationClientOption();
        //可选，设置定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先
        option.setGpsFirst(false);
        //可选，设置网络请求超时时间
        option.setHttpTimeOut(30000);

        //可选，设置定位间隔
        option.setInterval(10000);
        //可选，设置是否返回逆地理地址信息
        option.setNeedAddress(true);
        //可选，设置是否单次定位
        option.setOnceLocation(false);
        //可选，设置是否等待wifi刷新
        option.setOnceLocationLatest(false);
        //可选，设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器
        option.setSensorEnable(false);
        //可选，设置是否开启wifi扫描
        option.setWifiScan(true);

        //设置是否使用缓存定位
        option.setLocationCacheEnable(true);
        return option;
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }
}
