/*
 * Turns a failed request's throwable into a toast: handleError tests it against known exception
 * types in a fixed order and picks a message, while status codes from NetworkException or
 * Retrofit's HttpException go through handleHttpCode, which chooses the text by code range.
 */
package com.ixberel.base_module.exception;

import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

import com.ixberel.base_module.view.toast.ToastUtils;

public class ErrorMessageHandler {

    public static void handleError(Context context,Throwable e) {
        if (e instanceof NetworkException) {// error from server
            // Uses the code stored in the exception, not its message, so the toast shows only the
            // range text with the code appended.
            handleHttpCode(context,((NetworkException) e).getNetWorkErrCode());
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            ToastUtils.show(context,"网络请求超时，请稍后重试");
        } else if(e instanceof ConnectException){
            ToastUtils.show(context,"网络连接异常，请查看网络状态是否正常");
        } else if(e instanceof HttpException){
            handleHttpCode(context,((HttpException)e).code());
        } else if(e instanceof CustomException){  // error from server
            ToastUtils.show(context,((CustomException)e).getErrMsg());
        } else if (e instanceof UnknownHostException) {
            ToastUtils.show(context,"网络连接异常，请查看网络状态是否正常");
        }else if (e instanceof EncryptionAndSignException) {  //加解密异常处理
            ToastUtils.show(context,((EncryptionAndSignException)e).getEncryptionSignErrMsg());
        }else if(e instanceof JsonParseException){ //数据解析异常
            ToastUtils.show(context,((JsonParseException)e).getJsonParseErrMsg());
        }else  {
            // Any type not matched above has its stack trace printed and gets a generic
            // unknown-error toast.
            e.printStackTrace();
            ToastUtils.show(context,"发生未知错误，请稍后重试");
        }
    }

    public static void handleHttpCode(Context context,int code){
        // Example: 404 shows the request-error text ending in _404, 503 shows the internal-error
        // text, and 302 or 0 falls to the generic server-response text.
        if(399 < code && code < 500 ){//服务器请求错误，400到499
            ToastUtils.show(context,"请求服务器发生错误_"+code);
        }else if(499 < code && code < 600){//服务器内部错误
            ToastUtils.show(context,"服务器内部错误_"+code);
        }else{
            ToastUtils.show(context,"服务器返回异常_"+code);
        }
    }
}
