/*
 * Wraps a content publish request as an API call. Given a Retrofit instance, it passes the
 * request, signed by RequestSigner with the activity's context, to ApiService.getContentPublish
 * and returns that Observable for the caller to subscribe to.
 */
package com.ixberel.dms_module.secondarywebsite.http;

import com.ixberel.base_module.baseactivity.BaseActivity;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.dms_module.net.ApiService;
import com.ixberel.dms_module.params.RequestSigner;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 描述：二网内容发布-接口请求
 */
public class ContentPublishCall extends ApiContext {

    private ContentPublishRequest request;

    public ContentPublishCall(BaseActivity activity, ContentPublishRequest request) {
        super(activity);
        this.request = request;
    }

    @Override
    public Observable createObservable(Retrofit retrofit) {
        return retrofit.create(ApiService.class)
                .getContentPublish(RequestSigner.buildSignedParams(getActivity(), request));
    }
}
