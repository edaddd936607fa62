/*
 * Feeds an adapter-backed list widget from an in-memory list of items. It inflates each row from
 * the layout a subclass picks and keeps a ViewHolder on the row, so a recycled row skips the view
 * lookups. Subclasses supply getLayoutId and bindItem; addItems and clear change the list and call
 * notifyDataSetChanged so the widget redraws.
 */
package com.ixberel.base_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of T: each row is inflated from getLayoutId and bound in bindItem.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * The live list. getItems hands out this same object, so the widget only sees changes made
     * through it after a notifyDataSetChanged call.
     */
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId(int position, View convertView);

    public abstract void bindItem(ViewHolder holder, T item, int position);

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = getLayoutId(position, convertView);
        ViewHolder holder;
        // The holder is stored with the layout id as the tag key. A recycled row inflated for
        // another layout has no tag under this key, so it is inflated afresh instead of being
        // bound with the wrong holder.
        if (convertView == null || convertView.getTag(layoutId) == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(layoutId, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(layoutId);
        }
        bindItem(holder, getItem(position), position);
        return convertView;
    }
}
