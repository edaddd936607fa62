/*
 * Prepares the banner API call. createObservable creates an ApiService from the given Retrofit and
 * passes the request to getBanners after turning it into signed parameters with the owning
 * activity, then returns the resulting Observable.
 */
package com.ixberel.dms_module.homepage.http.banner;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 首页banner接口.
 */

public class BannerListTask extends ApiContext {


    private BannerRequest request;


    public BannerListTask(BaseActivity activity, BannerRequest request) {
        super(activity);
        this.request = request;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        return retrofit.create(ApiService.class).getBanners(RequestSigner.buildSignedParams(this.getActivity(), request));
    }
}
