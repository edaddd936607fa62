/*
 * Holds the data list and row callbacks of an indexed list, and tells DataObserver instances
 * registered with its DataChangeNotifier when the data or the item click listener change.
 * Subclasses create and bind the header and content view holders that IndexAdapter asks for,
 * including a 0 or 1 position mark for each content row. setItems stores the list and an optional
 * load callback, then notifies the observers.
 */
package com.ixberel.dms_module.widget.indexalbelayout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixberel.dms_module.widget.indexalbelayout.data.DataChangeNotifier;
import com.ixberel.dms_module.widget.indexalbelayout.data.DataObserver;
import com.ixberel.dms_module.widget.indexalbelayout.data.IndexEntry;
import com.ixberel.dms_module.widget.indexalbelayout.data.IndexableItem;

import java.util.List;

public abstract class IndexableListHelper<T extends IndexableItem> {

    // 数据绑定器用于notify 更新数据
    private final DataChangeNotifier notifier = new DataChangeNotifier();

    /**
     * The caller's list is kept as is, not copied, and getItems returns that same list.
     */
    private List<T> items;
    private OnDataLoadedListener<T> dataListener;

    //header's group click callback
    private OnGroupClickListener groupClickListener;

    //item's click callback
    private ItemClickListener itemClickListener;

    //header's long click callback
    private OnGroupLongClickListener groupLongClickListener;

    //item's long click callback
    private OnItemLongClickListener itemLongClickListener;

    public void setItems(List<T> items) {
        setItems(items, null);
    }

    /**
     * @param items        设置新的数据
     * @param dataListener 数据回调，可为null
     */
    public void setItems(List<T> items, OnDataLoadedListener<T> dataListener) {
        // Both fields are assigned before refresh, so observers that react to the change already
        // read the new list and callback.
        this.dataListener = dataListener;
        this.items = items;
        refresh();
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
        // notify observers of the listener change
        dispatchChange(2);
    }

    /**
     * Sends the same plain notification as setItems, without replacing the list or the load
     * callback.
     */
    public void notifyDataChanged() {
        notifier.notifyChanged();
    }

    private void refresh() {
        notifier.notifyChanged();
    }

    /**
     * Passes a flag value to the observers instead of the plain notification. setItemClickListener
     * uses this path.
     */
    private void dispatchChange(int flags) {
        notifier.notifyChanged(flags);
    }

    public List<T> getItems() {
        return items;
    }

    public OnDataLoadedListener<T> getDataListener() {
        return dataListener;
    }

    /**
     * Each getter returns its field as it stands, or null when nothing has been assigned.
     */
    public OnGroupClickListener getGroupClickListener() {
        return groupClickListener;
    }

    public OnGroupLongClickListener getGroupLongClickListener() {
        return groupLongClickListener;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public OnItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    /**
     * An observer stays registered, and keeps receiving changes, until removeObserver is called
     * for it.
     */
    public void addObserver(DataObserver observer) {
        notifier.registerObserver(observer);
    }

    public void removeObserver(DataObserver observer) {
        notifier.unregisterObserver(observer);
    }

    /**
     * 返回Index header 的 viewHolder
     *
     * @param parent RecyclerView
     * @return RecyclerView.ViewHolder
     */
    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    /**
     * @param holder   header holder
     * @param groupStr index spec char
     */
    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, String groupStr);

    /**
     * 返回Index next to header item viewHolder
     *
     * @param parent RecyclerView
     * @return RecyclerView.ViewHolder
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    /**
     * 绑定item to viewHolder
     *
     * @param holder {@link #createItemViewHolder(ViewGroup)} spec ViewHolder
     * @param item   领域对象
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, T item);

    /**
     * 绑定item在分组中的位置标记
     */
    public abstract void bindPositionViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * @param <T> 数据需要实现{@link IndexableItem}
     */
    public interface OnDataLoadedListener<T> {

        /**
         * setItems stores this callback and getDataListener exposes it. It takes the entries
         * wrapped as IndexEntry objects.
         */
        void onDataLoaded(List<IndexEntry<T>> entries);

    }@SuppressWarnings("WeakerAccess")
    public interface ItemClickListener<T> {

        /**
         * IndexAdapter passes the entry's section and the row's position in its visible list.
         */
        void onItemClick(View itemView, int section, int position, T item);

    }
    @SuppressWarnings("unused")
    public interface OnItemLongClickListener<T> {

        /**
         * Returning true consumes the long press. IndexAdapter itself returns true for content
         * rows when no such listener is set.
         */
        boolean onItemLongClick(View itemView, int section, int position, T item);

    }

    public interface OnGroupClickListener {

        /**
         * data is the header's index title, and position is the header's place in the visible
         * list.
         */
        void onGroupClick(View view, int position, String data);

    }

    public interface OnGroupLongClickListener {

        boolean onGroupLongClick(View view, int position, String data);

    }

}
