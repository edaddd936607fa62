/*
 * Pins down the JSON that JsBridgeResponses.buildResponse returns to a page. With true, the
 * server's code and msg become status and msg, and the content string is parsed into data. With
 * false, the given object becomes data under status 1 and a fixed message. With true and a null
 * body, the result is status -1, a fixed error message and an empty data object.
 */
package com.ixberel.dms_module.jsbridge.jsprotocol;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeResponsesTest {

    @Test
    public void successTakesServerCodeMessageAndParsedContent() {
        // content is itself JSON text escaped twice, once for Java and once for JSON, so finding
        // an object with n equal to 3 under data proves it was parsed and not copied as a string.
        JSONObject server = JSON.parseObject("{\"code\":7,\"msg\":\"ok\",\"content\":\"{\\\"n\\\":3}\"}");

        JSONObject answer = JSON.parseObject(JsBridgeResponses.buildResponse(true, server));

        assertEquals(7, answer.getIntValue("status"));
        assertEquals("ok", answer.getString("msg"));
        assertEquals(3, answer.getJSONObject("data").getIntValue("n"));
    }

    @Test
    public void otherwiseStatusOneWithTheObjectAsData() {
        JSONObject data = JSON.parseObject("{\"uid\":\"u-1\"}");

        JSONObject answer = JSON.parseObject(JsBridgeResponses.buildResponse(false, data));

        assertEquals(1, answer.getIntValue("status"));
        assertEquals("成功", answer.getString("msg"));
        assertEquals("u-1", answer.getJSONObject("data").getString("uid"));
    }

    @Test
    public void missingBodyGivesNetworkError() {
        JSONObject answer = JSON.parseObject(JsBridgeResponses.buildResponse(true, null));

        assertEquals(-1, answer.getIntValue("status"));
        assertEquals("网络异常", answer.getString("msg"));
        assertEquals("{}", answer.getString("data"));
    }
}
