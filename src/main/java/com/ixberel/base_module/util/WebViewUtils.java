/*
 * Tears down a WebView: it is hidden at once and, after the zoom-controls timeout, detached from
 * its parent, cleared and destroyed through a Handler on the calling thread; the activity's
 * WebView database files are deleted right away. Any exception is caught and its stack trace
 * printed.
 */
package com.ixberel.base_module.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.ixberel.base_module.util.log.Logger;

/**
 * WebView相关
 */
public class WebViewUtils {

    public static void destroyWebView(final WebView webView, Activity activity) {
        try {
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(true);

                //隐藏WebView
                webView.setVisibility(View.GONE);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one; otherwise the exception is caught below, no teardown is scheduled
                // and the database deletion is skipped.
                final Handler handler = new Handler();

                //缩放控制视图显示的超时时长
                long timeout = ViewConfiguration.getZoomControlsTimeout();
                Logger.debug("destoryWebView", "timeout-->" + timeout);

                //延时操作清除WebView
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("destoryWebView", "destoryWebView");
                        // Removing the view from its parent comes before destroy, which expects a
                        // WebView no longer in the view hierarchy.
                        ViewParent parent = webView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(webView);
                        }
                        webView.clearCache(true);
                        webView.clearHistory();
                        webView.clearFormData();
                        webView.removeAllViews();
                        webView.destroy();
                    }
                }, timeout);

            }

            // Runs whether or not webView is null, and before the delayed teardown.
            if (activity != null) {
                //删除数据库
                Logger.debug("destoryWebView", "delete db");
                activity.deleteDatabase("webview.db");
                activity.deleteDatabase("webviewCache.db");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
