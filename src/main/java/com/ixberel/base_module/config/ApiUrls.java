package com.ixberel.base_module.config;

/**
 * Every URL the app uses, built from one server root. The root points at this machine (loopback)
 * unless the system property {@code dms.server} or {@link #setServerRoot(String)} says otherwise; the push
 * route server is set apart, as the push server stand-in runs on its own port.
 */
public class ApiUrls {

    private static String serverRoot = System.getProperty("dms.server", "http://127.0.0.1:8080/");

    public static String getServerRoot() {
        return serverRoot;
    }

    public static void setServerRoot(String root) {
        serverRoot = root.endsWith("/") ? root : root + "/";
    }

    /** The API root: ApiService paths (e.g. "4s/login") and the upload are relative to it. */
    public static String getProxyUrl() {
        return serverRoot;
    }

    private static String netManagerUrl = System.getProperty("dms.push", "http://127.0.0.1:9300");

    /** The push route server (NetInfoManager appends "/hostmanage/getnetinfo"): -Ddms.push or setNetManagerUrl. */
    public static String getNetManagerUrl() {
        return netManagerUrl;
    }

    public static void setNetManagerUrl(String url) {
        netManagerUrl = url;
    }

    /** The work tab's web page. */
    public static String getBaseUrl() {
        return serverRoot + "h5/work";
    }

    /** The mine tab's web page. */
    public static String getUserUrl() {
        return serverRoot + "h5/user";
    }

    public static String getVersionUrl() {
        return serverRoot + "h5/version";
    }

    public static String getInfoListUrl() {
        return serverRoot + "h5/infoList";
    }
}
