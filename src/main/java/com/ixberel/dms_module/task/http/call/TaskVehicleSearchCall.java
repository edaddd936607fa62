/*
 * Builds the frame-number search request that VehicleTaskSearchActivity sends: the stored
 * TaskVehicleListRequest, carrying page, size, validatorId and frameNo, is signed through
 * RequestSigner with the owning activity and passed to ApiService.searchTask.
 */
package com.ixberel.dms_module.task.http.call;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;
import com.ixberel.dms_module.task.http.request.TaskVehicleListRequest;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 任务查询的搜索
 */

public class TaskVehicleSearchCall extends ApiContext {

    private TaskVehicleListRequest request;

    public TaskVehicleSearchCall(BaseActivity activity, TaskVehicleListRequest request) {
        super(activity);
        this.request = request;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        // The signed parameters reflect the request as it stands when this is called.
        return retrofit.create(ApiService.class).searchTask(RequestSigner.buildSignedParams(getActivity(), request)
        );
    }
}
