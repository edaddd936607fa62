/*
 * Wraps a ValidationListRequest as an ApiContext so RequestExecutor can run it. createObservable builds
 * ApiService from the given Retrofit and calls findValidationList with the parameters from
 * RequestSigner.buildSignedParams, returning that Observable.
 */
package com.ixberel.dms_module.validation.list.http;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

public class ValidationListCall extends ApiContext {

	private ValidationListRequest request;

	public ValidationListCall(BaseActivity context, ValidationListRequest request) {
		super(context);
		this.request = request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		ApiService service = retrofit.create(ApiService.class);
		return service.findValidationList(RequestSigner.buildSignedParams(getActivity(), request));
	}

}
