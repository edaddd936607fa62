package com.ixberel.base_module.config;

/**
 * Every URL the app uses, built from one server root. The root points at this machine (loopback)
 * unless the system property {@code dms.server} or {@link #setServerRoot(String)} says otherwise.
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

    /** The push route server (NetInfoManager appends "/hostmanage/getnetinfo"). */
    public static String getNetManagerUrl() {
        return serverRoot.substring(0, serverRoot.length() - 1);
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
