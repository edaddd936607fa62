/*
 * Signs a ChangePasswordRequest together with the cached UUID and returns the modifyPassword call
 * as an Observable for ApiContext.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.ChangePasswordRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：修改密码<p>
 *
 */
public class ChangePasswordTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private ChangePasswordRequest request;
	public ChangePasswordTask(BaseActivity context,ChangePasswordRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// All three password fields are serialized together into the encoded q value, and the map
		// is rebuilt on every call.
		return retrofit.create(ApiService.class).modifyPassword(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
