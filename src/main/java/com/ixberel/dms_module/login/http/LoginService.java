package com.ixberel.dms_module.login.http;

import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface LoginService {

    @GET("4s/login")
    Observable<BaseInterceptResult<LoginResult>> login(@QueryMap Map<String, String> params);
}
