/*
 * Shows a full-width dialog at the bottom of the screen that lists strings and reports the tapped
 * entry to a result callback along with the caller's request code. The constructor copies the
 * strings. onCreate then sets the layout, binds the list and cancel views, shapes the window and
 * sizes the list from the entry count. Tapping an entry dismisses the dialog and then calls the
 * callback. Tapping the cancel view either hands control to an optional cancel listener or
 * dismisses. Touches outside the dialog leave it open.
 */
package com.ixberel.dms_module.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberel.base_module.util.DensityUtil;
import com.ixberel.dms_module.ResourceIds;

import java.util.ArrayList;

public class CancelableSelectDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * The dialog's own copy of the entries, filled in the constructor, so later changes to the
     * caller's list do not reach the adapter. The callback receives this copy.
     */
    private ArrayList<String> items = new ArrayList<>();

    private OnResultSelectedListener callback;

    private TextView cancelView;

    private int requestCode;

    private ListView listView;

    private OnCancelListener cancelListener;

    private Context context;

    public CancelableSelectDialog(Context context, ArrayList<String> items, int requestCode, OnResultSelectedListener callback) {
        super(context, ResourceIds.StyleRes.full_width_dialog_at_screen_bottom);
        this.context = context;
        this.items.addAll(items);
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindViews, because findViewById only finds the views once the layout is
        // set. setupList in turn needs the ListView that bindViews assigns.
        setContentView(ResourceIds.LayoutRes.dialog_select_view);
        bindViews();
        configureWindow();
        setupList();
    }

    protected void configureWindow() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Outside touches do not close this dialog. ResultSelectDialog sets the opposite.
        setCanceledOnTouchOutside(false);
    }

    private void setupList() {
        ViewGroup.LayoutParams lp = listView.getLayoutParams();

        // Up to six entries, the height is 50dp per entry plus 0.5dp for each entry after the
        // first. For example, three entries give 150 + 1 = 151dp. Seven or more entries, and also
        // zero, fall to the default of 330dp, and the ListView scrolls whatever does not fit.
        switch (items.size()) {
            case 1:
                lp.height = DensityUtil.dpToPx(context, 50f);
                break;
            case 2:
                lp.height = DensityUtil.dpToPx(context, 50 * 2 + 0.5f);
                break;
            case 3:
                lp.height = DensityUtil.dpToPx(context, 50 * 3 + 1f);
                break;
            case 4:
                lp.height = DensityUtil.dpToPx(context, 50 * 4 + 1.5f);
                break;
            case 5:
                lp.height = DensityUtil.dpToPx(context, 50 * 5 + 2f);
                break;
            case 6:
                lp.height = DensityUtil.dpToPx(context, 50 * 6 + 2.5f);
                break;
            default:
                lp.height = DensityUtil.dpToPx(context, 50 * 6 + 2.5f + 27.5f);
                break;
        }
        listView.setLayoutParams(lp);
        ArrayAdapter adapter = new ArrayAdapter<>(context,
                ResourceIds.LayoutRes.dialog_select_item, items);
        listView.setAdapter(adapter);
    }
    private void bindViews() {
        listView = (ListView) findViewById(ResourceIds.IdRes.lv_select_dialog_info);
        cancelView = (TextView) findViewById(ResourceIds.IdRes.tv_select_dialog_item_cancel);

        listView.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When a cancel listener is set, the dialog is not dismissed here, so that listener must
        // dismiss it if the dialog should close.
        if (v.getId() == ResourceIds.IdRes.tv_select_dialog_item_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The dialog is dismissed before the callback runs. Any exception thrown by the
            // callback is caught and printed instead of reaching the list's click dispatch.
            dismiss();
            callback.onResultSelected(position, items.get(position), items, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface OnCancelListener {

        void onCancel();

    }

}
