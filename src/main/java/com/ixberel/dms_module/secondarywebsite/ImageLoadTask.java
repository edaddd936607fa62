/*
 * Downloads a single bitmap off the main thread with AsyncTask and reports progress to an optional
 * callback. onPreExecute fires onLoadStart on the UI thread, doInBackground fetches the first URL
 * through ImageUtils.downloadBitmap, and onPostExecute passes the result, possibly null, to
 * onLoadFinished.
 */
package com.ixberel.dms_module.secondarywebsite;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixberel.dms_module.utils.ImageUtils;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private ImageLoadCallback callback;

    public ImageLoadTask(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }

    protected Bitmap downloadBitmap(String... params) {
        // Only the first argument is used; with null or no arguments the result is null, which
        // reaches onLoadFinished as a failed load.
        if (params != null && params.length > 0) {
            return ImageUtils.downloadBitmap(params[0]);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onLoadStart();
        }
    }

    @Override
    protected void onPostExecute(Bitmap value) {
        deliverBitmap(value);
    }

    /**
     * AsyncTask skips onPostExecute for a cancelled task, so a cancelled load never reaches the
     * callback.
     */
    protected void deliverBitmap(Bitmap value) {
        super.onPostExecute(value);
        if (callback != null) {
            callback.onLoadFinished(value);
        }
    }

    public interface ImageLoadCallback {
        void onLoadStart();

        void onLoadFinished(Bitmap value);
    }
}
