/*
 * A generic title bar. The constructor reads drawables, texts, colors, sizes and button dimensions
 * from XML into fields, then initViews inflates the layout and applies them. The right slot shows
 * either an image button or a text button, depending on which of drawable and text were given; the
 * left image button is shown only when it has a drawable. Every button click reaches onClick,
 * which hands left taps to the left listener (or else finishes the hosting Activity) and right
 * taps to the right listener. Public setters change the title, visibility, right image and text
 * after construction.
 */
package com.ixberel.base_module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberel.base_module.AppResources;
import com.ixberel.base_module.util.TouchUtils;

/**
 * 通用页面的TitleLayout
 */
public class CommonTitleBarLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Used for both the title text and the right button text when the XML gives no color.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#D9394A");

    public ImageView leftButton;
    public TextView titleText;
    public TextView rightTextButton;
    public ImageView rightImageButton;
    public View titleDivider;
    private LinearLayout leftButtonLayout, rightImageButtonLayout;

    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;

    // 属性
    private Drawable leftButtonDrawable, rightButtonDrawable;
    private float midTitleTextSize;
    private int midTitleTextColor;
    private float rightButtonTextSize;
    private int rightButtonTextColor;
    private float leftButtonWidth;
    private float leftButtonHeight;
    private float rightTextButtonWidth;
    private float rightTextButtonHeight;
    private float rightImageButtonWidth;
    private float rightImageButtonHeight;
    private String midTitleText;
    private String rightButtonText;

    public CommonTitleBarLayout(Context context) {
        this(context, null);
    }

    public CommonTitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.CommonTitleLayout);
        leftButtonDrawable = typedArray.getDrawable(AppResources.Styleable.CommonTitleLayout_leftBtnDrawable);
        rightButtonDrawable = typedArray.getDrawable(AppResources.Styleable.CommonTitleLayout_rightBtnDrawable);
        // Sizes default to -1 so the later "> 0" checks can tell an unset size from a given one;
        // getDimension already returns pixels.
        midTitleTextSize = typedArray.getDimension(AppResources.Styleable.CommonTitleLayout_midTitleTextSize, -1);
        midTitleTextColor = typedArray.getColor(AppResources.Styleable.CommonTitleLayout_midTitleTextColor, DEFAULT_TEXT_COLOR);
        rightButtonTextSize = typedArray.getDimension(AppResources.Styleable.CommonTitleLayout_rightBtnTextSize, -1);
        rightButtonTextColor = typedArray.getColor(AppResources.Styleable.CommonTitleLayout_rightBtnTextColor, DEFAULT_TEXT_COLOR);
        leftButtonWidth = typedArray.getDimension(AppResources.Styleable.CommonTitleLayout_leftBtnWidth, -1);
        leftButtonHeight = typedArray.getDimension(AppResources.Styleable.CommonTitleLayout_leftBtnHeight, -1);
        rightTextButtonWidth = typedArray.getDimension(AppResources.Styleable.CommonTitleLayout_rightTextBtnWidth, -1);
        rightTextButtonHeight = typedArray.getDimension(AppResources.Styleable.CommonTitleLayout_rightTextBtnHeight, -1);
        rightImageButtonWidth = typedArray.getDimension(AppResources.Styleable.CommonTitleLayout_rightImageBtnWidth, -1);
        rightImageButtonHeight = typedArray.getDimension(AppResources.Styleable.CommonTitleLayout_rightImageBtnHeight, -1);
        midTitleText = typedArray.getString(AppResources.Styleable.CommonTitleLayout_midTitleText);
        rightButtonText = typedArray.getString(AppResources.Styleable.CommonTitleLayout_rightBtnText);
        typedArray.recycle();
        // initViews must come after the attributes are read, since it applies these fields to the
        // inflated views.
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, AppResources.Layout.common_title_layout, this);
        leftButton = (ImageView) this.findViewById(AppResources.Id.left_btn);
        leftButtonLayout = (LinearLayout) findViewById(AppResources.Id.left_btn_layout);
        rightImageButton = (ImageView) this.findViewById(AppResources.Id.right_iv_btn);
        rightImageButtonLayout = (LinearLayout) findViewById(AppResources.Id.right_iv_btn_layout);
        titleText = (TextView) this.findViewById(AppResources.Id.title_text);
        rightTextButton = (TextView) this.findViewById(AppResources.Id.right_text_btn);
        titleDivider = findViewById(AppResources.Id.title_bar_divider);
        // Each button's tap area grows by 50 on every side, which makes small icons easier to hit.
        TouchUtils.expandTouchArea(leftButton, 50, 50, 50, 50);
        TouchUtils.expandTouchArea(rightImageButton, 50, 50, 50, 50);
        TouchUtils.expandTouchArea(rightTextButton, 50, 50, 50, 50);

        // 设置参数
        if (!TextUtils.isEmpty(midTitleText)) {
            titleText.setText(midTitleText);
        }

        // Right slot rules: a drawable without text shows the image button, and text without a
        // drawable shows the text button. Both or neither hide the whole right slot and attach no
        // click listener.
        if (rightButtonDrawable != null && TextUtils.isEmpty(rightButtonText)) {
            rightTextButton.setVisibility(View.GONE);
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButtonLayout.setVisibility(View.VISIBLE);
            rightImageButton.setImageDrawable(rightButtonDrawable);
            // Both the icon and its wrapping layout forward clicks, so the larger area also
            // triggers the right listener.
            rightImageButton.setOnClickListener(this);
            rightImageButtonLayout.setOnClickListener(this);
        } else if (rightButtonDrawable == null && !TextUtils.isEmpty(rightButtonText)) {
            rightTextButton.setVisibility(View.VISIBLE);
            rightImageButton.setVisibility(View.GONE);
            rightImageButtonLayout.setVisibility(View.GONE);
            rightTextButton.setText(rightButtonText);
            rightTextButton.setOnClickListener(this);
        } else {
            rightTextButton.setVisibility(View.GONE);
            rightImageButton.setVisibility(View.GONE);
            rightImageButtonLayout.setVisibility(View.GONE);
        }

        // Without a left drawable, the back button is hidden and gets no listener, so no tap can
        // reach the finish fallback.
        if (leftButtonDrawable == null) {
            leftButton.setVisibility(View.GONE);
            leftButtonLayout.setVisibility(View.GONE);
        }

        if (leftButtonDrawable != null) {
            leftButton.setImageDrawable(leftButtonDrawable);
            leftButton.setOnClickListener(this);
            leftButtonLayout.setOnClickListener(this);
        }

        if (midTitleTextSize > 0) {
            // The stored size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled
            // a second time.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, midTitleTextSize);
        }

        // The colors are always applied, using DEFAULT_TEXT_COLOR when the XML gave none.
        titleText.setTextColor(midTitleTextColor);
        rightTextButton.setTextColor(rightButtonTextColor);

        if (rightButtonTextSize > 0) {
            rightTextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightButtonTextSize);
        }

        // Width and height must both be given; a single one is ignored. The cast truncates, so
        // 48.7px becomes 48.
        if (leftButtonWidth > 0 && leftButtonHeight > 0) {
            // This cast requires the button's parent in the inflated layout to be a LinearLayout;
            // the same holds for the two blocks below.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            layoutParams.width = (int) leftButtonWidth;
            layoutParams.height = (int) leftButtonHeight;
            leftButton.setLayoutParams(layoutParams);
        }

        if (rightTextButtonWidth > 0 && rightTextButtonHeight > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightTextButton.getLayoutParams();
            layoutParams.width = (int) rightTextButtonWidth;
            layoutParams.height = (int) rightTextButtonHeight;
            rightTextButton.setLayoutParams(layoutParams);
        }

        if (rightImageButtonWidth > 0 && rightImageButtonHeight > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightImageButton.getLayoutParams();
            layoutParams.width = (int) rightImageButtonWidth;
            layoutParams.height = (int) rightImageButtonHeight;
            rightImageButton.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The left icon and its layout are handled identically: the left listener runs if set,
        // otherwise the Activity context is finished.
        if (viewId == AppResources.Id.left_btn) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            } else {
                try {
                    Context context = getContext();
                    // A non-Activity context, such as an application context, leaves the tap
                    // without effect.
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (viewId == AppResources.Id.left_btn_layout) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            } else {
                try {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (viewId == AppResources.Id.right_text_btn) {
            // All three right-side ids forward to the same listener and do nothing while it is
            // unset.
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        } else if (viewId == AppResources.Id.right_iv_btn) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        } else if (viewId == AppResources.Id.right_iv_btn_layout) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        }
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setRightOnClickListener(OnClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setTitleText(String title) {
        // A null or empty title is ignored, so the current text is kept.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }
    
    /**
     * Sets the icon and its layout together, so no tappable empty layout is left behind.
     */
    public void setLeftImgBtnVisible(int visibility) {
        leftButton.setVisibility(visibility);
        leftButtonLayout.setVisibility(visibility);
    }
    
    public void setRightImgBtnVisible(int visibility) {
        rightImageButton.setVisibility(visibility);
        rightImageButtonLayout.setVisibility(visibility);
    }

    /**
     * Switches the right slot to image mode and hides the text button. Click forwarding relies
     * only on the listeners attached in initViews, which the image gets only when the XML put the
     * slot in image mode.
     */
    public void setRightImageResource(int resId) {
        if (rightImageButton != null && rightTextButton != null && rightImageButtonLayout != null) {
            rightTextButton.setVisibility(View.GONE);
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButtonLayout.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(resId);
        }
    }

    /**
     * Changes only the text button; the image button keeps its state.
     */
    public void setRightTextBtnVisible(int visibility) {
        rightTextButton.setVisibility(visibility);
    }

    public void setRightTextBtn(String rightText) {
        // Empty text is ignored. Non-empty text is set even while the button is hidden, and its
        // visibility is left unchanged.
        if (!TextUtils.isEmpty(rightText)) {
            rightTextButton.setText(rightText);
        }
    }
    
    public void setDividerVisible(int visibility) {
        titleDivider.setVisibility(visibility);
    }
}
