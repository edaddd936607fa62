/*
 * Exercises the share sheet activity with a ShareBean passed as the shareBean extra, under
 * Robolectric. The bean's type either leaves the sheet waiting for a tap (-1 here) or picks a
 * target at once (21 leads to the QQ path). Taps go through the adapter's item views. The Weibo
 * result comes back as a new intent, and its error code decides the toast and the activity result.
 * A last test checks that a small thumbnail is stored as PNG.
 */
package com.ixberel.dms.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.ixberel.share_module.R;
import com.ixberel.share_module.bean.ShareBean;
import com.ixberel.share_module.util.BitmapUtil;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static final String LINK = "http://127.0.0.1/news/1";

    /**
     * Builds the bean with a fixed title, description and LINK, and runs the activity through
     * setup so onCreate, onStart and onResume have all run before the test reads its views. The
     * controller is returned so tests can deliver new intents later.
     */
    private ActivityController<WXEntryActivity> open(int type) {
        ShareBean bean = new ShareBean();
        bean.type = type;
        bean.title = "title";
        bean.desc = "desc";
        bean.link = LINK;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("shareBean", bean);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /**
     * Clicks a fresh item view taken from the grid's adapter instead of a laid-out grid child,
     * relying on the click handling that getView attaches.
     */
    private void tapTarget(WXEntryActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.shared_list);
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    @Test
    public void sheetShowsFourTargetsAndCopyLinkCopiesAndCloses() {
        WXEntryActivity activity = open(-1).get();
        GridView grid = activity.findViewById(R.id.shared_list);
        // There are four targets; position 3 copies LINK to the clipboard, shows a toast and
        // closes the sheet.
        assertEquals(4, grid.getAdapter().getCount());

        tapTarget(activity, 3);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatAndQqSayNotInstalled() {
        WXEntryActivity activity = open(-1).get();
        // Position 0 is WeChat, which is not installed in the test environment, so the sheet shows
        // the not-installed toast.
        tapTarget(activity, 0);
        assertEquals(activity.getString(R.string.shared_noweixin), ShadowToast.getTextOfLatestToast());

        // Opening with type 21 goes straight to QQ, which is likewise absent.
        open(21);
        assertEquals(activity.getString(R.string.shared_noqq), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboReportsFailureAndCloses() {
        ActivityController<WXEntryActivity> controller = open(-1);
        WXEntryActivity activity = controller.get();
        tapTarget(activity, 2);

        // Tapping Weibo starts an activity. Feeding that same intent back through newIntent
        // carries no success code, so the sheet reports failure, finishes and leaves result code
        // 0.
        Intent result = shadowOf(activity).getNextStartedActivity();
        controller.newIntent(result);

        assertEquals(activity.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultCode());
    }

    @Test
    public void weiboSuccessReturnsResultOne() {
        ActivityController<WXEntryActivity> controller = open(-1);
        WXEntryActivity activity = controller.get();

        // An intent with ERR_OK in the Weibo error-code extra counts as success, giving the
        // success toast and result code 1.
        controller.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_ERRCODE, WbShareHandler.ERR_OK));

        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancelCloses() {
        WXEntryActivity activity = open(-1).get();
        activity.findViewById(R.id.dialog_text_item_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smallThumbnailStaysLosslessPng() {
        // A 40x40 bitmap counts as small. The first four bytes of thumbData match the PNG
        // signature, so it was encoded as PNG and not in a lossy format.
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject());

        BitmapUtil.setThumbnail(RuntimeEnvironment.getApplication(), image, msg);

        assertEquals((byte) 0x89, msg.thumbData[0]);
        assertEquals('P', msg.thumbData[1]);
        assertEquals('N', msg.thumbData[2]);
        assertEquals('G', msg.thumbData[3]);
    }
}
