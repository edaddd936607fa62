/*
 * Sends a LoginOutRequest's user name and id to logout, signed with the same cached UUID as the
 * other calls.
 */
package com.ixberel.dms_module.task2;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.bean.request.LoginOutRequest;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * <p>描述：退出登录<p>
 *
 */

public class LoginOutTask extends com.ixberel.base_module.httpmanage.api.ApiContext {
	private LoginOutRequest request;
	public LoginOutTask(BaseActivity context,LoginOutRequest request) {
		super(context);
		this.request=request;
	}

	@Override
	public Observable createObservable(Retrofit retrofit) {
		// The UUID is read from UserCache at this moment, so it must still be stored when the
		// logout call is built.
		return retrofit.create(ApiService.class).logout(RequestSigner.buildSignedParams(getActivity(),request));
	}
}
