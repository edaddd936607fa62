/*
 * Base class for the extra row types in IndexAdapter. A subclass creates and binds the holder for
 * its type and may set the protected click and long-click listeners. The adapter reads these
 * listeners through the package-private getters when a row of that type is tapped or long-pressed.
 */
package com.ixberel.dms_module.widget.indexalbelayout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemProvider<T> {

    interface ItemClickListener<T> {

        void onItemClick(View itemView, int position, T instance);

    }

    interface ItemLongClickListener<T> {

        boolean onItemLongClick(View itemView, int position, T instance);

    }

    /**
     * When this is null, taps on the provider's rows go nowhere. When the long-click listener is
     * null, the adapter returns false.
     */
    protected ItemClickListener<T> clickListener;
    protected ItemLongClickListener<T> longClickListener;

    ItemClickListener<T> getClickListener() {
        return clickListener;
    }

    ItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    /**
     * 当{@link #bindViewHolder(RecyclerView.ViewHolder, T)} ViewType不同时触发
     * 该方法， 提供创建成员ViewHolder
     *
     * @param parent RecyclerView
     * @return ViewHolder
     */
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    /**
     * @param viewHolder {@link #createViewHolder(ViewGroup)} 产生的viewHolder
     * @param bindValue  与{@link #createViewHolder(ViewGroup)}的viewHolder所对应的值
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, T bindValue);


}
