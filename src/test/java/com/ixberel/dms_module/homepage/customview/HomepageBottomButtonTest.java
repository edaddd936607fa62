/*
 * Checks, under Robolectric, that the work tab in the home layout shows its selected state through
 * both its label colour and its icon drawable. It also checks that the tab's red dot starts hidden
 * and appears after setRedDotVisible(true). The layout is inflated into a bare Activity, and the
 * text, icon and dot are looked up by child id inside the tab.
 */
package com.ixberel.dms_module.homepage.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberel.dms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomepageBottomButtonTest {

    @Test
    public void aTabShowsItsStateInTextColourIconAndRedDot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_homepage);
        HomepageBottomButton work = activity.findViewById(R.id.work_but);
        TextView text = work.findViewById(R.id.tv);
        ImageView icon = work.findViewById(R.id.iv);
        assertEquals("工作", text.getText().toString());
        // getCreatedFromResId on the drawable's shadow returns the resource the icon was loaded
        // from, so icons are compared by resource id rather than by pixels.
        assertEquals(R.drawable.homepage_tab_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());

        work.setSelected(true);
        assertEquals(Color.parseColor("#d9394a"), text.getCurrentTextColor());
        assertEquals(R.drawable.homepage_tab_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Deselecting afterwards shows the change goes both ways: colour and icon return to their
        // normal values.
        work.setSelected(false);
        assertEquals(Color.parseColor("#898A8D"), text.getCurrentTextColor());
        assertEquals(R.drawable.homepage_tab_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());

        View redDot = work.findViewById(R.id.iv_red_dot);
        assertEquals(View.GONE, redDot.getVisibility());
        work.setRedDotVisible(true);
        assertEquals(View.VISIBLE, redDot.getVisibility());
    }
}
