package com.ixberel.dms_module.widget.indexalbelayout.data;

/**
 * An item of the A-Z list. IndexableLayout groups the items by their title: in compare mode 0 by
 * its first letter, otherwise by the whole title.
 */
public interface IndexableItem {

    String getTitle();
}
