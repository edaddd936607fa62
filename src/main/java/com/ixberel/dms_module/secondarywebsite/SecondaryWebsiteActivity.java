/*
 * Hosts a bridge-enabled WebView that shows a URL from the launching intent, sends uuid,
 * deviceType and version headers, and registers the JS bridge handlers on each load. Page-driven
 * state sits in public fields and setters (pageConfig, backAction, rightButtonType, shareBean,
 * pendingShareAction, pendingSaveMode, downloadUrl, bridgeCallback, resultType), which the back
 * key, title-bar buttons, permission results and activity results read later. A file input in the
 * page opens a camera/gallery chooser, and its ValueCallback stays pending until onActivityResult
 * or a cancel or denial answers it with a Uri or null. Image saving and sharing go through
 * ImageLoadTask or a direct bitmap load, covered by one shared loading dialog.
 */
package com.ixberel.dms_module.secondarywebsite;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.util.AppUtil;
import com.ixberel.base_module.util.BitmapUtils;
import com.ixberel.base_module.util.ImageSaver;
import com.ixberel.base_module.util.NetworkUtil;
import com.ixberel.base_module.util.PermissionHelper;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.base_module.util.WebViewUtils;
import com.ixberel.base_module.util.log.Logger;
import com.ixberel.base_module.view.toast.ToastUtils;
import com.ixberel.base_module.widget.CommonTitleBarLayout;
import com.ixberel.base_module.widget.ErrorPage;
import com.ixberel.dms.wxapi.WXEntryActivity;
import com.ixberel.dms_module.ResourceIds;
import com.ixberel.dms_module.homepage.view.HomepageActivity;
import com.ixberel.dms_module.jsbridge.ProtocolRegistrar;
import com.ixberel.dms_module.jsbridge.UWebView;
import com.ixberel.dms_module.jsbridge.handlers.JsNavigateProtocol;
import com.ixberel.dms_module.jsbridge.handlers.JsBackModalHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsBackPageHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsBaseInfoHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsCloseWebviewHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsHeaderIconHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsOpenWebviewHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsHeaderHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsShareHandler;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.secondarywebsite.http.ContentPublishCall;
import com.ixberel.dms_module.secondarywebsite.http.ContentPublishRequest;
import com.ixberel.dms_module.secondarywebsite.http.ContentPublishResult;
import com.ixberel.dms_module.utils.ConfirmDialogHelper;
import com.ixberel.dms_module.utils.ImageUtils;
import com.ixberel.dms_module.widget.CancelableSelectDialog;
import com.ixberel.dms_module.widget.DialogWidgets;
import com.ixberel.dms_module.widget.OnResultSelectedListener;
import com.ixberel.js_bridge.BridgeWebViewClient;
import com.ixberel.js_bridge.CallBackFunction;
import com.ixberel.js_bridge.WebChromeClient;
import com.ixberel.share_module.bean.ShareBean;
import com.ixberel.takephoto.manager.TakePhotoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondaryWebsiteActivity extends BaseActivity {

    private UWebView webView;
    private CommonTitleBarLayout titleBar;
    private String currentUrl;
    private ErrorPage errorPage;
    private boolean fromNotification;
    /**
     * Read from the intent with -1 as the default when missing, and sent unchanged in the
     * publishContent request.
     */
    public Integer publishId;

    /**
     * Called from onActivityResult with a JSON object {"type": resultType} when the share activity
     * returns result code 1; dropped in onDestroy.
     */
    public CallBackFunction bridgeCallback;
    public int resultType;
    /**
     * Set by onShowFileChooser and answered once in handleChooserResult, or with null in
     * resetFileCallbacks, then cleared so it is never answered twice.
     */
    public  ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Single-Uri callback from the older openFileChooser path; answered on API levels below 21 in
     * handleChooserResult.
     */
    private ValueCallback<Uri> uploadCallback;
    private CancelableSelectDialog chooserDialog;
    /**
     * When non-empty, it takes priority over backAction in onBackPressed.
     */
    private JSONObject pageConfig;
    /**
     * -100 marks it as unset; onBackPressed acts on 0, -1, 1 and 3 and ignores any other value.
     */
    public int backAction = -100;
    /**
     * -1 until setRightButtonType runs; the right button goes home for 1 and shares for 2, and
     * does nothing for other values while shareBean is set.
     */
    private int rightButtonType = -1;
    public ShareBean shareBean;//分享数据
    /**
     * Non-null while a remote share image is downloading, which makes shareToWeChat ignore further
     * taps until onLoadFinished clears it.
     */
    private ImageLoadTask imageShareTask;
    public int pendingShareAction;//ShareAction(0 no share , 1 share)
    /**
     * After storage permission is granted with pendingShareAction 0, 1 selects startImageDownload
     * and 2 selects saveLocalImage.
     */
    public int pendingSaveMode;
    public String downloadUrl;
    public ImageLoadTask downloadTask;
    /**
     * One dialog shared by every load path; see showLoading and hideLoading.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_second_website);
        // Must run before loadWebPage because it fills currentUrl, and findViews must run before
        // setListeners because the listeners attach to those views.
        readIntent(getIntent());
        findViews();
        setListeners();
        loadWebPage();
        // The publish request is sent only when the intent says the screen was opened from a
        // notification.
        if (fromNotification) {
            publishContent();
        }
    }

    /**
     * 接收intent携带过来的数据,并做相应的处理
     */
    private void readIntent(Intent intent) {
        //接收到跳转指定URL界面的请求
        currentUrl = intent.getStringExtra("m_second_website");
        publishId = intent.getIntExtra("publishId", -1);
        fromNotification = intent.getBooleanExtra("from_notification", false);
        if (!StringUtils.isEmpty(currentUrl) && !currentUrl.startsWith("http")) {
            currentUrl = "http://" + currentUrl;
        }
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        webView = (UWebView) findViewById(ResourceIds.IdRes.web_view);
        titleBar = (CommonTitleBarLayout) findViewById(ResourceIds.IdRes.title_bar);
        errorPage = (ErrorPage) findViewById(ResourceIds.IdRes.data_view);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no share data the right button always goes home, whatever rightButtonType
                // is.
                if (shareBean == null) {
                    goHomepage();
                    return;
                }
                if (rightButtonType == 1) {
                    goHomepage();
                } else if (rightButtonType == 2) {
                    shareToWeChat();
                }
            }
        });
        webView.setBridgeWebViewClientListener(new BridgeWebViewClient.BridgeWebViewClientListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each http(s) navigation is stored as currentUrl, so the error page's reload
                // button reloads the last page reached. Returning false lets the WebView load the
                // URL itself.
                Logger.error("shouldOverrideUrlLoading", "shouldOverrideUrlLoading-->" + url);
                if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                    currentUrl = url;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The title bar changes only when the page title is non-empty and differs from
                // that literal; otherwise the previous title stays.
                if (StringUtils.isEmpty(view.getTitle()) == false && "MMCMDMS".equals(view.getTitle()) == false) {
                    titleBar.setTitleText(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView is hidden behind the error page, and the toast
                // appears only when there is no network connection.
                try {
                    errorPage.showLoadError();
                    webView.setVisibility(View.GONE);
                    if (!NetworkUtil.isNetworkConnected(SecondaryWebsiteActivity.this)) {
                        ToastUtils.show(SecondaryWebsiteActivity.this, ResourceIds.StringRes.net_work_conn_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with a certificate error never
                // shows.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }

        });
        webView.setOnWebChromeClientListener(new WebChromeClient.WebChromeClientListener() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // For a non-empty message a native confirm dialog answers the JsResult through its
                // buttons, and true tells the WebView the dialog is handled. An empty message
                // cancels the result at once and returns false.
                if (StringUtils.isEmpty(message) == false) {
                    ConfirmDialogHelper.showDialog(SecondaryWebsiteActivity.this,
                            "",
                            message,
                            new DialogWidgets.ConfirmListener() {
                                @Override
                                public void onConfirm(View parent) {
                                    result.confirm();
                                }

                                @Override
                                public void onCancel(View parent) {
                                    result.cancel();
                                }
                            });
                    return true;
                } else {
                    result.cancel();
                }
                return false;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams params) {
                // Returning true commits this activity to answering the callback later, through
                // handleChooserResult or resetFileCallbacks.
                fileChooserCallback = filePathCallback;
                showImageChooser();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture, int requestCode) {
                uploadCallback = uploadMsg;
                showImageChooser();
            }
        });
        errorPage.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the WebView and reloads currentUrl, which may be the last page
                // navigated to and not the URL the intent gave.
                webView.setVisibility(View.VISIBLE);
                errorPage.hide();
                loadWebPage();
            }
        });
    }

    /**
     * 跳转指定的URL界面
     */
    private void loadWebPage() {
        // With an empty URL nothing loads, but the bridge handlers are still registered below.
        // That happens on every call: from onCreate, the reload button and onNewIntent.
        if (!StringUtils.isEmpty(currentUrl)) {
            Map<String, String> extraHeaders = new HashMap<>();
            // The uuid comes from UserCache under the "UUID" key, and version is the app's version
            // name.
            extraHeaders.put("uuid", UserCache.getString(this, "UUID"));
            extraHeaders.put("deviceType", "Android");
            extraHeaders.put("version", AppUtil.getVersionName(this));
            webView.loadUrl(currentUrl, extraHeaders);
        }
        //注册h5交互接口
        List<JsBridgeProcess> processes = new ArrayList<>();
        processes.add(new JsCloseWebviewHandler());
        processes.add(new JsOpenWebviewHandler());
        processes.add(new JsNavigateProtocol());
        processes.add(new JsShareHandler());
        processes.add(new JsHeaderHandler());
        processes.add(new JsBackModalHandler());
        processes.add(new JsBackPageHandler());
        processes.add(new JsHeaderIconHandler());
        processes.add(new JsBaseInfoHandler());
        ProtocolRegistrar.registerProtocols(processes);
    }

    /**
     * 加载图片并保存到相册
     */
    public void saveLocalImage() {
        // Does nothing when downloadUrl is empty. runOnUiThread runs the block at once when called
        // on the UI thread and otherwise posts it there, so loadBitmap always runs on the UI
        // thread. A null bitmap and a failed gallery save both show the failure toast, and the
        // loading dialog is hidden in every branch.
        if (!StringUtils.isEmpty(downloadUrl)) {
            showLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtils.loadBitmap(downloadUrl);
                    if (bitmap != null) {
                        if (ImageUtils.saveToGallery(SecondaryWebsiteActivity.this, bitmap)) {
                            ToastUtils.show(getApplicationContext(), "下载成功");
                        } else {
                            ToastUtils.show(getApplicationContext(), "下载失败");
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), "下载失败");
                    }
                    hideLoading();
                }
            });
        }
    }

    /**
     * 检查权限
     *
     * @return true : 权限允许; false :权限被拒绝
     */
    public boolean checkStoragePermission() {
        // Below API 23 storage access is granted at install time, so the method returns true. On
        // 23+ a missing permission is requested with code 19 and false is returned; the answer
        // arrives in onRequestPermissionsResult, which resumes the save or share from
        // pendingShareAction and pendingSaveMode.
        boolean hasPermission = true;
        //6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper permissionHelper = PermissionHelper.of(this);
            if (!permissionHelper.hasAllPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 19);
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    /**
     * 下载图片并保存到相册
     */
    public void startImageDownload() {
        // A new task is built on each call. Its callback saves the image and shows the result
        // toast, hides the dialog, then drops the reference so onDestroy finds nothing left to
        // cancel.
        downloadTask = new ImageLoadTask(new ImageLoadTask.ImageLoadCallback() {
            @Override
            public void onLoadStart() {
                showLoading();
            }

            @Override
            public void onLoadFinished(Bitmap value) {
                if (value != null && ImageUtils.saveToGallery(SecondaryWebsiteActivity.this, value)) {
                    ToastUtils.show(getApplicationContext(), "下载成功");
                } else {
                    ToastUtils.show(getApplicationContext(), "下载失败");
                }
                hideLoading();
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                    downloadTask = null;
                }
            }
        });
        downloadTask.execute(downloadUrl);
    }

    /**
     * 分享到微信
     */
    public void shareToWeChat() {
        // shareBean must be non-null here; the title-bar path checks this before calling.
        if (!StringUtils.isEmpty(shareBean.imgUrl)) {
            // An imgUrl that does not start with "http" is loaded through BitmapUtils and saved
            // with ImageSaver. imgUrl is replaced by the saved path before the share activity
            // starts with request code 43125, and a failed load shows a toast and starts no share.
            if (!shareBean.imgUrl.startsWith("http")) {
                showLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = BitmapUtils.loadBitmap(shareBean.imgUrl);
                        if (bitmap != null) {
                            String path = ImageSaver.saveBitmap(bitmap);
                            shareBean.imgUrl = path;
                            Intent intent = new Intent(SecondaryWebsiteActivity.this, WXEntryActivity.class);
                            intent.putExtra("shareBean", shareBean);
                            startActivityForResult(intent, 43125);
                        } else {
                            ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.share_failed_text));
                        }
                        hideLoading();
                    }
                });
            } else {
                // An http image is downloaded through ImageLoadTask, and taps made while a
                // download runs are ignored.
                if (imageShareTask == null) {
                    imageShareTask = new ImageLoadTask(new ImageLoadTask.ImageLoadCallback() {
                        @Override
                        public void onLoadStart() {
                            showLoading();
                        }

                        @Override
                        public void onLoadFinished(Bitmap value) {
                            // The share starts even when the download fails; imgUrl is then null,
                            // and imgDrawable is set to the launcher icon either way.
                            hideLoading();
                            String path = null;
                            if (value != null) {
                                path = ImageSaver.saveBitmap(value);
                            }
                            shareBean.imgUrl = path;
                            shareBean.imgDrawable = ResourceIds.MipmapRes.ic_launcher;
                            Intent intent = new Intent(SecondaryWebsiteActivity.this, WXEntryActivity.class);
                            intent.putExtra("shareBean", shareBean);
                            startActivityForResult(intent, 43125);
                            if (imageShareTask != null) {
                                imageShareTask.cancel(true);
                                imageShareTask = null;
                            }
                        }
                    });
                    imageShareTask.execute(shareBean.imgUrl);
                }
            }
        } else {
            // An empty image URL, remote or local, ends in the data-exception toast.
            ToastUtils.show(getApplicationContext(), ResourceIds.StringRes.share_data_exception);
        }
    }

    /**
     * 按键监听
     */
    @Override
    public void onBackPressed() {
        // Closes any open chooser first, which also answers a pending file callback with null.
        dismissChooser();
        // Precedence: a non-empty pageConfig wins, then a backAction that has been set, then plain
        // goBackOrFinish. With a msg, confirming finishes when isClose is true and otherwise goes
        // back; a missing isClose reads as false, and cancel does nothing. Without a msg, isClose
        // is ignored.
        if (null != pageConfig && !pageConfig.isEmpty()) {
            String confirmContent = pageConfig.getString("msg");
            final boolean isClose = pageConfig.getBooleanValue("isClose");
            if (!StringUtils.isEmpty(confirmContent)) {
                ConfirmDialogHelper.showDialog(this,
                        "",
                        confirmContent,
                        new DialogWidgets.ConfirmListener() {
                            @Override
                            public void onConfirm(View parent) {
                                if (isClose) {
                                    finish();
                                } else {
                                    goBackOrFinish();
                                }
                            }

                            @Override
                            public void onCancel(View parent) {

                            }
                        });
            } else {
                goBackOrFinish();
            }
        } else if (backAction != -100) {
            // 0 goes back or finishes, -1 finishes, 1 and 3 go home, and other values make the
            // back key do nothing.
            switch (backAction) {
                case 0:
                    goBackOrFinish();
                    break;
                case -1:
                    finish();
                    break;
                case 1:
                case 3:
                    goHomepage();
                    break;
                default:
                    break;
            }
        } else {
            goBackOrFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the pending download tasks are cancelled.
        WebViewUtils.destroyWebView(webView, this);
        /*需要取消所有网络请求*/
        cancelTasks(imageShareTask, downloadTask);
        if (bridgeCallback != null) {
            bridgeCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Skips null and already-cancelled tasks; calling it with no arguments does nothing.
     */
    private void cancelTasks(AsyncTask... asyncTasks) {
        if (asyncTasks != null && asyncTasks.length > 0) {
            for (AsyncTask task : asyncTasks) {
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 43125 matches the request code shareToWeChat uses. Only result code 1 is reported to
            // the page, e.g. resultType 2 sends "{\"type\":2}"; any other request code goes to the
            // chooser handling. Exceptions thrown here are caught and printed.
            if (requestCode == 43125) {
                if (resultCode == 1) {
                    org.json.JSONObject object = new org.json.JSONObject();
                    object.put("type", resultType);
                    bridgeCallback.onCallBack(object.toString());
                }
            } else {
                handleChooserResult(requestCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择照片
     */
    private void handleChooserResult(int requestCode, Intent intent) {
        // A gallery pick answers the array callback on API 21+ and the single-Uri callback below
        // that. A result with no data answers both pending callbacks with null.
        if (requestCode == TakePhotoManager.REQUEST_GALLERY) {
            if (intent != null && intent.getData() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(new Uri[]{intent.getData()});
                        fileChooserCallback = null;
                    }
                } else {
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(intent.getData());
                        uploadCallback = null;
                    }
                }
            } else {
                resetFileCallbacks();
            }
            return;
        }
        // For the camera, the photo path comes from TakePhotoManager, and an empty path answers
        // both callbacks with null. Request codes other than gallery and camera are ignored.
        if (requestCode == TakePhotoManager.REQUEST_CAMERA) {
            String path = TakePhotoManager.getInstance().getImagePath();
            if (StringUtils.isEmpty(path)) {
                resetFileCallbacks();
                return;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (fileChooserCallback != null && !StringUtils.isEmpty(path)) {
                    Uri[] results = new Uri[]{Uri.fromFile(new File(path))};
                    fileChooserCallback.onReceiveValue(results);
                    fileChooserCallback = null;
                }
            } else {
                if (uploadCallback != null && !StringUtils.isEmpty(path)) {
                    uploadCallback.onReceiveValue(Uri.fromFile(new File(path)));
                    uploadCallback = null;
                }
            }
        }
    }

    /**
     * 重置选择回调
     */
    private void resetFileCallbacks() {
        // Null is how a cancelled file choice is reported to the page. Each callback is cleared
        // right after so it is not answered a second time.
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For gallery or camera permission, a denial answers the pending callbacks with null and
        // shows a toast, and a grant opens the gallery or camera directly.
        if (requestCode == TakePhotoManager.REQUEST_GALLERY_PERMISSION) {
            if (!TakePhotoManager.getInstance().hasAllGranted(grantResults)) {
                resetFileCallbacks();
                ToastUtils.show(getApplicationContext(), ResourceIds.StringRes.fx_notifyMsg);
            } else {
                TakePhotoManager.getInstance().openGallery(this);
            }
        } else if (requestCode == TakePhotoManager.REQUEST_CAMERA_PERMISSION) {
            if (!TakePhotoManager.getInstance().hasAllGranted(grantResults)) {
                resetFileCallbacks();
                ToastUtils.show(getApplicationContext(), ResourceIds.StringRes.fx_notifyMsg);
            } else {
                TakePhotoManager.getInstance().openCamera(this, true);
            }
        } else switch (requestCode) {
            // Codes 0 and 19, where 19 is the request from checkStoragePermission. On denial a
            // pending share still runs and a pending save only shows a toast. On grant,
            // pendingShareAction 0 picks the save path from pendingSaveMode (1 or 2) and 1 shares;
            // other values do nothing.
            case 0:
            case 19:
                if (!TakePhotoManager.getInstance().hasAllGranted(grantResults)) {
                    if (1 == pendingShareAction) {
                        shareToWeChat();
                    } else if (pendingShareAction == 0) {
                        ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.fx_notifyMsg));
                    }
                } else {
                    if (pendingShareAction == 0) {
                        if (pendingSaveMode == 1) {
                            startImageDownload();
                        } else if (pendingSaveMode == 2) {
                            saveLocalImage();
                        }
                    } else if (1 == pendingShareAction) {
                        shareToWeChat();
                    }
                }
                break;
            // Any other request code is handled like a denied storage request.
            default:
                if (1 == pendingShareAction) {
                    shareToWeChat();
                } else if (pendingShareAction == 0) {
                    ToastUtils.show(getApplicationContext(), getString(ResourceIds.StringRes.fx_notifyMsg));
                }
                break;
        }
    }

    /**
     * 相册选择器
     */
    private void showImageChooser() {
        // Labels are added camera first, then gallery, so position 0 opens the camera and position
        // 1 the gallery; other positions do nothing.
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(getString(ResourceIds.StringRes.camera));
        imgs.add(getString(ResourceIds.StringRes.gallery));
        chooserDialog = new CancelableSelectDialog(this,
                imgs,
                100,
                new OnResultSelectedListener() {
                    @Override
                    public void onResultSelected(int position, String content, ArrayList<String> resetList, int clickId) {
                        switch (position) {
                            case 0:
                                TakePhotoManager.getInstance().openCamera(SecondaryWebsiteActivity.this, true);
                                break;
                            case 1:
                                TakePhotoManager.getInstance().openGallery(SecondaryWebsiteActivity.this);
                                break;
                        }
                    }
                });
        // The cancel listener and the back key both go through dismissChooser to answer the
        // pending callbacks with null. The key listener returns false, so the dialog still handles
        // the back key itself.
        chooserDialog.show();
        chooserDialog.setCancelListener(new CancelableSelectDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dismissChooser();
            }
        });
        //点击手机上返回键
        chooserDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismissChooser();
                }
                return false;
            }
        });
    }

    /**
     * 取消图片选择Dialog
     */
    private void dismissChooser() {
        // Callbacks are reset only when the dialog is still showing. When it is not, pending
        // callbacks stay for handleChooserResult to answer.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            chooserDialog.dismiss();
            resetFileCallbacks();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // type_notification 110 only reloads the current URL and keeps the old intent data.
            // Any other intent replaces the URL, publishId and notification flag, then reloads and
            // may publish.
            int extra = intent.getIntExtra("type_notification", -1);
            if (extra == 110) {
                loadWebPage();
                return;
            }
            readIntent(intent);
            loadWebPage();
            if (fromNotification) {
                publishContent();
            }
        }
    }

    /**
     * 请求内容发布接口
     */
    private void publishContent() {
        // The request carries the uid from UserCache under "userId" together with publishId. Its
        // loading indicator is turned off, and the result handler is empty, so the response
        // changes nothing on screen.
        ContentPublishRequest request = new ContentPublishRequest();
        request.uid = UserCache.getLong(this, "userId");
        request.publishId = publishId;
        ContentPublishCall call = new ContentPublishCall(this, request);
        call.setShowLoading(false);
        new RequestExecutor().executeRequest(call, new HttpSubscriber() {
            public void onNext(Object result) {
                handleResult((ContentPublishResult) result);
            }

            public void handleResult(ContentPublishResult result) {
            }
        });
    }

    /**
     * 跳转首页
     */
    private void goHomepage() {
        Intent intent = new Intent(SecondaryWebsiteActivity.this, HomepageActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing homepage instance in the
        // task, and this activity is finished as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 设置页面配置
     */
    public void setPageConfig(JSONObject pageConfig) {
        this.pageConfig = pageConfig;
    }

    /**
     * 返回后退 或者关闭当前界面
     */
    public void goBackOrFinish() {
        // Before going back in history, the WebView or the error page is shown depending on
        // connectivity. With no history the activity finishes.
        if (webView.canGoBack()) {
            //是否有网络
            if (NetworkUtil.isNetworkConnected(this)) {
                webView.setVisibility(View.VISIBLE);
                errorPage.hide();
            } else {
                webView.setVisibility(View.GONE);
                errorPage.showLoadError();
            }
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 设置标题是否可见
     *
     * @param visible 是否可见
     * @param title   标题
     */
    public void setTitleVisible(boolean visible, String title) {
        // Hiding keeps the old title text; showing sets the new text before making the bar
        // visible.
        if (visible) {
            titleBar.setTitleText(title);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右按钮类别
     */
    public void setRightButtonType(int type) {
        rightButtonType = type;
        // 2 shows the share icon and 1 the home icon. 0 only makes the button visible without
        // changing its image, and other values are stored without touching the bar. The click
        // handler in setListeners branches on the same stored value.
        switch (type) {
            case 2:
                titleBar.setRightImageResource(ResourceIds.DrawableRes.icon_share);
                break;
            case 1:
                titleBar.setRightImageResource(ResourceIds.DrawableRes.back_home_img);
                break;
            case 0:
                titleBar.setRightImgBtnVisible(View.VISIBLE);
                break;
        }
    }

    private void showLoading() {
        // A new dialog is created only when none is showing, so overlapping loads don't stack
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ProgressDialog.show(this, null, null);
        }
    }

    private void hideLoading() {
        // The reference is kept after dismissing; the next showLoading sees it not showing and
        // creates a fresh dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
