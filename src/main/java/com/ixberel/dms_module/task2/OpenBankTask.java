/*
 * Requests the deposit bank list through getBankList, sending the isYeeday value of an
 * OpenBankRequest as signed JSON.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.OpenBankRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：获取开户银行<p>
 *
 */

public class OpenBankTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private OpenBankRequest request;

	public OpenBankTask(BaseActivity context,OpenBankRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// Signing happens here rather than in the constructor, using the activity returned by the
		// inherited getActivity.
		return retrofit.create(ApiService.class).getBankList(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
