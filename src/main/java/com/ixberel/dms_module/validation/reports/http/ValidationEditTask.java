/*
 * Wraps a save request for a request executor. createObservable creates the ApiService proxy on the given
 * Retrofit and returns the Observable from saveValidation, passing the parameters
 * RequestSigner.buildSignedParams builds from the context and the stored request.
 */
package com.ixberel.dms_module.validation.reports.http;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

public class ValidationEditTask extends ApiContext {

    private ValidationEditRequest request;

    public ValidationEditTask(BaseActivity context, ValidationEditRequest request) {
        super(context);
        this.request = request;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        return retrofit.create(ApiService.class).saveValidation(RequestSigner.buildSignedParams(getActivity(), request));
    }
}
