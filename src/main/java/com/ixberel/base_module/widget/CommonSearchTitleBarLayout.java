/*
 * A search title bar that reads hint color, hint text, allowed characters and max length from XML,
 * then inflates a layout with a back button, a search button and an edit box. It applies those
 * settings and routes clicks and Enter keys to listeners the caller sets. Each constructor runs
 * readAttributes before initViews, because initViews applies the fields readAttributes fills, and
 * runs bindListeners last, because it needs the views initViews finds. With no left listener, the
 * back button finishes the hosting Activity.
 */
package com.ixberel.base_module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixberel.base_module.AppResources;

/**
 * 通用搜索页面的TitleLayout
 */
public class CommonSearchTitleBarLayout extends RelativeLayout implements View.OnClickListener, View.OnKeyListener {

    private ImageView leftButton;
    private LinearLayout leftButtonLayout;
    private ImageView searchButton;
    private EditText searchEdit;

    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;
    private OnKeyListener keyListener;

    private int hintColor;
    private String hintText;
    private String digits;
    private int maxLength;

    public CommonSearchTitleBarLayout(Context context) {
        super(context);
        readAttributes(context, null);
        initViews(context);
        bindListeners();
    }

    public CommonSearchTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews(context);
        bindListeners();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.CommonSearchTitleBarLayout);
        // 0 is the default, so a hint color of 0 counts as unset and is not applied.
        hintColor = typedArray.getColor(AppResources.Styleable.CommonSearchTitleBarLayout_edit_text_hint_color, 0);
        hintText = typedArray.getString(AppResources.Styleable.CommonSearchTitleBarLayout_edit_text_hint);
        digits = typedArray.getString(AppResources.Styleable.CommonSearchTitleBarLayout_edit_digit);
        // -1 marks no limit; only values above 0 add a length filter.
        maxLength = typedArray.getInt(AppResources.Styleable.CommonSearchTitleBarLayout_edit_text_length, -1);
        typedArray.recycle();
    }

    private void initViews(Context context) {
        inflate(context, AppResources.Layout.common_search_title_layout, this);
        leftButton = (ImageView) this.findViewById(AppResources.Id.left_btn);
        leftButtonLayout = (LinearLayout) findViewById(AppResources.Id.left_btn_layout);
        searchButton = (ImageView) this.findViewById(AppResources.Id.search_btn);
        searchEdit = (EditText) findViewById(AppResources.Id.search_edit);

        //属性设置
        if (hintColor != 0) {
            searchEdit.setHintTextColor(hintColor);
        }
        if (!TextUtils.isEmpty(hintText)) {
            searchEdit.setHint(hintText);
        }
        if (!TextUtils.isEmpty(digits)) {
            // The accepted characters come straight from the digits attribute. For example,
            // "0123456789X" allows only those eleven characters to be typed.
            setEditDigit(digits);
        }
        if (maxLength > 0) {
            // setFilters replaces any filters from the inflated layout with this single length
            // filter.
            searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private void setEditDigit(final String digits) {
        searchEdit.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return digits.toCharArray();
            }

            @Override
            public int getInputType() {
                return EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        leftButtonLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setOnKeyListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The icon and its surrounding layout behave the same, so a tap on either area works.
        if (viewId == AppResources.Id.left_btn || viewId == AppResources.Id.left_btn_layout) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            } else {
                // Without a left listener, a back tap finishes the Activity when the view's
                // context is one; any other context makes the tap do nothing.
                try {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (viewId == AppResources.Id.search_btn) {
            // The search button does nothing until setRightOnClickListener is called.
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

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        // The listener is only stored, not installed on this layout. It is called from onKey only
        // when the edit box sees Enter.
        this.keyListener = listener;
    }

    public EditText getSearchEditText() {
        // Returns the edit box found during inflation, or null if the layout lacked it.
        if (this.searchEdit != null) {
            return this.searchEdit;
        }
        return null;
    }

    public String getEditContent() {
        return this.searchEdit.getText().toString();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is forwarded, so one press notifies once rather than also on
        // key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyListener != null) {
                keyListener.onKey(view, keyCode, event);
            }
        }
        // Returning false leaves the key to the edit box's normal handling, whatever the stored
        // listener returns.
        return false;
    }
}
