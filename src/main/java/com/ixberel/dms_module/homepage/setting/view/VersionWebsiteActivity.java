/*
 * Shows the version description page in a UWebView, using the url and title passed as the
 * "version_url" and "native_title" extras. Every page load carries uuid, deviceType and version
 * values, and the JS bridge gets its two protocol handlers registered. A load error swaps the web
 * view for an ErrorPage whose reload button repeats the load with the last recorded http url.
 */
package com.ixberel.dms_module.homepage.setting.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.AppUtil;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.util.WebViewUtils;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.dms_module.ResourceIds.IdRes;
import com.ixberel.dms_module.ResourceIds.LayoutRes;
import com.ixberel.dms_module.jsbridge.ProtocolRegistrar;
import com.ixberel.dms_module.jsbridge.UWebView;
import com.ixberel.dms_module.jsbridge.handlers.JsNavigateProtocol;
import com.ixberel.dms_module.jsbridge.handlers.JsCloseWebviewHandler;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.utils.ConfirmDialogHelper;
import com.ixberel.dms_module.widget.DialogWidgets;
import com.ixberel.js_bridge.BridgeWebViewClient;
import com.ixberel.js_bridge.WebChromeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionWebsiteActivity extends BaseActivity {

    private UWebView webView;
    private CommonTitleBarLayout titleBar;

    private String url;
    private String nativeTitle;
    private ErrorPage errorPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_version_website);
        // Extras must be read before loadPage, and views must be found before listeners are
        // attached to them.
        readIntentExtras();
        initViews();
        bindListeners();
        loadPage();
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("version_url");
        nativeTitle = getIntent().getStringExtra("native_title");
    }

    private void initViews() {
        webView = (UWebView) findViewById(IdRes.web_view);
        titleBar = (CommonTitleBarLayout) findViewById(IdRes.title_bar);
        errorPage = (ErrorPage) findViewById(IdRes.data_view);
    }

    private void bindListeners() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VersionWebsiteActivity.this.finish();
            }
        });

        webView.setBridgeWebViewClientListener(new BridgeWebViewClient.BridgeWebViewClientListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                    VersionWebsiteActivity.this.url = url;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!StringUtils.isEmpty(nativeTitle)) {
                    titleBar.setTitleText(nativeTitle);
                } else if (!StringUtils.isEmpty(view.getTitle())) {
                    titleBar.setTitleText(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Hides the web view behind the error page, and the reload click reverses both.
                // Exceptions here are only logged.
                try {
                    errorPage.showLoadError();
                    VersionWebsiteActivity.this.webView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Do not load pages whose certificate fails validation
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                                            WebResourceResponse webResourceResponse) {

            }
        });

        webView.setOnWebChromeClientListener(new WebChromeClient.WebChromeClientListener() {

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                if (!StringUtils.isEmpty(message)) {
                    ConfirmDialogHelper.showDialog(VersionWebsiteActivity.this, "", message, new DialogWidgets.ConfirmListener() {
                        @Override
                        public void onCancel(View v) {
                        }

                        @Override
                        public void onConfirm(View v) {
                        }
                    });
                    result.confirm();
                    return true;
                } else {
                    result.cancel();
                }
                return false;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture, int requestCode) {

            }
        });

        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.setVisibility(View.VISIBLE);
                errorPage.hide();

                Map<String, String> params = new HashMap<>();
                params.put("uuid", UserCache.getString(VersionWebsiteActivity.this, "UUID"));
                params.put("deviceType", "Android");
                params.put("version", AppUtil.getVersionName(VersionWebsiteActivity.this));

                webView.loadUrl(url, params);
            }
        });
    }

    private void loadPage() {

        // With an empty url nothing is loaded, but the bridge protocols are still registered. The
        // uuid, deviceType and version map goes to UWebView.loadUrl together with the url.
        if (!StringUtils.isEmpty(url)) {
            Map<String, String> params = new HashMap<>();
            params.put("uuid", UserCache.getString(this, "UUID"));
            params.put("deviceType", "Android");
            params.put("version", AppUtil.getVersionName(this));
            webView.loadUrl(url, params);
        }
        // JsCloseWebviewHandler and JsNavigateProtocol are registered through ProtocolRegistrar on
        // every creation of this screen.
        List<JsBridgeProcess> processes = new ArrayList<>();
        processes.add(new JsCloseWebviewHandler());
        processes.add(new JsNavigateProtocol());
        ProtocolRegistrar.registerProtocols(processes);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down via WebViewUtils before the base class's onDestroy runs.
        WebViewUtils.destroyWebView(webView, this);
        super.onDestroy();
    }
}
