/*
 * Builds a full-width popup from the folder layout, finds its list and its empty-state view, and
 * passes each row tap to the listener given at construction. Callers fill the list with setAdapter
 * and switch between list and empty message with setContentState.
 */
package com.ixberel.takephoto.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixberel.takephoto.R;

/**
 * The popup listing the picker's folders; a tap on a row goes to the FolderSelectListener.
 */
public class FolderPopupWindow extends PopupWindow {

    public interface FolderSelectListener {
        void onFolderSelected(AdapterView<?> parent, View view, int position, long id);
    }

    private final ListView listView;
    private final View emptyView;

    public FolderPopupWindow(Context context, final FolderSelectListener listener) {
        // Height is five eighths of the screen height in pixels, by integer arithmetic: a
        // 1920-pixel screen gives 1920*5/8 = 1200. The last argument makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.mis_folder_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels * 5 / 8, true);
        // A transparent background is set so that, with outside touches enabled, a tap outside the
        // popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        listView = (ListView) getContentView().findViewById(R.id.folder_list);
        emptyView = getContentView().findViewById(R.id.folder_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null listener is allowed; taps are then ignored.
                if (listener != null) {
                    listener.onFolderSelected(parent, view, position, id);
                }
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    /** The popup shows and hides at once, with no animation of its own. */
    public boolean isAnimating() {
        return false;
    }

    /**
     * The two flags act separately, so both views can be shown or both hidden; a hidden view takes
     * no space.
     */
    public void setContentState(boolean showList, boolean showEmpty) {
        listView.setVisibility(showList ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }
}
