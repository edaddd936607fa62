/*
 * create swaps in a new shared instance holding the paths and watermark settings, releasing the
 * previous one. startCompress then runs a new thread that calls compress for each path in order,
 * writing one JPEG each, and posts the outcome to the main looper. compress reads the bounds
 * first, decodes with a power-of-two sample size, scales to fit MAX_SIDE and draws the watermark
 * if enabled. Once release has run, a result posted later is dropped.
 */
package com.ixberel.imageutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ixberel.thirdparty.umeng.mobclick.cache.CacheDirHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks photos to at most MAX_SIDE pixels on their longer side, stamps them (when asked) with a
 * watermark picture chosen by the photo's width, the place and the date, and writes them as JPEG
 * files in the app's compress folder. Works on a background thread; reports on the main thread.
 * The last one created is the shared instance.
 */
public class ImageCompressor {

    public static final int MAX_SIDE = 1280;
    /**
     * These codes reach onError; inside the class, 0 from compress means success.
     */
    public static final int ERROR_DECODE = 1;
    public static final int ERROR_WRITE = 2;
    private static final int QUALITY = 80;

    private static ImageCompressor instance;

    private final Context context;
    private final List<String> paths;
    private final int[] markRes;
    private final String locationText;
    private final String dateText;
    private final int textColor;
    private final int textSizeSp;
    private final boolean watermark;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so that a release made on another thread is seen by the runnable posted to the
     * main thread.
     */
    private volatile boolean released;

    private ImageCompressor(Context context, List<String> paths, int[] markRes, String locationText, String dateText,
                            int textColor, int textSizeSp, boolean watermark) {
        // Only the application context is kept, so the static instance holds no activity.
        this.context = context.getApplicationContext();
        this.paths = paths;
        this.markRes = markRes;
        this.locationText = locationText;
        this.dateText = dateText;
        this.textColor = textColor;
        this.textSizeSp = textSizeSp;
        this.watermark = watermark;
    }

    /**
     * The watermark pictures go from the widest photo (big, 1080 px and up) to the narrowest
     * (smaller, under 480 px).
     */
    public static synchronized ImageCompressor create(Activity activity, ArrayList<String> paths, int bigMarkRes, int middleMarkRes,
                                                      int smallMarkRes, int smallerMarkRes, String locationText, String dateText,
                                                      int textColor, int textSizeSp, boolean watermark) {
        if (instance != null) {
            // Releasing the old instance drops its pending result even if its thread is still
            // running.
            instance.release();
        }
        // The array order matches the indexes that drawWatermark picks, from 0 (widest) to 3
        // (narrowest).
        instance = new ImageCompressor(activity, paths, new int[]{bigMarkRes, middleMarkRes, smallMarkRes, smallerMarkRes},
                locationText, dateText, textColor, textSizeSp, watermark);
        return instance;
    }

    public static synchronized ImageCompressor getInstance() {
        return instance;
    }

    /** Compresses every path; the files are named after the user and the time. */
    public void startCompress(final String userId, final CompressCallback callback) {
        // onStart runs on the calling thread before the worker starts.
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> results = new ArrayList<>();
                int error = 0;
                File dir = new File(CacheDirHelper.getCachePath("dms", "CompressCache"));
                // The loop stops at the first failing path. The index i keeps file names distinct
                // within a batch even when the millisecond time repeats. Results are delivered
                // only through onSuccess, that is, when every path succeeded.
                for (int i = 0; i < paths.size() && error == 0; i++) {
                    File out = new File(dir, userId + "_" + System.currentTimeMillis() + "_" + i + ".jpg");
                    error = compress(paths.get(i), out);
                    results.add(out.getAbsolutePath());
                }
                final int errorCode = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread when the post runs; files already written
                        // stay on disk.
                        if (released) {
                            return;
                        }
                        if (errorCode != 0) {
                            callback.onError(errorCode);
                        } else {
                            callback.onSuccess(results);
                        }
                    }
                });
            }
        }).start();
    }

    private int compress(String path, File out) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. A missing file or a non-image leaves the width and
        // height at zero or -1, which becomes ERROR_DECODE.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return ERROR_DECODE;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image would still be at least MAX_SIDE.
        // Example: 4000 px gives 2000 (sample 2), then 1000 is too small, so sample 2 is used. A
        // 1000 px photo keeps sample 1.
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = decode(path, options);
        if (decoded == null) {
            return ERROR_DECODE;
        }
        // The scale is taken from the decoded size and is never above 1. Example: 2000×1500
        // becomes 1280×960, while 1000×750 stays as it is.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(decoded.getWidth(), decoded.getHeight()));
        int width = Math.round(decoded.getWidth() * scale);
        int height = Math.round(decoded.getHeight() * scale);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // FILTER_BITMAP_FLAG smooths the downscale. The decoded bitmap is recycled because only
        // the copy is used from here on.
        canvas.drawBitmap(decoded, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        decoded.recycle();
        if (watermark) {
            drawWatermark(canvas, width, height);
        }
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                // The stream is closed whether compress returns or throws. Any exception,
                // including a missing folder or a failed close, gives ERROR_WRITE.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream) ? 0 : ERROR_WRITE;
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_WRITE;
        }
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An IOException such as a missing file gives null, which compress turns into
            // ERROR_DECODE.
            return null;
        }
    }

    /** Bottom left, from the bottom up: the watermark picture, the date, the place. */
    private void drawWatermark(Canvas canvas, int width, int height) {
        // Chosen by the scaled width: 1280 gives 0, a 960×1280 portrait gives 1, 540 gives 2 and
        // 400 gives 3.
        int markIndex = width >= 1080 ? 0 : width >= 720 ? 1 : width >= 480 ? 2 : 3;
        Drawable mark = context.getResources().getDrawable(markRes[markIndex]);
        // The margin grows with width; 1280 / 40 = 32 px from the left and bottom edges.
        int margin = width / 40;
        int bottom = height - margin;
        mark.setBounds(margin, bottom - mark.getIntrinsicHeight(), margin + mark.getIntrinsicWidth(), bottom);
        mark.draw(canvas);
        // The text starts above the picture, with a gap of half a margin.
        bottom -= mark.getIntrinsicHeight() + margin / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
        // A semi-transparent black shadow, offset by 1 px, keeps the text readable on light
        // photos.
        paint.setShadowLayer(2, 1, 1, 0x80000000);
        for (String line : new String[]{dateText, locationText}) {
            if (!TextUtils.isEmpty(line)) {
                // The baseline sits descent above bottom, so descenders stay inside the line. Null
                // or empty lines take no space, so the place drops down when there is no date.
                canvas.drawText(line, margin, bottom - paint.descent(), paint);
                bottom -= paint.getFontSpacing();
            }
        }
    }

    /** Nothing more of the work in progress is reported; the shared instance is dropped. */
    public void release() {
        // Uses the same class lock as the static synchronized methods. An instance that is no
        // longer shared only sets its own flag.
        released = true;
        synchronized (ImageCompressor.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
