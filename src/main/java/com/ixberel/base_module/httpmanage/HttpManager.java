/*
 * Runs one API call: execute builds a fresh Retrofit and OkHttp client from the context's timeout
 * and base URL, then executeRequest takes the context's observable, applies its retry settings and
 * RequestTransformer, runs the call on the IO scheduler, shows loading on subscribe and hides it
 * on error or data, and delivers results to the subscriber on the main thread. The client always
 * gets CommonInterceptor and, when FeatureSwitch is enabled, a body-level logging interceptor.
 */
package com.ixberel.base_module.httpmanage;

import com.ixberel.base_module.config.FeatureSwitch;
import com.ixberel.base_module.exception.RetryWithDelay;
import com.ixberel.base_module.httpmanage.Interceptor.CommonInterceptor;
import com.ixberel.base_module.httpmanage.api.ApiContext;
import com.ixberel.base_module.httpmanage.converter.JsonConverters;
import com.ixberel.base_module.httpmanage.subscriber.HttpSubscriber;
import com.ixberel.base_module.httpmanage.rxjava.RequestTransformer;
import com.ixberel.base_module.util.StringUtils;
import com.ixberel.base_module.util.log.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HttpManager {

    public void execute(ApiContext apiContext, HttpSubscriber subscriber){
        Retrofit retrofit = buildRetrofit(apiContext.getTimeout(), apiContext.getBaseUrl());
        executeRequest(retrofit, apiContext, subscriber);
    }

    /**
     * Same as execute: the Retrofit is built from the context rather than passed in.
     */
    public void executeRequest(ApiContext apiContext, HttpSubscriber subscriber){
        execute(apiContext, subscriber);
    }

    public void executeRequest(Retrofit retrofit, final ApiContext apiContext, HttpSubscriber subscriber){
        // The subscriber gets the activity before subscribing, so it is in place before any
        // callback runs.
        subscriber.setActivity(apiContext.getActivity());

        apiContext.createObservable(retrofit)
                .retryWhen(new RetryWithDelay(apiContext.getMaxRetries(),apiContext.getRetryDelay(),apiContext.getRetryIncrement()))//网络重试策略
                .compose(new RequestTransformer(apiContext.getActivity()))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe runs on the scheduler of the subscribeOn below it, so
                        // showLoading happens on the main thread, while the subscribeOn(io) nearer
                        // the source keeps the request itself on the IO scheduler.
                        apiContext.showLoading();//请求开始回调
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {  // for rxjava onError
                    @Override
                    public void call(Throwable throwable) {
                        // The end callback runs on both error and data, so a stream that completes
                        // without emitting any item never calls hideLoading.
                        apiContext.hideLoading();//出错时结束请求
                    }
                })
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Runs for every item, so a stream emitting several items calls
                        // hideLoading several times.
                        apiContext.hideLoading();//收到数据时结束请求
                    }
                })
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Retrofit rejects a base URL that is not a valid HTTP or HTTPS URL or whose path does not end
     * in a slash.
     */
    public Retrofit buildRetrofit(long timeOut,String baseUrl){
        //构造Retrofit实例
        return new Retrofit.Builder()
                .client(buildOkHttpClient(timeOut).build())//每次请求重新构造client
                .addConverterFactory(JsonConverters.create())//设置数据解析器
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//支持RxJava
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * 构造OkHttpClient,添加公共拦截器
     */
    public OkHttpClient.Builder buildOkHttpClient(long timeOut){
        // Only the connect timeout is set, in seconds; read and write timeouts keep OkHttp's
        // defaults. CommonInterceptor is added first, so the logging interceptor sees the request
        // as CommonInterceptor passes it on.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                                                 .connectTimeout(timeOut, TimeUnit.SECONDS)
                                                 .addInterceptor(new CommonInterceptor());
        //开关打开时打印网络请求日志
        if(FeatureSwitch.isEnabled()){
            okHttpBuilder.addInterceptor(createLoggingInterceptor());
        }
        return okHttpBuilder;
    }

    /**
     * BODY level logs headers and bodies; blank lines are dropped, and Logger.error checks
     * FeatureSwitch again before writing.
     */
    public HttpLoggingInterceptor createLoggingInterceptor(){
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if(!StringUtils.isEmpty(message)){
                    Logger.error("HttpLog",message);
                }
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }
}
