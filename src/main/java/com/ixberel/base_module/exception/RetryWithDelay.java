/*
 * Retry policy for RxJava's retryWhen: each error from the source is paired with an attempt
 * number, and connect or timeout errors are answered with a growing delay that triggers a
 * resubscribe, while other errors or the last attempt end the stream with that error.
 */
package com.ixberel.base_module.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * RxJava 重试策略
 *
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    /**
     * Defaults give two retries, waiting 100 ms and then 200 ms.
     */
    private int maxRetries = 2;  //重试的最大次数
    private long retryDelayMillis = 100; //每次重试之间的等待时长
    private long retryIncrement = 100;

    public RetryWithDelay() {
    }

    public RetryWithDelay(int maxRetries,long retryDelayMillis,long retryIncrement) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryIncrement = retryIncrement;
    }

    /**
     * rxjava 重试内部逻辑
     */
    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        // The range supplies attempts 1 to maxRetries + 1, so the final error still gets a number
        // and reaches the error branch below.
        return observable
                .zipWith(Observable.range(1, maxRetries + 1), new Func2<Throwable, Integer, RetryAttempt>() {
                    @Override
                    public RetryAttempt call(Throwable throwable, Integer i) {
                        return new RetryAttempt(throwable, i);
                    }
                })
                .flatMap(new Func1<RetryAttempt, Observable<?>>() {
                    @Override
                    public Observable<?> call(RetryAttempt retryAttempt) {
                        // Example with defaults: a timeout on attempt 1 waits 100 ms, on attempt 2
                        // waits 200 ms, and attempt 3 fails because 3 is not below 3; with
                        // maxRetries 0 the first error fails at once.
                        if ((retryAttempt.throwable instanceof ConnectException
                                || retryAttempt.throwable instanceof SocketTimeoutException
                                || retryAttempt.throwable instanceof TimeoutException)
                                && retryAttempt.attempt < maxRetries + 1) {//超过重试次数或其他异常则抛出错误
                                //每次等待时长按retryIncrement递增
                                return Observable.timer(retryDelayMillis + (retryAttempt.attempt-1) * retryIncrement,
                                        TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(retryAttempt.throwable);
                    }
        });
    }

    /**
     * Pairs an error with its attempt number for the flatMap above.
     */
    private class RetryAttempt {
        private int attempt;
        private Throwable throwable;

        public RetryAttempt(Throwable throwable, int attempt) {
            this.attempt = attempt;
            this.throwable = throwable;
        }
    }
}
