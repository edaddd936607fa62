/*
 * Queries bound bank card information through getBankInfo, using an empty GetBindBankInfoRequest
 * signed with the cached UUID.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.GetBindBankInfoRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：GetBindBankInfoTask请求类<p>
 */
public class GetBindBankInfoTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private GetBindBankInfoRequest request;

	public GetBindBankInfoTask(BaseActivity context,GetBindBankInfoRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// Because the request has no fields, the call is identified only by the common parameters
		// and the cached UUID.
		return retrofit.create(ApiService.class).getBankInfo(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
