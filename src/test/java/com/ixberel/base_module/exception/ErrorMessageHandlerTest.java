/*
 * Checks which toast text ErrorMessageHandler.handleError shows for each kind of exception,
 * reading the latest toast through Robolectric's ShadowToast.
 */
package com.ixberel.base_module.exception;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessageHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call replaces the latest toast, so the text read back belongs to this error.
     */
    private String messageFor(Throwable e) {
        ErrorMessageHandler.handleError(context, e);
        return ShadowToast.getTextOfLatestToast();
    }

    private static HttpException http(int code) {
        // Retrofit's Response.error accepts only codes of 400 and above, which is why the 302 case
        // uses a NetworkException instead.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }

    @Test
    public void eachKindOfErrorHasItsMessage() {
        assertEquals("网络请求超时，请稍后重试", messageFor(new SocketTimeoutException()));
        assertEquals("网络连接异常，请查看网络状态是否正常", messageFor(new ConnectException()));
        assertEquals("网络连接异常，请查看网络状态是否正常", messageFor(new UnknownHostException()));
        // The custom, signing and parsing exceptions show their own message text unchanged.
        assertEquals("密码错误", messageFor(new CustomException(0, "密码错误")));
        assertEquals("签名失败", messageFor(new EncryptionAndSignException(1, "签名失败", null)));
        assertEquals("解析失败", messageFor(new JsonParseException(1, "解析失败", null)));
        assertEquals("发生未知错误，请稍后重试", messageFor(new IllegalStateException()));
    }

    @Test
    public void httpCodesAreGroupedByRange() {
        // Each HTTP text ends with the code after an underscore, and 404 and 503 get different
        // texts by range.
        assertEquals("请求服务器发生错误_404", messageFor(http(404)));
        assertEquals("服务器内部错误_503", messageFor(http(503)));
        assertEquals("服务器返回异常_302", messageFor(new NetworkException(302, "moved")));
    }
}
