/*
 * Checks how ResultChecker.checkResult judges a BaseResult under Robolectric, reading any toast
 * back through ShadowToast. A code of 1 passes with no toast. Codes 2001 and 0 fail and toast the
 * server's msg. A failure whose msg is empty or INIT_UNKNOWN_ERROR toasts the fallback text given
 * by the caller, or the common request-error string when none is given. A null result also fails
 * and toasts that common string.
 */
package com.ixberel.dms_module.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixberel.dms_module.R;
import com.ixberel.dms_module.bean.resultbase.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets only code and msg, the two fields whose values decide checkResult's outcome and its
     * toast in these tests.
     */
    private static BaseResult result(int code, String msg) {
        BaseResult result = new BaseResult();
        result.code = code;
        result.msg = msg;
        return result;
    }

    @Test
    public void codeOneIsSuccessWithoutAToast() {
        assertTrue(ResultChecker.checkResult(context, result(1, "ok")));
        // A pass must not toast at all, so the latest toast text stays null.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anyOtherCodeFailsAndShowsTheServersMessage() {
        assertFalse(ResultChecker.checkResult(context, result(2001, "用户名或密码错误"), "登录失败"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailureWithoutAUsableMessageFallsBackToTheGivenTextThenTheCommonOne() {
        // An empty msg is not shown; the caller's fallback text is toasted instead.
        assertFalse(ResultChecker.checkResult(context, result(0, ""), "登录失败"));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        // No fallback is given here, so a msg of INIT_UNKNOWN_ERROR falls through to
        // R.string.http_request_error_alert.
        assertFalse(ResultChecker.checkResult(context, result(0, "INIT_UNKNOWN_ERROR")));
        assertEquals(context.getString(R.string.http_request_error_alert), ShadowToast.getTextOfLatestToast());

        // A null result fails in the same way as an unusable msg and does not throw.
        assertFalse(ResultChecker.checkResult(context, null));
        assertEquals(context.getString(R.string.http_request_error_alert), ShadowToast.getTextOfLatestToast());
    }
}
