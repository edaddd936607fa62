/*
 * Tests three custom widgets against a Robolectric activity. The first is the title bar's left
 * button, which finishes the activity unless a listener is set. The second is the error page's
 * message states and reload button, and the third is the edit text that refuses emoji. JUnit makes
 * a new instance for each test, so each test gets a fresh activity.
 */
package com.ixberel.base_module.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixberel.dms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CommonTitleBarLayout titleBarWithBackButton() {
        // Setting leftBtnDrawable gives the title bar a left button to click.
        return new CommonTitleBarLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftBtnDrawable, "@drawable/title_back").build());
    }

    @Test
    public void titleBarLeftButtonFinishesTheActivityWithoutAListener() {
        titleBarWithBackButton().leftButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarLeftButtonCallsItsListenerInstead() {
        CommonTitleBarLayout titleBar = titleBarWithBackButton();
        final boolean[] clicked = {false};
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        // The listener replaces the default finish, so the activity keeps running.
        titleBar.leftButton.performClick();
        assertTrue(clicked[0]);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorPageShowsItsStatesAndCallsReload() {
        ErrorPage page = new ErrorPage(activity);
        View container = page.findViewById(R.id.parent_error_page);
        TextView message = page.findViewById(R.id.error_msg);
        View reload = page.findViewById(R.id.reload);
        final int[] reloads = {0};
        page.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloads[0]++;
            }
        });

        page.showLoadError();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("对不起，加载失败", message.getText().toString());

        // showMessage with false hides the reload button, and showNoData shows it again.
        page.showMessage("x", false);
        assertEquals(View.GONE, reload.getVisibility());
        page.showNoData();
        assertEquals("对不起，暂无数据", message.getText().toString());
        assertEquals(View.VISIBLE, reload.getVisibility());

        reload.performClick();
        assertEquals(1, reloads[0]);
        // hide hides the whole container, not just the message.
        page.hide();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void emojiEditTextRefusesAnInsertHoldingAnEmoji() {
        ContainsEmojiEditText edit = new ContainsEmojiEditText(activity, null);
        edit.setText("abc");
        // A plain insert goes through and raises no toast.
        edit.getText().insert(3, "de");
        assertEquals("abcde", edit.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // The two escapes form one surrogate pair, an emoji, so the whole insert is refused. The
        // text stays abcde, the cursor stays at 5, and a toast names the unsupported symbol.
        edit.getText().insert(5, "x\uD83D\uDE00");
        assertEquals("abcde", edit.getText().toString());
        assertEquals(5, edit.getSelectionEnd());
        assertEquals(activity.getString(R.string.symbol_is_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiEditTextChecksWhatIsPastedOverASelection() {
        ContainsEmojiEditText edit = new ContainsEmojiEditText(activity, null);
        edit.setText("abcdef");
        edit.setSelection(1, 3);
        // Replacing a selection with an emoji is refused as well, leaving the text unchanged.
        edit.getText().replace(1, 3, "\uD83D\uDE00");
        assertEquals("abcdef", edit.getText().toString());
        assertTrue(ContainsEmojiEditText.containsEmoji("\uD83D\uDE00"));
        // Chinese characters, Latin letters and digits do not count as emoji.
        assertFalse(ContainsEmojiEditText.containsEmoji("车辆ab1"));
    }
}
