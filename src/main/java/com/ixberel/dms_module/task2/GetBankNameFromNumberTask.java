/*
 * Passes a GetBankNameFromNumberRequest, whose only field is depositNumber, to getDepositBank as a
 * signed parameter map.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.GetBankNameFromNumberRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：获取开户银行名称<p>
 */

public class GetBankNameFromNumberTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private GetBankNameFromNumberRequest request;
	public GetBankNameFromNumberTask(BaseActivity context,GetBankNameFromNumberRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// A new ApiService proxy and parameter map are built on every call, and nothing is cached
		// in the task.
		return retrofit.create(ApiService.class).getDepositBank(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
