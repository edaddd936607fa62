/*
 * Walks the observers registered through Observable from last to first while holding the observer
 * list's lock, calling the plain onChanged for data changes or onChanged(flags) for any other
 * change.
 */
package com.ixberel.dms_module.widget.indexalbelayout.data;

import android.database.Observable;

/**
 * Passes changes on to the registered DataObservers.
 */
public class DataChangeNotifier extends Observable<DataObserver> {

    public void notifyChanged() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }

    public void notifyChanged(int flags) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged(flags);
            }
        }
    }
}
