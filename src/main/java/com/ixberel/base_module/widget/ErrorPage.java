/*
 * An overlay page that shows either a load error or a no-data message, with an image, text and an
 * optional reload button whose clicks go to a caller-set listener. Each show method makes the
 * inner container visible. hide only sets that container to GONE, and the ErrorPage's own
 * visibility is not changed here.
 */
package com.ixberel.base_module.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixberel.base_module.AppResources;
import com.ixberel.base_module.util.StringUtils;

/**
 * 错误页面
 */
public class ErrorPage extends FrameLayout implements View.OnClickListener {

    private FrameLayout container;
    private ImageView errorImage;
    private TextView errorMessage;
    private TextView reloadButton;

    private OnClickListener reloadClickListener;

    public ErrorPage(@NonNull Context context) {
        this(context, null);
    }

    public ErrorPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorPage(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, AppResources.Layout.layout_error_page, this);
        container = (FrameLayout) findViewById(AppResources.Id.parent_error_page);
        errorImage = (ImageView) findViewById(AppResources.Id.error_img);
        errorMessage = (TextView) findViewById(AppResources.Id.error_msg);
        reloadButton = (TextView) findViewById(AppResources.Id.reload);
        // The page takes reload taps itself and forwards them in onClick, so the caller's listener
        // can be set or replaced at any time.
        reloadButton.setOnClickListener(this);
    }

    public void showLoadError() {
        showError("对不起，加载失败");
    }

    /**
     * Unlike showMessage, this leaves the reload button's visibility as the layout or the last
     * call set it.
     */
    public void showError(String message) {
        if (container != null) {
            container.setVisibility(VISIBLE);
            if (errorImage != null) {
                // Error mode sets the error image as the view's background, not as its image
                // content.
                errorImage.setBackgroundResource(AppResources.DrawableRes.error_img);
            }
            // A null or empty message keeps whatever text was shown before.
            if (errorMessage != null && !StringUtils.isEmpty(message)) {
                errorMessage.setText(message);
            }
        }
    }

    public void showNoData() {
        // The no-data state always offers reload.
        showMessage("对不起，暂无数据", true);
    }

    public void showMessage(String message, boolean reloadable) {
        if (container != null) {
            container.setVisibility(VISIBLE);
            if (errorImage != null) {
                errorImage.setBackgroundResource(AppResources.DrawableRes.nodata_img);
            }
            if (errorMessage != null && !StringUtils.isEmpty(message)) {
                errorMessage.setText(message);
            }

            if (reloadable) {
                reloadButton.setVisibility(VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no space.
                reloadButton.setVisibility(GONE);
            }
        }
    }

    public void setReloadOnClickListener(OnClickListener listener) {
        this.reloadClickListener = listener;
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are forwarded only when a reload listener is set; otherwise nothing happens.
        if (v.getId() == AppResources.Id.reload) {
            if (reloadClickListener != null) {
                reloadClickListener.onClick(v);
            }
        }
    }
}
