/*
 * Runs an ApiContext request through a fixed Rx pipeline: retry on failure, the shared request
 * transform, network work on an IO thread, a loading indicator shown on subscribe and hidden on
 * result or error, and delivery on the main thread. Each response passes through ResultInterceptor
 * before the wrapper's content is unwrapped and handed to the HttpSubscriber, and rejected
 * responses never reach it. The subscription is kept in a field so the interceptors can cancel the
 * request.
 */
package com.ixberel.dms_module.net;

import com.ixberel.base_module.exception.RetryWithDelay;
import com.ixberel.base_module.httpmanage.HttpManager;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.httpmanage.rxjava.RequestTransformer;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.dms_module.bean.resultbase.BaseInterceptResult;
import com.ixberel.dms_module.net.interceptor.ResultInterceptor;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求执行类
 */
public class RequestExecutor extends HttpManager {

    /**
     * Assigned only when subscribe returns and overwritten by each call; the interceptors read it
     * when a result arrives and check it for null before unsubscribing.
     */
    private Subscription subscription;

    @Override
    public void executeRequest(Retrofit retrofit, final ApiContext context, HttpSubscriber subscriber) {
        subscriber.setActivity(context.getActivity());
        // retryWhen sits before the transform and thread switches, so each retry resubscribes to
        // the source, using the context's max retries, delay and increment.
        subscription = context.createObservable(retrofit)
                // 失败重试
                .retryWhen(new RetryWithDelay(context.getMaxRetries(),
                        context.getRetryDelay(), context.getRetryIncrement()))
                // 网络请求转换
                .compose(new RequestTransformer(context.getActivity()))
                // 在IO线程执行订阅
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe runs on the scheduler of the nearest subscribeOn below it,
                        // the main thread here, so showLoading runs there, while the first
                        // subscribeOn(io) decides where the request itself runs.
                        context.showLoading();
                    }
                })
                // 在主线程执行订阅(回调)
                .subscribeOn(AndroidSchedulers.mainThread())
                // 在主线程观察执行
                .observeOn(AndroidSchedulers.mainThread())
                // 统一拦截处理
                .lift(new Observable.Operator<BaseInterceptResult, BaseInterceptResult>() {
                    // Wraps the downstream subscriber: completion and errors pass straight
                    // through, while each result is forwarded only when ResultInterceptor returns
                    // true, so a rejected result emits nothing.
                    @Override
                    public Subscriber<? super BaseInterceptResult> call(Subscriber<? super BaseInterceptResult> subscriber) {
                        final Subscriber<? super BaseInterceptResult> downstream = subscriber;
                        return new Subscriber<BaseInterceptResult>() {

                            @Override
                            public void onCompleted() {
                                downstream.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                downstream.onError(e);
                            }

                            @Override
                            public void onNext(BaseInterceptResult baseInterceptResult) {
                                handleResult(baseInterceptResult);
                            }

                            private void handleResult(BaseInterceptResult result) {
                                // Downstream is handed over so an exception raised during
                                // interception reaches it as onError.
                                if (ResultInterceptor.intercept(context, result, subscription, downstream)) {
                                    downstream.onNext(result);
                                }
                            }
                        };
                    }
                })
                // 取出结果内容
                .map(new Func1<BaseInterceptResult, Object>() {
                    @Override
                    public Object call(BaseInterceptResult result) {
                        // Copies the wrapper's u into the content when non-empty, because the
                        // subscriber receives only the content; an empty u leaves the content's
                        // own value.
                        if (!StringUtils.isEmpty(result.getU())) {
                            result.getContent().setU(result.getU());
                        }
                        return result.getContent();
                    }
                })
                // 收到结果后隐藏加载框
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object object) {
                        // Only results that passed interception get here; the error-code and
                        // forced-logout paths hide the loading themselves.
                        context.hideLoading();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors include those the interception step forwards, so these error
                        // paths end with the loading hidden.
                        handleError(e);
                    }

                    private void handleError(Throwable e) {
                        context.hideLoading();
                    }
                })
                .unsubscribeOn(Schedulers.io())
                // 订阅
                .subscribe(subscriber);
    }

}
