/*
 * Describes the bind-push API call for ApiContext: createObservable builds the ApiService proxy
 * from the given Retrofit and returns its bindPush observable.
 */
package com.ixberel.dms_module.push.http;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 绑定推送的请求任务
 */
public class BindPushTask extends ApiContext {
    private BindPushRequest request;

    public BindPushTask(BaseActivity activity, BindPushRequest request) {
        super(activity);
        this.request = request;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        // The stored request is signed together with the activity each time this is called, so
        // every new observable carries freshly built parameters.
        return retrofit.create(ApiService.class).bindPush(RequestSigner.buildSignedParams(getActivity(), request));
    }

}
