/*
 * Sends the card details held in a BindBankCardRequest to saveBankInfo once createObservable
 * receives a Retrofit instance.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.BindBankCardRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：绑定银行卡<p>
 */

public class BindBankCardTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private BindBankCardRequest request;
	public BindBankCardTask(BaseActivity context,BindBankCardRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// The request is read only here, so the field values it holds at this call are what get
		// signed.
		return retrofit.create(ApiService.class).saveBankInfo(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
