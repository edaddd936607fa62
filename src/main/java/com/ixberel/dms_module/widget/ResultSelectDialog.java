/*
 * Presents a bottom, full-width list of strings and reports the tapped entry, its position, the
 * entry list and the request code to a result callback. onCreate sets the layout, binds the views,
 * shapes the window and sizes the list, in that order. Unlike CancelableSelectDialog, touching
 * outside closes this dialog, and the cancel view always just dismisses it.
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

public class ResultSelectDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Copied from the constructor argument. The callback receives this copy, not the caller's
     * list.
     */
    private ArrayList<String> items = new ArrayList<>();

    private Context context;

    private OnResultSelectedListener callback;

    private TextView cancelView;
    private ListView listView;

    private int requestCode;

    public ResultSelectDialog(Context context, ArrayList<String> items, int requestCode, OnResultSelectedListener callback) {
        super(context, ResourceIds.StyleRes.full_width_dialog_at_screen_bottom);
        this.context = context;
        this.items.addAll(items);
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first because bindViews looks up the list and cancel views in it, and
        // setupList uses the list that bindViews binds.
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
        // An outside touch dismisses the dialog without any callback.
        setCanceledOnTouchOutside(true);
    }

    private void setupList() {
        ViewGroup.LayoutParams lp = listView.getLayoutParams();

        // For n entries up to six, the height is 50n + 0.5(n-1) dp, so six entries give 302.5dp.
        // Any other count, including zero, gets 330dp, and longer lists scroll inside that height.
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
        if (v.getId() == ResourceIds.IdRes.tv_select_dialog_item_cancel) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Dismissing first means the dialog is already closing when the callback runs.
            // Exceptions from the callback are caught and printed.
            dismiss();
            callback.onResultSelected(position, items.get(position), items, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
