/*
 * Wraps a detail request so it can be given to a request executor. createObservable creates the ApiService
 * proxy on the supplied Retrofit and returns the Observable from getValidationDetail, whose
 * parameters come from RequestSigner.buildSignedParams applied to this task's context and stored
 * request.
 */
package com.ixberel.dms_module.validation.reports.http;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 验货报告详情 接口调用
 */

public class ValidationDetailTask extends ApiContext {

    private ValidationDetailRequest request;

    public ValidationDetailTask(BaseActivity context, ValidationDetailRequest request) {
        super(context);
        this.request = request;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        return retrofit.create(ApiService.class).getValidationDetail(RequestSigner.buildSignedParams(getActivity(), request));
    }
}
