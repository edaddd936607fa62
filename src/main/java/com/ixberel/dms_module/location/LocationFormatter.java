/*
 * Turns an AMap location result into a multi-line, readable text report and formats millisecond
 * timestamps as date strings. On success formatLocation lists the coordinates, accuracy, address
 * and other fields; on failure it lists the error code and details; in both cases it ends with the
 * callback time. Both methods are synchronized on the class because formatTime reuses one shared
 * SimpleDateFormat.
 */
package com.ixberel.dms_module.location;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationFormatter {

    /**
     * Created on the first formatTime call with that call's pattern; later calls switch its
     * pattern with applyPattern, which is why every access must stay synchronized.
     */
    private static SimpleDateFormat dateFormat = null;

    public synchronized static String formatLocation(AMapLocation loc) {
        if (null == loc) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败
        if(loc.getErrorCode() == 0){
            sb.append("定位成功\n");
            sb.append("定位类型: " + loc.getLocationType() + "\n");
            sb.append("经    度    : " + loc.getLongitude() + "\n");
            sb.append("纬    度    : " + loc.getLatitude() + "\n");
            sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + loc.getProvider() + "\n");

            sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
            sb.append("角    度    : " + loc.getBearing() + "\n");
            // 获取当前提供定位服务的卫星个数
            sb.append("星    数    : " + loc.getSatellites() + "\n");
            sb.append("国    家    : " + loc.getCountry() + "\n");
            sb.append("省            : " + loc.getProvince() + "\n");
            sb.append("市            : " + loc.getCity() + "\n");
            sb.append("城市编码 : " + loc.getCityCode() + "\n");
            sb.append("区            : " + loc.getDistrict() + "\n");
            sb.append("区域 码   : " + loc.getAdCode() + "\n");
            sb.append("地    址    : " + loc.getAddress() + "\n");
            sb.append("兴趣点    : " + loc.getPoiName() + "\n");
            //定位完成的时间
            sb.append("定位时间: " + formatTime(loc.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
        } else {
            //定位失败
            sb.append("定位失败\n");
            sb.append("错误码:" + loc.getErrorCode() + "\n");
            sb.append("错误信息:" + loc.getErrorInfo() + "\n");
            sb.append("错误描述:" + loc.getLocationDetail() + "\n");
        }
        sb.append("回调时间: " + formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
        return sb.toString();
    }

    /**
     * 线程安全
     *
     * @param milliseconds 毫秒数
     * @param format      显示格式
     * @return 日期
     */
    public synchronized static String formatTime(long milliseconds, String format) {
        // "NULL" is returned only when the formatter could not be created.
        String ret = "NULL";
        String pattern = "yyyy-MM-dd HH:mm:ss";
        if (TextUtils.isEmpty(format)) {
            format = pattern;
        }
        // For example, a first call with "yyyy-MM-dd" creates the formatter with that pattern, and
        // a later call with an empty format falls back to the full date-time pattern and applies
        // it to the same formatter.
        if (null == dateFormat) {
            try {
                dateFormat = new SimpleDateFormat(format, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            dateFormat.applyPattern(format);
        }
        if (null != dateFormat) {
            ret = dateFormat.format(milliseconds);
        }
        return ret;
    }
}
