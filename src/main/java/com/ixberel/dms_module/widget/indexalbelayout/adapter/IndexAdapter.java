/*
 * Backs a RecyclerView whose rows are index headers, indexed content entries, or entries of other
 * view types drawn by item providers. The rows come from one visible list made of the leading
 * entries, then the current source entries, then the trailing entries, and setItems replaces the
 * source part. An IndexableListHelper set through setController creates and binds the header and
 * content holders. Other types use a provider, looked up first in the type providers and then in
 * the fallback providers. Each holder whose root is not a GridView or ListView gets click handlers
 * that read the row's position and entry when the event fires.
 */
package com.ixberel.dms_module.widget.indexalbelayout.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ixberel.dms_module.widget.indexalbelayout.data.IndexEntry;
import com.ixberel.dms_module.widget.indexalbelayout.data.IndexableItem;

import java.util.ArrayList;

public class IndexAdapter<T extends IndexableItem>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder and onBindViewHolder use this without a null check, so it has to be set
     * before the adapter gets its first rows.
     */
    private IndexableListHelper<T> controller;
    /**
     * The list from the last setItems call, kept so that its entries can be removed from
     * visibleItems on the next call.
     */
    private ArrayList<IndexEntry<T>> sourceItems;
    /**
     * Every row the RecyclerView shows, in display order. The positions passed to the listeners
     * index into this list.
     */
    private ArrayList<IndexEntry<T>> visibleItems = new ArrayList<>();
    private ArrayList<IndexEntry<T>> leadingItems = new ArrayList<>();
    private ArrayList<IndexEntry<T>> trailingItems = new ArrayList<>();
    /**
     * Providers for extra view types, keyed by view type. A key found here wins over the same key
     * in fallbackProviders.
     */
    private SparseArray<Object> typeProviders = new SparseArray<>();
    private SparseArray<Object> fallbackProviders = new SparseArray<>();

    private IndexableListHelper.OnGroupClickListener groupClickListener;
    private IndexableListHelper.ItemClickListener<T> itemClickListener;
    private IndexableListHelper.OnGroupLongClickListener groupLongClickListener;
    private IndexableListHelper.OnItemLongClickListener<T> itemLongClickListener;

    public void setController(IndexableListHelper<T> controller) {
        this.controller = controller;
    }

    public void setItems(ArrayList<IndexEntry<T>> items) {
        if (sourceItems != null) {
            // The old entries are stripped only when the visible list holds more than the leading
            // and trailing entries. removeAll drops every visible entry that is equal to any old
            // one.
            if (visibleItems.size() > leadingItems.size() + trailingItems.size()) {
                // Remove sourceItems
                visibleItems.removeAll(sourceItems);
            }
        }

        sourceItems = items;
        // The new entries go right after the leading entries, which keeps the trailing entries at
        // the end. The whole list is then refreshed.
        visibleItems.addAll(leadingItems.size(), items);
        notifyDataSetChanged();
    }

    public ArrayList<IndexEntry<T>> getVisibleItems() {
        // Returns the live list, so changes made through it reach the RecyclerView only after a
        // notify call.
        return visibleItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and content types are IndexEntry constants. Any other value selects an item
        // provider.
        return visibleItems.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // 2147483646: index header, Integer.MAX_VALUE: item content
        if (viewType == IndexEntry.TYPE_HEADER) {
            viewHolder = controller.createHeaderViewHolder(parent);
        } else if (viewType == IndexEntry.TYPE_CONTENT) {
            viewHolder = controller.createItemViewHolder(parent);
        } else {
            // A type that is neither header nor content must have a provider in one of the two
            // maps before rows of that type are created.
            ItemProvider<Object> provider;
            if (typeProviders.indexOfKey(viewType) >= 0) {
                provider = (ItemProvider<Object>) typeProviders.get(viewType);
            } else {
                provider = (ItemProvider<Object>) fallbackProviders.get(viewType);
            }
            viewHolder = provider.createViewHolder(parent);
        }
        // Holders whose root is a GridView or ListView get no row click or long-click handler
        // here.
        if (!(viewHolder.itemView instanceof GridView)
                && !(viewHolder.itemView instanceof ListView)) {
            final RecyclerView.ViewHolder finalHolder = viewHolder;

            viewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time rather than at creation, because
                            // the holder is reused for other rows. NO_POSITION means the adapter
                            // has no current position for this holder, so the click is ignored.
                            int position = finalHolder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }

                            IndexEntry<T> entry = visibleItems.get(position);
                            // viewType is the type the holder was created for and stays fixed for
                            // it, so it routes the click to the group listener, the item listener
                            // or the provider's listener.
                            if (viewType == IndexEntry.TYPE_HEADER) {
                                if (groupClickListener != null) {
                                    groupClickListener.onGroupClick(v, position, entry.getIndexTitle());
                                }

                            } else if (viewType == IndexEntry.TYPE_CONTENT) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(v, entry.getSection(),
                                            position, entry.getData());
                                }
                            } else {
                                ItemProvider<Object> provider;
                                if (typeProviders.indexOfKey(viewType) >= 0) {
                                    provider = (ItemProvider<Object>) typeProviders.get(viewType);
                                } else {
                                    provider = (ItemProvider<Object>) fallbackProviders.get(viewType);
                                }
                                if (provider != null) {
                                    ItemProvider.ItemClickListener clickListener = provider.getClickListener();
                                    if (clickListener != null) {
                                        clickListener.onItemClick(v, position, entry.getData());
                                    }
                                }
                            }
                        }
                    });

            viewHolder.itemView.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int position = finalHolder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return false;
                            }
                            IndexEntry<T> entry = visibleItems.get(position);

                            // Header and content rows with no long-click listener still return
                            // true and so consume the press, while provider rows without a
                            // listener return false. For example, a header long-pressed with no
                            // group listener yields true.
                            boolean retval = false;
                            if (viewType == IndexEntry.TYPE_HEADER) {
                                if (groupLongClickListener != null) {
                                    retval = groupLongClickListener.onGroupLongClick(
                                            v, position, entry.getIndexTitle());
                                } else {
                                    retval = true;
                                }
                            } else if (viewType == IndexEntry.TYPE_CONTENT) {
                                if (itemLongClickListener != null) {
                                    retval = itemLongClickListener.onItemLongClick(v,
                                            entry.getSection(), position, entry.getData());
                                } else {
                                    retval = true;
                                }
                            } else {
                                ItemProvider<Object> provider;
                                if (typeProviders.indexOfKey(viewType) >= 0) {
                                    provider = (ItemProvider<Object>) typeProviders.get(viewType);
                                } else {
                                    provider = (ItemProvider<Object>) fallbackProviders.get(viewType);
                                }
                                if (provider != null) {
                                    ItemProvider.ItemLongClickListener longClickListener = provider.getLongClickListener();
                                    if (longClickListener != null) {
                                        retval = longClickListener.onItemLongClick(v, position, entry.getData());
                                    }
                                }
                            }
                            return retval;
                        }
                    });
        }

        return viewHolder;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndexEntry<T> entry = visibleItems.get(position);
        int viewType = getItemViewType(position);
        if (viewType == IndexEntry.TYPE_HEADER) {
            // 恢复被错误隐藏的 HeaderView
            if (View.INVISIBLE == holder.itemView.getVisibility()) {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // A header binds only its index title, and the method returns before the content and
            // provider branches.
            controller.bindHeaderViewHolder(holder, entry.getIndexTitle());
            return;
        }
        if (viewType == IndexEntry.TYPE_CONTENT) {
            controller.bindItemViewHolder(holder, entry.getData());
            // 0: last item before the next header, 1: otherwise
            if (position > 0 &&
                    position + 1 < visibleItems.size() &&
                    getItemViewType(position + 1) == IndexEntry.TYPE_HEADER) {

                // Example: for the visible rows [H(A), a1, a2, H(B), b1], a2 gets 0 because H(B)
                // follows it. a1 gets 1, and b1 gets 1 because it is last. A content row at
                // position 0 always gets 1.
                controller.bindPositionViewHolder(holder, 0);
            } else {
                controller.bindPositionViewHolder(holder, 1);
            }
        } else {
            ItemProvider<Object> provider;
            if (typeProviders.indexOfKey(viewType) >= 0) {
                provider = (ItemProvider<Object>) typeProviders.get(viewType);
            } else {
                provider = (ItemProvider<Object>) fallbackProviders.get(viewType);
            }
            // Uses the same lookup order as onCreateViewHolder, and the provider receives the
            // entry's data object.
            provider.bindViewHolder(holder, entry.getData());
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    /**
     * The listener fields are read when an event fires, so setting them after the holders exist
     * still takes effect.
     */
    public void setGroupClickListener(IndexableListHelper.OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setItemClickListener(IndexableListHelper.ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setGroupLongClickListener(IndexableListHelper.OnGroupLongClickListener groupLongClickListener) {
        this.groupLongClickListener = groupLongClickListener;
    }

    public void setItemLongClickListener(IndexableListHelper.OnItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
