/*
 * Checks RetryWithDelay on a virtual clock, using an Observable that always fails. Connect errors
 * and timeouts are resubscribed after growing delays, while other errors end the stream at once.
 * Each subscription increments attempts, so the count shows how many tries were made.
 */
package com.ixberel.base_module.exception;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class RetryWithDelayTest {

    private final TestScheduler scheduler = new TestScheduler();
    private final AtomicInteger attempts = new AtomicInteger();

    @Before
    public void useTestClock() {
        // Replacing the computation scheduler lets advanceTimeBy drive the delays; the reset in
        // the @After method keeps the hook from leaking into other tests.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler s) {
                return scheduler;
            }
        });
    }

    @After
    public void reset() {
        RxJavaHooks.reset();
    }

    private TestSubscriber<Object> failWith(final Throwable error) {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        // doOnSubscribe runs once per subscription, including each resubscription made by
        // retryWhen.
        Observable.error(error).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                attempts.incrementAndGet();
            }
        }).retryWhen(new RetryWithDelay()).subscribe(subscriber);
        return subscriber;
    }

    @Test
    public void retriesAConnectErrorTwiceWithGrowingDelays() {
        ConnectException error = new ConnectException("refused");
        TestSubscriber<Object> subscriber = failWith(error);
        assertEquals(1, attempts.get());

        // The first retry fires at exactly 100 ms: after 99 ms nothing happens, and 1 ms more
        // brings the second try.
        scheduler.advanceTimeBy(99, TimeUnit.MILLISECONDS);
        assertEquals(1, attempts.get());
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(2, attempts.get());

        // The second delay is 200 ms, counted from the second try.
        scheduler.advanceTimeBy(199, TimeUnit.MILLISECONDS);
        assertEquals(2, attempts.get());
        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(3, attempts.get());

        // No retry follows the second one, even after 10 s, and the original error reaches the
        // subscriber.
        scheduler.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(3, attempts.get());
        subscriber.assertError(error);
    }

    @Test
    public void retriesATimeout() {
        failWith(new SocketTimeoutException());
        // The two delays, 100 + 200 = 300 ms, fit within one second, so all three tries happen.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(3, attempts.get());
    }

    @Test
    public void passesOtherErrorsOnAtOnce() {
        IOException error = new IOException("broken");
        TestSubscriber<Object> subscriber = failWith(error);
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(1, attempts.get());
        subscriber.assertError(error);
    }
}
