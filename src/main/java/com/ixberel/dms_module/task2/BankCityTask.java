/*
 * Holds a BankCityRequest until createObservable is called with a Retrofit instance, then signs it
 * and calls getCityList.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.BankCityRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：获取开户银行所属城市<p>
 *
 */

public class BankCityTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private BankCityRequest request;

	public BankCityTask(BaseActivity context,BankCityRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// The request class declares no fields, so only the common parameters and the UUID
		// distinguish this call.
		return retrofit.create(ApiService.class).getCityList(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
