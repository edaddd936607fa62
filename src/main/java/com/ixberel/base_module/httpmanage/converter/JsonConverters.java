package com.ixberel.base_module.httpmanage.converter;

import com.alibaba.fastjson.JSON;
import com.ixberel.base_module.exception.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses response bodies with fastjson into the type the service method declares.
 */
public class JsonConverters extends Converter.Factory {

    /** The code of a JsonParseException for a body that is not the declared JSON. */
    public static final int PARSE_ERROR = 2054;

    public static Converter.Factory create() {
        return new JsonConverters();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                String json = body.string();
                try {
                    return JSON.parseObject(json, type);
                } catch (RuntimeException e) {
                    throw new JsonParseException(PARSE_ERROR, "数据解析异常", e);
                } finally {
                    body.close();
                }
            }
        };
    }
}
