/*
 * Wraps a ValidationSearchRequest as an ApiContext so RequestExecutor can run it. createObservable builds
 * ApiService from the given Retrofit and calls searchValidation with the parameters from
 * RequestSigner.buildSignedParams, returning that Observable.
 */
package com.ixberel.dms_module.validation.list.http;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

public class ValidationSearchCall extends ApiContext {

	private ValidationSearchRequest request;

	public ValidationSearchCall(BaseActivity context, ValidationSearchRequest request) {
		super(context);
		this.request = request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		ApiService service = retrofit.create(ApiService.class);
		return service.searchValidation(RequestSigner.buildSignedParams(getActivity(), request));
	}

}
