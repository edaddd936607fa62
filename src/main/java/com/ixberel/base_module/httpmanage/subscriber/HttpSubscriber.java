package com.ixberel.base_module.httpmanage.subscriber;

import android.app.Activity;

import com.ixberel.base_module.exception.ErrorMessageHandler;

import rx.Subscriber;

/**
 * The receiver of a request's result. Subclasses take the value in onNext; an error is reported to
 * the user through ErrorMessageHandler.
 */
public abstract class HttpSubscriber<T> extends Subscriber<T> {

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (activity != null) {
            ErrorMessageHandler.handleError(activity, e);
        }
    }
}
