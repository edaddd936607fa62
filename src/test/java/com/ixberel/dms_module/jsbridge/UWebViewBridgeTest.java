/*
 * Drives the web view's JavaScript bridge end to end. A message is handed to the JS interface the
 * page would call, the main looper is idled so dispatch runs, and the script the view evaluates in
 * reply is inspected. setUp registers the base-info and close-webview handlers through
 * ProtocolRegistrar before each test; the second test also registers its own protocol on the
 * JsBridgeDispatcher singleton. The tests cover a handler's reply format, how parameters reach a
 * handler, the silent ignoring of an unknown protocol, and closing the activity.
 */
package com.ixberel.dms_module.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms_module.jsbridge.handlers.JsBaseInfoHandler;
import com.ixberel.dms_module.jsbridge.handlers.JsCloseWebviewHandler;
import com.ixberel.dms_module.jsbridge.jsprotocol.JsBridgeProcess;
import com.ixberel.dms_module.utils.DeviceIdHelper;
import com.ixberel.js_bridge.BridgeWebView;
import com.ixberel.js_bridge.CallBackFunction;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UWebViewBridgeTest {

    /**
     * Every reply is evaluated as a call with this prefix and the callback id "cb_1" that
     * pageSends always uses. The answer follows as a JavaScript string literal, and two characters
     * close the call.
     */
    private static final String RESPONSE_CALL = "window.WebViewJavascriptBridge._handleResponse(\"cb_1\",";

    private BaseActivity activity;
    private UWebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        webView = new UWebView(activity);
        ProtocolRegistrar.registerProtocols(Arrays.asList(new JsBaseInfoHandler(), new JsCloseWebviewHandler()));
    }

    /** What the page's WebViewJavascriptBridge.callHandler("CMTJSCallNative", message, fn) sends. */
    private void pageSends(String message) {
        // The interface is fetched from the web view's shadow under BridgeWebView's own
        // registration name, so messages enter through the same object the page calls.
        BridgeWebView.JsInterface page =
                (BridgeWebView.JsInterface) shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME);
        page.send("CMTJSCallNative", message, "cb_1");
        // Idling the main looper runs whatever the bridge posted to it, so the handler and its
        // reply finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void baseInfoAnswersDeviceAndUser() throws Exception {
        UserCache.put(activity, "UUID", "u-42");

        pageSends("{\"protocol\":\"baseInfo\",\"parameters\":{}}");

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(RESPONSE_CALL));
        // The part between the prefix and the two closing characters is a quoted string literal.
        // Wrapping it in brackets makes a one-element JSON array, org.json unescapes the element,
        // and fastjson then parses it as the answer object.
        String quoted = script.substring(RESPONSE_CALL.length(), script.length() - 2);
        JSONObject answer = JSON.parseObject(new JSONArray("[" + quoted + "]").getString(0));
        assertEquals(1, answer.getIntValue("status"));
        assertEquals("成功", answer.getString("msg"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("u-42", data.getString("uid"));
        assertEquals("Android", data.getString("deviceType"));
        assertEquals(DeviceIdHelper.getDeviceUuid(), data.getString("deviceId"));
    }

    @Test
    public void protocolGetsItsParametersAndUnknownOneIsIgnored() {
        // A one-slot array lets the anonymous handler record what it received; null afterwards
        // means it was never called.
        final String[] received = new String[1];
        JsBridgeDispatcher.getInstance().registerProtocol(new JsBridgeProcess() {
            @Override
            public String getName() {
                return "echo";
            }

            @Override
            public void handle(BaseActivity a, String json, CallBackFunction callback) {
                received[0] = json;
            }
        });

        // An unknown protocol must not reach the echo handler, must not close the activity and
        // must not produce any reply script.
        pageSends("{\"protocol\":\"noSuchProtocol\",\"parameters\":{\"a\":1}}");
        assertNull(received[0]);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // The handler receives the parameters object as JSON text, so its fields are checked by
        // parsing that text again.
        pageSends("{\"protocol\":\"echo\",\"parameters\":{\"url\":\"http://127.0.0.1/a\",\"type\":2}}");
        assertEquals(2, JSON.parseObject(received[0]).getIntValue("type"));
        assertEquals("http://127.0.0.1/a", JSON.parseObject(received[0]).getString("url"));

        // closeWebview is served by the handler registered in setUp, and its visible effect is
        // that the activity is finishing.
        pageSends("{\"protocol\":\"closeWebview\",\"parameters\":{}}");
        assertTrue(activity.isFinishing());
    }
}
