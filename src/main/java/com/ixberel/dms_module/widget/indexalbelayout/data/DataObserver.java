package com.ixberel.dms_module.widget.indexalbelayout.data;

/**
 * Told by DataChangeNotifier when the list data changed, or with flags when something else did
 * (2: the item click listener).
 */
public abstract class DataObserver {

    public void onChanged() {
    }

    public void onChanged(int flags) {
    }
}
