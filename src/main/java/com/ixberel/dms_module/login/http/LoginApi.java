/*
 * When createObservable receives a Retrofit instance, it builds LoginService, signs the stored
 * LoginRequest together with the activity into form fields through RequestSigner, and returns the
 * login POST as an Observable.
 */
package com.ixberel.dms_module.login.http;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.params.RequestSigner;

import java.util.Map;

import retrofit2.Retrofit;

import rx.Observable;

public class LoginApi extends ApiContext {

    private LoginRequest request;

    public LoginApi(BaseActivity context, LoginRequest request) {
        super(context);
        this.request = request;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        LoginService service = retrofit.create(LoginService.class);
        // Signing runs on each createObservable call, not in the constructor, so the fields
        // reflect the request at that moment.
        Map<String, String> params = RequestSigner.buildSignedParamsWithoutUuid(getActivity(), request);
        return service.login(params);
    }
}
