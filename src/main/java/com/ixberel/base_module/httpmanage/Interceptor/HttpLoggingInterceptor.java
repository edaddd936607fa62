package com.ixberel.base_module.httpmanage.Interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs requests and responses through okhttp's logging interceptor, under the names the callers
 * use: {@code a_2} is the logger, {@code a(Level)} sets the level.
 */
public class HttpLoggingInterceptor implements Interceptor {

    public interface a_2 {
        void a(String message);
    }

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final okhttp3.logging.HttpLoggingInterceptor delegate;

    public HttpLoggingInterceptor(final a_2 logger) {
        delegate = new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                logger.a(message);
            }
        });
    }

    public HttpLoggingInterceptor a(Level level) {
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
