/*
 * Builds the request for a page of tasks: the stored TaskVehicleListRequest is signed through
 * RequestSigner with the owning activity and passed to ApiService.findTaskList. It shares its
 * request type with TaskVehicleSearchCall and differs only in the endpoint it calls.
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
 * 任务查询列表
 */

public class TaskVehicleListCall extends ApiContext {
    
    private TaskVehicleListRequest request;
    
    public TaskVehicleListCall(BaseActivity activity,TaskVehicleListRequest request){
        super(activity);
        this.request = request;
    }
    
    @Override
    public Observable createObservable(Retrofit retrofit) {
        return retrofit.create(ApiService.class).findTaskList(
                RequestSigner.buildSignedParams(getActivity(), request)
        );
    }
}
