/*
 * Shows an update prompt dialog with a title, scrollable release notes, an update button, a close
 * button and a numeric progress bar. The constructor inflates the views and wires their listeners,
 * so the setters can be used right after construction. Pressing update swaps the prompt section
 * for the download section and passes control to the registered Listener, which then drives
 * setProgress. Pressing close dismisses the dialog and then reports it. Neither button acts while
 * the owning activity is null or finishing.
 */
package com.ixberel.base_module.update;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberel.base_module.AppResources;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.widget.numprogressbar.NumProgressListener;
import com.ixberel.base_module.widget.numprogressbar.NumberProgressBar;

public class UpdateDialog extends Dialog implements View.OnClickListener , NumProgressListener {

    private ImageView closeButton;
    private TextView infoText;
    private Button updateButton;
    private TextView titleText;
    private LinearLayout updateLayout;
    private LinearLayout downloadLayout;
    private NumberProgressBar progressBar;
    /**
     * Receives the button callbacks. While it is null, the update button does nothing, but the
     * close button still dismisses.
     */
    private Listener listener;
    /**
     * Owning activity, checked before each click is acted on so nothing runs against a finishing
     * screen.
     */
    private Activity activity;

    /**
     * Callbacks fired from onClick: onUpdate after the layout has switched to download mode, and
     * onDismiss after the dialog has closed.
     */
    public interface Listener {
        void onUpdate(View v);
        void onDismiss(View v);
    }

    public UpdateDialog(final Activity activity) {
        super(activity , AppResources.Style.UpdateDialogStyle);
        // Window features have to be requested before content is set, which is why this comes
        // before initViews calls setContentView.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);

        this.activity = activity;
        // initViews must run before bindListeners, because binding dereferences the views it looks
        // up.
        initViews();
        bindListeners();
    }

    private void initViews() {

        setContentView(AppResources.Layout.version_update_dialog_layout);

        closeButton = (ImageView) findViewById(AppResources.Id.dismiss_btn);
        titleText = (TextView) findViewById(AppResources.Id.title);
        infoText = (TextView) findViewById(AppResources.Id.tv_upgrade_info);
        // Lets long release notes scroll inside the text view instead of stretching the dialog.
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        updateButton = (Button) findViewById(AppResources.Id.update_btn);

        updateLayout = (LinearLayout) findViewById(AppResources.Id.up_date_layout);
        downloadLayout = (LinearLayout) findViewById(AppResources.Id.down_layout);
        progressBar = (NumberProgressBar) findViewById(AppResources.Id.num_progress);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        progressBar.setOnProgressBarListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.Id.update_btn) {
            //立即升级，并且变成显示开始下载
            try {
                // Without a listener nothing would feed progress, so the dialog keeps showing the
                // prompt instead of switching to the download view.
                if(activity != null && !activity.isFinishing() && null != listener){
                    updateLayout.setVisibility(View.GONE);
                    updateButton.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);

                    listener.onUpdate(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == AppResources.Id.dismiss_btn) {
            try {
                if(activity != null && !activity.isFinishing() ){
                    // Dismisses first, so onDismiss is called with the dialog already closed.
                    dismiss();
                    if(listener != null ){
                        listener.onDismiss(v);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty text leaves the layout's default text in place; setTitleText follows the same
     * rule.
     */
    public void setInfoText(String text){
        if(!StringUtils.isEmpty(text)){
            infoText.setText(text);
        }
    }

    public void setTitleText(String text){
        if(!StringUtils.isEmpty(text)){
            titleText.setText(text);
        }
    }

    /**
     * ApkUpdater passes whole percentages from 0 to 100 here.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    public void setCloseVisibility(int visibility){
        closeButton.setVisibility(visibility);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
