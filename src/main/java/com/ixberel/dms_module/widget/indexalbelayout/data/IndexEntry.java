package com.ixberel.dms_module.widget.indexalbelayout.data;

/**
 * One row of the A-Z list: a group header (data null, section -1) or an item with its index in the
 * source list as section.
 */
public class IndexEntry<T> {

    public static final int TYPE_HEADER = Integer.MAX_VALUE - 1;
    public static final int TYPE_CONTENT = Integer.MAX_VALUE;

    private final int itemType;
    private final String indexTitle;
    private final int section;
    private final T data;

    public IndexEntry(int itemType, String indexTitle, int section, T data) {
        this.itemType = itemType;
        this.indexTitle = indexTitle;
        this.section = section;
        this.data = data;
    }

    public int getItemType() {
        return itemType;
    }

    public String getIndexTitle() {
        return indexTitle;
    }

    public int getSection() {
        return section;
    }

    public T getData() {
        return data;
    }
}
