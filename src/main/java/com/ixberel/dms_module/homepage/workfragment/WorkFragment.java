/*
 * Shows a remote page in a UWebView and swaps in an ErrorPage when loading fails. After the view
 * is inflated, onActivityCreated installs the client listeners first and then loads the base URL
 * with uuid, device type and version values. It then registers three JS bridge protocol handlers.
 * The error page's reload button brings back the web view and repeats the whole load. The hosting
 * activity calls destroyWebView from its own onDestroy.
 */
package com.ixberel.dms_module.homepage.workfragment;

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
import com.ixberel.base_module.util.log.Logger;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.jsbridge.ProtocolRegistrar;
import com.ixberel.dms_module.jsbridge.UWebView;
import com.ixberel.dms_module.jsbridge.handlers.JsCloseWebviewHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsPageHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsOpenWebviewHandler;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.utils.ConfirmDialogHelper;
import com.ixberel.dms_module.widget.DialogWidgets;
import com.ixberel.js_bridge.BridgeWebViewClient;
import com.ixberel.js_bridge.WebChromeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 今日工作界面
 */

public class WorkFragment extends BaseFragment {
    private UWebView webView;

    private ErrorPage errorPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and returned unattached. Both child lookups below depend on
        // this layout containing web_view and data_view.
        View view = inflater.inflate(ResourceIds.LayoutRes.fragment_business, null);
        webView = (UWebView) view.findViewById(ResourceIds.IdRes.web_view);
        errorPage=(ErrorPage) view.findViewById(ResourceIds.IdRes.data_view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are installed before the first load, so errors from that load already reach
        // the error page.
        setupListeners();
        loadWebView();

    }

    private void loadWebView() {
        Map<String,String> map=new HashMap<>();
        // The UUID is read from UserCache again on every load, including reloads from the error
        // page.
        map.put("uuid", UserCache.getString(getActivity(), "UUID"));
        map.put("deviceType","Android");
        map.put("version",AppUtil.getVersionName(getActivity()));
        Logger.error("loadWebView",""+ApiUrls.getBaseUrl());
        webView.loadUrl(ApiUrls.getBaseUrl(),map);
        // A new handler list is registered on every call, so each reload registers the protocols
        // again.
        List<JsBridgeProcess> processList = new ArrayList<>();
        processList.add(new JsCloseWebviewHandler());
        processList.add(new JsOpenWebviewHandler());
        processList.add(new JsPageHandler());
        ProtocolRegistrar.registerProtocols(processList);

    }

    private void setupListeners() {
        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.setVisibility(View.VISIBLE);
                errorPage.hide();
                loadWebView();
            }
        });
        webView.setBridgeWebViewClientListener(new BridgeWebViewClient.BridgeWebViewClientListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false leaves every URL to be loaded inside the web view itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the web view and shows the error page. The offline toast
                // appears only while the fragment has an activity and the network is down.
                webView.setVisibility(View.GONE);
                errorPage.showLoadError();
                try {
                    if(getActivity()!=null&&!NetworkUtil.isNetworkConnected(getActivity()))
                        ToastUtils.show(getActivity(), ResourceIds.StringRes.net_work_conn_failed);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }
        });
        webView.setOnWebChromeClientListener(new WebChromeClient.WebChromeClientListener() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A non-empty message is shown in a confirm dialog whose buttons do nothing. The
                // JS result is confirmed at once, so the script continues without waiting for the
                // user. An empty message cancels the result and returns false.
                if(!StringUtils.isEmpty(message)){
                    ConfirmDialogHelper.showDialog(getActivity(), "", message, new DialogWidgets.ConfirmListener() {
                        @Override
                        public void onCancel(View v) {
                        }

                        @Override
                        public void onConfirm(View v) {
                        }
                    });
                    result.confirm();
                    return true;
                }else {
                    result.cancel();
                    return false;
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture, int type) {

            }
        });


    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Called by HomepageActivity.onDestroy. It passes the current activity along with the web view
     * to WebViewUtils.
     */
    public void destroyWebView(){
        WebViewUtils.destroyWebView(webView,getActivity());
    }
}
