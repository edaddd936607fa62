/*
 * Shows the user page in a bridge-enabled WebView and falls back to an error page with a reload
 * button when loading fails. onCreateView only looks up the two views. onActivityCreated then
 * wires the web and chrome listeners before the first load, so that load's callbacks are handled.
 * Every load sends identifying headers and registers the close, open and page JS handlers.
 * destroyWebView hands the view to a shared helper for teardown.
 */
package com.ixberel.dms_module.homepage.minefragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ixberel.base_module.baseactivity.BaseFragment;
import com.ixberel.base_module.config.ApiUrls;
import com.ixberel.base_module.util.AppUtil;
import com.ixberel.base_module.util.NetworkUtil;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.util.WebViewUtils;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.utils.ConfirmDialogHelper;
import com.ixberel.dms_module.jsbridge.UWebView;
import com.ixberel.dms_module.jsbridge.handlers.JsCloseWebviewHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsPageHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsOpenWebviewHandler;
import com.ixberel.dms_module.jsbridge.ProtocolRegistrar;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.widget.DialogWidgets;
import com.ixberel.js_bridge.BridgeWebViewClient;
import com.ixberel.js_bridge.WebChromeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我 fragment.
 */

public class MineFragment extends BaseFragment {

    private UWebView webView;
    private ErrorPage errorPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied; the fragment
        // manager attaches the returned view itself.
        View rootView = inflater.inflate(ResourceIds.LayoutRes.fragment_mine, null);
        webView = (UWebView) rootView.findViewById(ResourceIds.IdRes.web_view);
        errorPage = (ErrorPage) rootView.findViewById(ResourceIds.IdRes.data_view);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are set before loadWebPage so the first load's callbacks, including errors,
        // reach them.
        setupListeners();
        loadWebPage();
    }

    private void loadWebPage() {
        Map<String, String> headers = new HashMap<>();
        // The UUID comes from the user cache; these headers go only with this top-level request,
        // not with resources the page loads afterwards.
        headers.put("uuid", UserCache.getString(getActivity(), "UUID"));
        headers.put("deviceType", "Android");
        headers.put("version", AppUtil.getVersionName(getActivity()));
        webView.loadUrl(ApiUrls.getUserUrl(), headers);
        List<JsBridgeProcess> processes = new ArrayList<>();
        processes.add(new JsCloseWebviewHandler());
        processes.add(new JsOpenWebviewHandler());
        processes.add(new JsPageHandler());
        // Registration runs on every load, including each reload from the error page, each time
        // with a fresh list of the three handlers.
        ProtocolRegistrar.registerProtocols(processes);
    }


    private void setupListeners() {
        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes what onReceivedError did, showing the WebView again before the reload.
                errorPage.hide();
                webView.setVisibility(View.VISIBLE);
                loadWebPage();
            }
        });
        webView.setBridgeWebViewClientListener(new BridgeWebViewClient.BridgeWebViewClientListener() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) { //开始访问页面

            }

            @Override
            public void onPageFinished(WebView webView, String url) {//页面加载完毕
            }


            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Any reported error swaps the WebView for the load-error page; the connectivity
                // toast is added only when the activity is still attached and no network is
                // available.
                MineFragment.this.webView.setVisibility(View.GONE);
                errorPage.showLoadError();
                // Exceptions from the connectivity check or the toast are printed and swallowed so
                // they don't escape this callback.
                try {
                    if (getActivity() != null
                            && !NetworkUtil.isNetworkConnected(getActivity())) {
                        ToastUtils.show(getActivity(), ResourceIds.StringRes.net_work_conn_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops the load on any certificate error instead of
                // proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

            }
        });

        webView.setOnWebChromeClientListener(new WebChromeClient.WebChromeClientListener() {
            @Override
            public boolean onJsAlert(WebView view, final String url, String message, final JsResult result) {
                // A non-empty message is shown in a confirm dialog whose buttons do nothing, and
                // the alert is confirmed at once, not when a button is pressed, so the page
                // continues without waiting; an empty message cancels the alert and returns false.
                boolean handled = false;
                if (!StringUtils.isEmpty(message)) {
                    ConfirmDialogHelper.showDialog(getActivity(), "", message, new DialogWidgets.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                        }

                        @Override
                        public void onCancel(View v) {
                        }
                    });
                    //返回给js
                    result.confirm();
                    handled = true;
                } else {
                    result.cancel();
                }
                return handled;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                    android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning false reports that the file chooser was not handled here.
                return false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture, int requestCode) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called by HomepageActivity.onDestroy.
     */
    public void destroyWebView() {
        // Teardown goes through the shared helper with the current activity, which is null if the
        // fragment is already detached.
        WebViewUtils.destroyWebView(webView, getActivity());
    }
}
