/*
 * Builds the request that fetches one task's details: createObservable signs the stored
 * TaskDetailsRequest through RequestSigner, using the owning activity, and hands the signed
 * parameters to ApiService.getTaskDetail.
 */
package com.ixberel.dms_module.task.http.call;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;
import com.ixberel.dms_module.task.http.request.TaskDetailsRequest;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 任务查询详情
 */

public class TaskDetailsCall extends ApiContext {

    private TaskDetailsRequest request;

    public TaskDetailsCall(BaseActivity activity, TaskDetailsRequest request) {
        super(activity);
        this.request = request;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        // Signing happens here rather than in the constructor, so later edits to the request are
        // included.
        return retrofit.create(ApiService.class).getTaskDetail(RequestSigner.buildSignedParams(getActivity(), request)
        );
    }
}
