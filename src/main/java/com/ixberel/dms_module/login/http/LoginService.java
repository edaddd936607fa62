/*
 * Retrofit endpoint that sends the signed login fields as a form POST to 4s/login and emits the
 * wrapped LoginResult.
 */
package com.ixberel.dms_module.login.http;

import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginService {

    @FormUrlEncoded
    @POST("4s/login")
    Observable<BaseInterceptResult<LoginResult>> login(@FieldMap Map<String, String> params);
}
