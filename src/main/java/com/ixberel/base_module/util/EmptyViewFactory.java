/*
 * Builds a centered, non-clickable TextView showing the no-more-data string in a fixed color.
 */
package com.ixberel.base_module.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ixberel.base_module.AppResources;

public class EmptyViewFactory {
    public static TextView createEmptyView(Context context) {
        TextView emptyView = new TextView(context);
        emptyView.setText(AppResources.StringRes.nomoredata);
        // The size is in sp by default, while the 27 padding is in raw pixels and does not scale
        // with density.
        emptyView.setTextSize(15);
        emptyView.setPadding(27, 27, 27, 27);
        emptyView.setClickable(false);
        emptyView.setTextColor(context.getResources().getColor(AppResources.ColorRes.dms_confirmbt_default));
        emptyView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        return emptyView;
    }
}
