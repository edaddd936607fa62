package com.ixberel.upload;

/**
 * What UploadTask reports, on the main thread: onStart, onProgress (0 to 100), then onFinish and
 * onSuccess (the answer's body) or onError (the HTTP status, or UploadTask.ERROR_IO).
 */
public interface UploadListener {
    void onStart();

    void onProgress(long percent);

    void onFinish();

    void onSuccess(String body);

    void onError(int errorCode);
}
