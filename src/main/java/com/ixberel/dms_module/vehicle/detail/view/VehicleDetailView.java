/*
 * Callbacks the presenter drives: initViews, readExtras and bindListeners in start(), then
 * showResult or showError for each load.
 */
package com.ixberel.dms_module.vehicle.detail.view;

import com.ixberel.dms_module.bean.result.VehicleDetailResult;

public interface VehicleDetailView {

  void showResult(VehicleDetailResult vehicleDetailResult);

  void showError(Throwable throwable);

  void readExtras();

  void initViews();

  void bindListeners();
}
