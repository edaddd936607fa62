/*
 * Operations the presenter calls on the vehicle list screen: setup steps that initView runs once,
 * plus display methods for results, errors and groups.
 */
package com.ixberel.dms_module.vehicle.list.view;

import com.ixberel.dms_module.bean.result.VehicleListResult;
import com.ixberel.dms_module.vehicle.list.model.bean.VehicleListBean;

import java.util.List;

public interface VehicleListView {
    void showResult(VehicleListResult result);

    void showError(Throwable throwable);

    void showGroups(List<VehicleListBean.DistDto> dists);

    void initViews();

    void bindListeners();

    void initRefresh();

    void initPinnedList();

    void resetFooter();
}
