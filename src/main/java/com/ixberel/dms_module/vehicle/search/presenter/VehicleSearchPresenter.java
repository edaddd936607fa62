/*
 * Connects the search view to the model: start has the view find its widgets and then attach
 * listeners, and searchVehicles re-enables load more before asking the model for a page. Results
 * and failures come back through the callback methods below and are handed straight to the view.
 */
package com.ixberel.dms_module.vehicle.search.presenter;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.bean.result.VehicleSearchResult;
import com.ixberel.dms_module.vehicle.search.model.VehicleSearchModel;
import com.ixberel.dms_module.vehicle.search.view.VehicleSearchView;

public class VehicleSearchPresenter implements VehicleSearchModel.SearchCallback {
    private BaseActivity activity;
    private VehicleSearchView view;
    private VehicleSearchModel model;

    public VehicleSearchPresenter(BaseActivity activity, VehicleSearchView view) {
        this.view = view;
        this.activity = activity;
        model = new VehicleSearchModel(activity, this);
    }

    public void start(){
        // The view's initViews finds the widgets that bindListeners then uses, so this order
        // is required.
        view.initViews();
        view.bindListeners();
    }

    public void searchVehicles(Long validatorId, Integer page, Integer size, String keyword){
        view.enableLoadMore();
        model.requestVehicles(validatorId, page, size, keyword);
    }

    @Override
    public void onSearchSuccess(VehicleSearchResult result) {
        view.onSearchSuccess(result);
    }

    @Override
    public void onSearchFailed(Throwable throwable) {
        view.onSearchFailed(throwable);
    }
}
