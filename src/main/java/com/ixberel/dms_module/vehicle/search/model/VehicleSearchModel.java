/*
 * Builds a paged vehicle search request, runs it, and turns the outcome into exactly one callback
 * call. A response that arrives but fails ResultChecker's check is reported as a failure with a
 * null throwable. A transport error reports the real exception after the subscriber's own onError
 * handling.
 */
package com.ixberel.dms_module.vehicle.search.model;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.dms_module.bean.request.VehicleSearchRequest;
import com.ixberel.dms_module.bean.result.VehicleSearchResult;
import com.ixberel.dms_module.net.RequestExecutor;
import com.ixberel.dms_module.net.ResultChecker;
import com.ixberel.dms_module.task2.VehicleSearchTask;

public class VehicleSearchModel {

    private BaseActivity activity;
    private SearchCallback callback;

    public VehicleSearchModel(BaseActivity activity, SearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestVehicles(Long validatorId, Integer page, Integer size, String keyword){
        VehicleSearchRequest request = new VehicleSearchRequest();
        request.validatorId = validatorId;
        // The search keyword is sent as the frame number; no other request field carries it.
        request.frameNo = keyword;
        request.page = page;
        request.size = size;
        VehicleSearchTask task = new VehicleSearchTask(activity, request);
        RequestExecutor executor = new RequestExecutor();
        executor.executeRequest(task, new HttpSubscriber(){
            @Override
            public void onNext(Object o) {
                // The cast assumes the task emits a VehicleSearchResult; any other type throws
                // ClassCastException here.
                handleResult((VehicleSearchResult) o);
            }

            public void handleResult(VehicleSearchResult result) {
                boolean isSuccess = ResultChecker.checkResult(activity, result);
                if (isSuccess){
                    callback.onSearchSuccess(result);
                }else{
                    // Null marks a rejected result rather than an exception, so every
                    // SearchCallback must accept a null throwable.
                    callback.onSearchFailed(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base subscriber's error handling runs first, and only then is the callback
                // told.
                super.onError(e);
                callback.onSearchFailed(e);
            }
        });
    }

    public interface SearchCallback{
        void onSearchSuccess(VehicleSearchResult result);
        void onSearchFailed(Throwable throwable);
    }
}
