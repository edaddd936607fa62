/*
 * WebView that applies a fixed set of settings and wires the bridge into the dispatcher. Each
 * constructor calls initSettings after the superclass constructor. initSettings ends by
 * registering the "CMTJSCallNative" handler, so every instance can take bridge calls once built.
 * Every call on that handler is forwarded to JsBridgeDispatcher with the view's context as the
 * activity.
 */
package com.ixberel.dms_module.jsbridge;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.config.FeatureSwitch;
import com.ixberel.js_bridge.BridgeHandler;
import com.ixberel.js_bridge.BridgeWebView;
import com.ixberel.js_bridge.CallBackFunction;

public class UWebView extends BridgeWebView {

    public UWebView(Context context) {
        super(context);
        initSettings();
    }

    public UWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public UWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    protected void initSettings() {
        setScrollbarFadingEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        getSettings().setLoadWithOverviewMode(true);
        getSettings().setLightTouchEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setSupportZoom(false);
        // This only reads the setting and discards the result; the setter further down is what
        // turns multiple windows off.
        getSettings().supportMultipleWindows();
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportMultipleWindows(false);
        // Pages are always loaded from the network rather than the WebView cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The version checks match the API levels where setWebContentsDebuggingEnabled and
        // setMixedContentMode appeared. Remote debugging follows FeatureSwitch.isEnabled().
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(FeatureSwitch.isEnabled());
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks HTTP resources inside an HTTPS page.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        getSettings().setMinimumFontSize(1);
        getSettings().setMinimumLogicalFontSize(1);
        getSettings().setUseWideViewPort(true);
        // Appends the fixed suffix directly to the platform's default user agent, with no space
        // added between them.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + getUserAgentSuffix());

        registerBridges();
    }

    protected void registerBridges() {
        registerHandler("CMTJSCallNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                // The view's context must be a BaseActivity for this cast; the cast is made on
                // each call, not at construction.
                JsBridgeDispatcher.getInstance().dispatch((BaseActivity) getContext(), data, callback);
            }
        });
    }

    private String getUserAgentSuffix() {
        return "CMT-Android-User-801109";
    }

}
