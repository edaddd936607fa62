package com.ixberel.js_bridge;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The chrome client of {@link BridgeWebView}: file choosers and JS dialogs go to its listener.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    private WebChromeClientListener listener;

    public void setListener(WebChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (listener != null) {
            return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Called by the WebView of API 16-20 for an input of type file.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (listener != null) {
            listener.openFileChooser(uploadMsg, acceptType, capture, 0);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (listener != null && listener.onJsConfirm(view, url, message, result)) {
            return true;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (listener != null && listener.onJsAlert(view, url, message, result)) {
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    public interface WebChromeClientListener {

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  android.webkit.WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture, int requestCode);

        /** @return true when the listener handled the dialog and will answer the result */
        default boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        /** @return true when the listener handled the dialog and will answer the result */
        default boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;
        }
    }
}
