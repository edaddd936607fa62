/*
 * Prepares the homepage info call. createObservable creates an ApiService from the supplied
 * Retrofit and hands the request, converted to signed parameters with the owning activity, to
 * getHomePageInfo, then returns the resulting Observable.
 */
package com.ixberel.dms_module.homepage.http.collegeandinformation;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取课程和资讯信息接口.
 */
public class CollegeAndInformationTask extends ApiContext {

    private CollegeAndInformationRequest request;

    public CollegeAndInformationTask(BaseActivity activity, CollegeAndInformationRequest request) {
        super(activity);
        this.request = request;
    }


    @Override
    public Observable createObservable(Retrofit retrofit) {
        return retrofit.create(ApiService.class).getHomePageInfo(RequestSigner.buildSignedParams(this.getActivity(), request));
    }
}
