/*
 * Builds a paged vehicle list request and runs it through RequestExecutor. A response that passes
 * ResultChecker goes to the callback's onSuccess; a rejected response or an execution error goes
 * to onFailure.
 */
package com.ixberel.dms_module.vehicle.list.model;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.dms_module.bean.request.VehicleListRequest;
import com.ixberel.dms_module.bean.result.VehicleListResult;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task2.VehicleListTask;

public class VehicleListModel {

    private VehicleListCallback callback;
    private BaseActivity activity;

    public VehicleListModel(BaseActivity activity,VehicleListCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestList(Integer page,Integer size,Long validatorId)
    {
        VehicleListRequest request = new VehicleListRequest();
        request.page = page;
        request.size = size;
        request.validatorId = validatorId;
        VehicleListTask task = new VehicleListTask(activity,request);
        // Each call creates its own subscriber, so overlapping requests each report separately to
        // the same callback.
        new RequestExecutor().executeRequest(task, new HttpSubscriber() {
            @Override
            public void onNext(Object o) {
                // The emitted object is cast to VehicleListResult, so the task must produce
                // exactly that type.
                handleResult((VehicleListResult) o);
            }
            public void handleResult(VehicleListResult result)
            {
                if(ResultChecker.checkResult(activity,result))
                {
                    callback.onSuccess(result);
                }
                else
                {
                    // A rejected result is reported with a null throwable, so implementations of
                    // onFailure must not assume an exception is present.
                    callback.onFailure(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Execution errors pass the real throwable on after the base subscriber has
                // handled it.
                callback.onFailure(e);
            }
        });
    }

    public interface VehicleListCallback
    {
        void onSuccess(VehicleListResult result);

        void onFailure(Throwable throwable);
    }

}
