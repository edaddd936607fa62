/*
 * Writes solid blue JPEGs of chosen sizes to temp files and runs ImageCompressor on them, with
 * four watermark drawables and an address and a time text. The test then polls until the
 * compressor reports success or an error. Native graphics mode gives bitmaps real pixels, so the
 * output can be decoded and single pixels read. The tests check the scaled size, that a small
 * photo is left unscaled, the file name prefix and where the watermark lands, and that a file
 * holding no image gives ERROR_DECODE.
 */
package com.ixberel.imageutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.ixberel.dms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {

    /**
     * onSuccess fills results and onError sets error; compress polls both to know when to stop.
     */
    private final List<String> results = new ArrayList<>();
    private int error;

    private String jpeg(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = File.createTempFile("capture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream, so the file is complete before the compressor
            // reads it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private void compress(String... paths) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCompressor.create(activity, new ArrayList<>(Arrays.asList(paths)),
                R.drawable.water_mark_big, R.drawable.water_mark_middle, R.drawable.water_mark_small, R.drawable.water_mark_smaller,
                "Test Road 1", "2024-05-06 07:08:09", Color.WHITE, 15, true)
                .startCompress("42", new CompressCallback() {
                    public void onStart() { }
                    public void onSuccess(List<String> resultPaths) { results.addAll(resultPaths); }
                    public void onError(int errorCode) { error = errorCode; }
                });
        // Waits at most 1000 rounds of 10 ms, about 10 s. It stops at the first result or at a
        // non-zero error code, and idles the main looper each round so callbacks posted there can
        // run.
        for (int i = 0; i < 1000 && results.isEmpty() && error == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void shrinksLargePhotosKeepsSmallOnesAndStampsTheWatermark() throws Exception {
        compress(jpeg(3000, 2000), jpeg(600, 400));

        assertEquals(2, results.size());
        Bitmap big = decode(results.get(0));
        // Worked size: the 3000 px width becomes 1280, and the height becomes 2000 × 1280 / 3000 =
        // 853.33, stored as 853.
        assertEquals(1280, big.getWidth());
        assertEquals(853, big.getHeight());
        Bitmap small = decode(results.get(1));
        assertEquals(600, small.getWidth());
        assertEquals(400, small.getHeight());
        // The "42" given to startCompress becomes the start of each output file name.
        assertTrue(new File(results.get(0)).getName().startsWith("42_"));
        // the white watermark picture at the bottom left; the photo's blue elsewhere
        int margin = 1280 / 40;
        // margin is 1280 / 40 = 32, so the pixel read is at x 42, y 853 - 32 - 10 = 811, inside
        // the bottom-left corner. High red and green there show the white mark, since the blue
        // photo has almost none of either.
        int mark = big.getPixel(margin + 10, 853 - margin - 10);
        assertTrue(Integer.toHexString(mark), Color.red(mark) > 200 && Color.green(mark) > 200);
        // Near the top right, far from the mark, the photo keeps its blue.
        int photo = big.getPixel(1200, 100);
        assertTrue(Integer.toHexString(photo), Color.blue(photo) > 200 && Color.red(photo) < 60);
    }

    @Test
    public void aFileThatIsNoImageIsAnError() throws Exception {
        // An empty file named like a JPEG, which no decoder can read.
        File notImage = File.createTempFile("capture", ".jpg");
        compress(notImage.getAbsolutePath());
        assertEquals(ImageCompressor.ERROR_DECODE, error);
    }
}
