/*
 * Connects the vehicle detail screen to its model. The presenter sets up the view, forwards load
 * requests to the model, and routes the model's success or failure callbacks back to the view.
 */
package com.ixberel.dms_module.vehicle.detail.presenter;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.bean.result.VehicleDetailResult;
import com.ixberel.dms_module.vehicle.detail.model.VehicleDetailModel;
import com.ixberel.dms_module.vehicle.detail.view.VehicleDetailView;

public class VehicleDetailPresenter implements VehicleDetailModel.DetailModelCallback {

  private BaseActivity activity;
  private VehicleDetailView view;
  private VehicleDetailModel model;

  public VehicleDetailPresenter(BaseActivity activity, VehicleDetailView view) {
    this.activity = activity;
    this.view = view;
    this.model = new VehicleDetailModel(activity, this);
  }

  /**
   * Order matters: bindListeners uses the views found in initViews, and readExtras reads the
   * page extras that loadDetail needs.
   */
  public void start() {
    //在oncreat中调用，对页面初始化
    view.initViews();
    // 读取页面参数
    view.readExtras();
    // 绑定相应的事件
    view.bindListeners();
  }

  public void loadDetail(Long did, String frameNo) {
    model.requestDetail(did, frameNo);
  }

  @Override public void onSuccess(VehicleDetailResult result) {
    view.showResult(result);
  }

  @Override public void onFailure(Throwable e) {
    view.showError(e);
  }
}
