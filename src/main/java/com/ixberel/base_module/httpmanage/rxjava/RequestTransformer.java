package com.ixberel.base_module.httpmanage.rxjava;

import android.content.Context;

import java.net.ConnectException;

import com.ixberel.base_module.util.NetworkUtil;

import rx.Observable;
import rx.functions.Func0;

/**
 * Runs the request only when the device has a network; otherwise the stream fails at once with a
 * ConnectException.
 */
public class RequestTransformer implements Observable.Transformer<Object, Object> {

    private Context context;

    public RequestTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Object> call(final Observable<Object> request) {
        return Observable.defer(new Func0<Observable<Object>>() {
            @Override
            public Observable<Object> call() {
                if (!NetworkUtil.isNetworkConnected(context)) {
                    return Observable.error(new ConnectException("no network"));
                }
                return request;
            }
        });
    }
}
