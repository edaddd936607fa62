/*
 * Bottom tab button that inflates an icon, a title and a red-dot badge into itself, and swaps the
 * icon and title color when its selected state changes. The three-argument constructor reads the
 * unselected icon, the selected icon and the label from XML attributes. initView then inflates the
 * layout and applies them, so the child views exist before setSelected or setRedDotVisible can be
 * called.
 */
package com.ixberel.dms_module.homepage.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberel.dms_module.ResourceIds;

/**
 * 底部按钮.
 */

public class HomepageBottomButton extends LinearLayout {


    private Context context;

    /**
     * Either drawable is null when its attribute is absent, and a null one leaves whatever icon is
     * already showing.
     */
    private Drawable unselectedDrawable;
    private Drawable selectedDrawable;

    private String bottomText;

    private TextView titleView;
    private ImageView iconView;
    private ImageView redDotView;


    public HomepageBottomButton(Context context) {
        this(context, null);
    }

    public HomepageBottomButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomepageBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // All attributes are read and the array recycled before initView, because initView applies
        // these fields to the freshly inflated children.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                ResourceIds.StyleableRes.HomepageBottomButton);
        this.unselectedDrawable = typedArray.getDrawable(ResourceIds.StyleableRes.HomepageBottomButton_unselectedDrawable);
        this.selectedDrawable = typedArray.getDrawable(ResourceIds.StyleableRes.HomepageBottomButton_selectedDrawable);
        this.bottomText = typedArray.getString(ResourceIds.StyleableRes.HomepageBottomButton_bottomText);
        typedArray.recycle();
        initView(context);

    }

    private void initView(Context context) {
        // Inflates with this view as the root, so the layout's children are attached directly
        // under this LinearLayout.
        inflate(context, ResourceIds.LayoutRes.view_homepage_bottom, this);
        titleView = (TextView) findViewById(ResourceIds.IdRes.tv);
        // An empty or missing label leaves the layout's own text in place.
        if (!TextUtils.isEmpty(bottomText)) {
            titleView.setText(bottomText);
        }
        iconView = (ImageView) findViewById(ResourceIds.IdRes.iv);
        if (unselectedDrawable != null) {
            iconView.setImageDrawable(unselectedDrawable);
        }
        redDotView = (ImageView) findViewById(ResourceIds.IdRes.iv_red_dot);

    }

    @Override
    public void setSelected(boolean selected) {
        // Super runs first so the framework's selected state is updated, then the title is
        // recolored and the icon swapped; if the drawable for the new state is null, the previous
        // icon stays.
        super.setSelected(selected);
        if (selected) {
            titleView.setTextColor(Color.parseColor("#d9394a"));
            if (selectedDrawable != null) {
                iconView.setImageDrawable(selectedDrawable);
            }
        } else {
            titleView.setTextColor(Color.parseColor("#898A8D"));
            if (unselectedDrawable != null) {
                iconView.setImageDrawable(unselectedDrawable);
            }
        }
    }

    public void setRedDotVisible(boolean isVisible) {
        if (isVisible) {
            redDotView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden dot takes no layout space.
            redDotView.setVisibility(GONE);
        }
    }


}
