/*
 * Checks the two parameter builders of RequestSigner. buildSignedParams puts the bean, encoded by
 * ParamEncoder, under q; the fixed values 801 and 109 under c and v; the stored UUID under u; and,
 * under s, SignUtil.sign over c, v, q and u. buildSignedParamsWithoutUuid leaves u out and signs
 * with null in its place. Each test reads the session through UserCache, so the signature follows
 * whatever session is stored.
 */
package com.ixberel.dms_module.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixberel.base_module.httpmanage.security.ParamEncoder;
import com.ixberel.base_module.httpmanage.security.SignUtil;
import com.ixberel.base_module.util.UserCache;
import com.ixberel.dms_module.login.http.LoginRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static LoginRequest request() {
        LoginRequest request = new LoginRequest();
        // The user name and password contain a space, plus, slash, ampersand, equals sign and
        // non-ASCII text, so the round trip through ParamEncoder.decode shows that none of them is
        // altered.
        request.setUserName("张三 a+b/c");
        request.setPassword("p&w=1");
        return request;
    }

    @Test
    public void signedParamsCarryTheEncodedBeanAndTheSessionAndSignBoth() {
        UserCache.put(context, "UUID", "session-1");
        Map<String, String> params = RequestSigner.buildSignedParams(context, request());

        JSONObject sent = JSON.parseObject(ParamEncoder.decode(params.get("q")));
        assertEquals("张三 a+b/c", sent.getString("userName"));
        assertEquals("p&w=1", sent.getString("password"));
        assertEquals("801", params.get("c"));
        assertEquals("109", params.get("v"));
        assertEquals("session-1", params.get("u"));
        // The signature matches the stored session and version 109 and differs when either is
        // changed, which shows that both are signed.
        assertEquals(SignUtil.sign("801", "109", params.get("q"), "session-1"), params.get("s"));
        assertNotEquals(SignUtil.sign("801", "109", params.get("q"), "session-2"), params.get("s"));
        assertNotEquals(SignUtil.sign("801", "110", params.get("q"), "session-1"), params.get("s"));
    }

    @Test
    public void withoutASessionTheUuidIsEmptyNotNull() {
        // No UUID is stored in this test, so u falls back to the empty string, and that empty
        // string is what gets signed.
        Map<String, String> params = RequestSigner.buildSignedParams(context, request());

        assertEquals("", params.get("u"));
        assertEquals(SignUtil.sign("801", "109", params.get("q"), ""), params.get("s"));
    }

    @Test
    public void loginParamsHaveNoUuidAndAreSignedWithout() {
        UserCache.put(context, "UUID", "session-1");
        // A UUID is stored here, yet the login variant must neither send it nor sign it.
        Map<String, String> params = RequestSigner.buildSignedParamsWithoutUuid(context, request());

        assertFalse(params.containsKey("u"));
        assertEquals(SignUtil.sign("801", "109", params.get("q"), null), params.get("s"));
        // The encoded bean in q is the same whichever builder makes it.
        assertEquals(RequestSigner.buildSignedParams(context, request()).get("q"), params.get("q"));
    }
}
