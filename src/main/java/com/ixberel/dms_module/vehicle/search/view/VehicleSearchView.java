/*
 * Operations the presenter calls on the screen: widget setup, the load-more reset before each
 * request, and the search outcome.
 */
package com.ixberel.dms_module.vehicle.search.view;

import com.ixberel.dms_module.bean.result.VehicleSearchResult;

public interface VehicleSearchView {
    void onSearchSuccess(VehicleSearchResult result);
    void onSearchFailed(Throwable throwable);
    void initViews();
    void bindListeners();
    void enableLoadMore();
}
