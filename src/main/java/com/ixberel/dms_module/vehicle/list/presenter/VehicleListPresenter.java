/*
 * Connects the vehicle list screen to its model. The activity builds it, and it runs the view's
 * setup steps in a fixed order. It forwards page requests to the model. As the model's callback,
 * it hands each result or failure back to the view.
 */
package com.ixberel.dms_module.vehicle.list.presenter;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.bean.result.VehicleListResult;
import com.ixberel.dms_module.vehicle.list.model.VehicleListModel;
import com.ixberel.dms_module.vehicle.list.view.VehicleListView;

public class VehicleListPresenter implements VehicleListModel.VehicleListCallback {

    private VehicleListModel model;
    private VehicleListView view;
    private BaseActivity activity;

    public VehicleListPresenter(BaseActivity activity, VehicleListView view) {
        this.activity = activity;
        this.view = view;
        // Registers this presenter as the model's callback, so onSuccess and onFailure below
        // receive the outcome of every request.
        this.model = new VehicleListModel(activity,this);
    }

    /*----------------------------------Initialize-----------------------------------*/

    public void initView()
    {
        view.initViews();
        view.bindListeners();
        view.initRefresh();
        view.initPinnedList();
        // Starts with an empty adapter; real groups only arrive later through showResult.
        view.showGroups(null);
        view.resetFooter();
    }

    /*----------------------------------interact-----------------------------------*/

    public void loadVehicleList(Integer page,Integer size,Long validatorId)
    {
        model.requestList(page,size,validatorId);
    }

    /*----------------------------------VehicleListCallback-----------------------------------*/

    @Override
    public void onSuccess(VehicleListResult result) {
        view.showResult(result);
    }

    @Override
    public void onFailure(Throwable throwable) {
        view.showError(throwable);
    }
}
