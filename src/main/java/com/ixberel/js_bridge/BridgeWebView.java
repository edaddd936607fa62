package com.ixberel.js_bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that carries calls from the page to native handlers registered by name.
 * <p>
 * After each page load it defines {@code window.WebViewJavascriptBridge} in the page and fires the
 * document event {@code WebViewJavascriptBridgeReady}. The page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, function (answer) {...})}; the call reaches
 * the handler registered under {@code name} on the main thread, with the data as a string, and
 * the handler's {@link CallBackFunction} answer goes back to the page's function.
 */
public class BridgeWebView extends WebView {

    /** The name under which the page reaches {@link JsInterface}. */
    public static final String JS_INTERFACE_NAME = "JsBridgeNative";

    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},"
            + "callHandler:function(name,data,callback){"
            + "var id='';"
            + "if(typeof callback==='function'){id='cb_'+(++seq)+'_'+new Date().getTime();callbacks[id]=callback;}"
            + "if(typeof data!=='string'){data=JSON.stringify(data);}"
            + "window." + JS_INTERFACE_NAME + ".send(name,data,id);},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeWebViewClient bridgeWebViewClient;
    private WebChromeClient chromeClient;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bridgeWebViewClient = new BridgeWebViewClient(this);
        chromeClient = new WebChromeClient();
        setWebViewClient(bridgeWebViewClient);
        setWebChromeClient(chromeClient);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    public void setBridgeWebViewClientListener(BridgeWebViewClient.BridgeWebViewClientListener listener) {
        bridgeWebViewClient.setListener(listener);
    }

    public void setOnWebChromeClientListener(WebChromeClient.WebChromeClientListener listener) {
        chromeClient.setListener(listener);
    }

    /**
     * Defines the page's side of the bridge; the client calls it when a page has loaded.
     */
    void injectBridge() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    private void deliver(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                respond(callbackId, answer);
            }
        });
    }

    private void respond(String callbackId, String answer) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        final String script = "window.WebViewJavascriptBridge._handleResponse("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer == null ? "" : answer) + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /**
     * The object the page calls; its calls come on a WebView thread and are handled on the main one.
     */
    public class JsInterface {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(handlerName, data, callbackId);
                }
            });
        }
    }
}
