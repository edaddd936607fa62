package com.ixberel.imageutil;

import java.util.List;

/**
 * What ImageCompressor reports, on the main thread.
 */
public interface CompressCallback {
    void onStart();

    void onSuccess(List<String> resultPaths);

    void onError(int errorCode);
}
