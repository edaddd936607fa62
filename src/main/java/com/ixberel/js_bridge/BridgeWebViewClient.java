/*
 * Sits between BridgeWebView and the platform's page callbacks and forwards each one to an
 * optional listener. On its own it only re-injects the bridge when a page finishes. For URL
 * loading and SSL errors a present listener replaces the default handling. For the other events
 * the default runs first and the listener is told afterwards.
 */
package com.ixberel.js_bridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of {@link BridgeWebView}: puts the bridge into every loaded page and passes the
 * page events on to its listener.
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * The view whose injectBridge runs after each load; it is fixed at construction, so one client
     * serves one view.
     */
    private final BridgeWebView webView;
    /**
     * Null until setListener; while null, the events get only the platform's default handling.
     */
    private BridgeWebViewClientListener listener;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public void setListener(BridgeWebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            // The listener's answer wins outright: true keeps the WebView from loading the URL,
            // and false lets it load.
            return listener.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished page, with or without a listener, and before the listener hears
        // of it, since a newly loaded page does not keep the script of the page before.
        webView.injectBridge();
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (listener != null) {
            // super is skipped here, so the listener must itself settle the handler by calling
            // proceed or cancel; without a listener the platform default cancels the load.
            listener.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (listener != null) {
            listener.onReceivedHttpError(view, request, errorResponse);
        }
    }

    public interface BridgeWebViewClientListener {

        void onPageStarted(WebView view, String url, Bitmap favicon);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }
}
