/*
 * Wraps one inflated row and caches the child views it finds by id, so repeated binds of a
 * recycled row look up each id only once. The setters cast the cached view and forward text,
 * images and click callbacks to it.
 */
package com.ixberel.base_module.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row's views, looked up once and kept as the row's tag.
 */
public class ViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The first call for an id runs findViewById and stores the result. A stored null reads back
     * as a miss, so an id the row lacks is searched again on every call.
     */
    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException when the view under viewId is not a TextView, and
     * NullPointerException when the row has no such id.
     */
    public void setText(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) findView(viewId)).setImageResource(resId);
    }

    /**
     * Each call sets a new wrapper on the view, replacing the one from an earlier bind of the same
     * recycled row.
     */
    public void setClickListener(int viewId, final ClickListener listener) {
        findView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setItemClickListener(final ClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
