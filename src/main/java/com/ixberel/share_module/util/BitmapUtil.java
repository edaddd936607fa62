/*
 * Builds the thumbnail bytes of a WXMediaMessage under a 32 KB limit. setThumbnail blends the
 * image onto white, then compressToSize shrinks it by stepping JPEG quality down. When the result
 * is still too big, or anything throws, the launcher icon is used as PNG instead. blendWithWhite
 * works pixel by pixel through blendPixelWithWhite and blendChannel.
 */
package com.ixberel.share_module.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixberel.share_module.R;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {


    /**
     * 设置微信消息的缩略图
     * @param context 上下文
     * @param image 初始位图
     * @param msg    发送消息对象
     */
    public static void setThumbnail(Context context, Bitmap image, WXMediaMessage msg) {
        // 缩略图不超过32KB, 否则改用应用图标
        try {
            // Transparent pixels are first blended with white, so JPEG compression doesn't turn
            // them black.
            byte[] buffer = compressToSize(blendWithWhite(image), 32 * 1024);

            // The icon bytes in this fallback are used as they come, with no size check.
            if (buffer == null || buffer.length > 32 * 1024) {
                Bitmap thumbImage = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_launcher);

                try {
                    thumbImage = blendWithWhite(thumbImage);
                } catch (Exception e) {
                }

                buffer = toPngBytes(thumbImage, true);

            }
            msg.thumbData = buffer;
        } catch (Exception e) {
            // Any exception lands here; with a null image, for example, blendWithWhite returns
            // null and compressToSize then fails on b.compress.
            Bitmap thumbImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);

            try {
                thumbImage = blendWithWhite(thumbImage);
            } catch (Exception e1) {
            }
            byte[] buffer = toPngBytes(thumbImage, true);

            msg.thumbData = buffer;
        }

    }


    /**
     * PNG is lossless, so Bitmap.compress ignores this quality for PNG output.
     */
    private static int  pngQuality = 50;

    /**
     * 先按 PNG 格式压缩, 超过 maxBytes 字节时逐步降低 JPEG 质量重新压缩
     */
    public static byte[] compressToSize(Bitmap b, int maxBytes) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        int options = 100;
        // Trace: PNG comes first, then while too big JPEG at 100, 90, down to 20, nine tries at
        // most since the loop stops once options reaches 10; the last attempt is returned even if
        // still over maxBytes.
        while (bytes.toByteArray().length > maxBytes && options != 10) {
            bytes.reset();
            b.compress(Bitmap.CompressFormat.JPEG, options, bytes);
            options -= 10;
        }
        return bytes.toByteArray();
    }



    private static byte[] toPngBytes(Bitmap img, boolean recycle) {
        byte[] data = null;
        if (img == null || img.isRecycled()) {
            return data;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.PNG, pngQuality, baos);
        // With recycle true the input bitmap is unusable after this call, so callers pass one they
        // no longer need.
        if (recycle) {
            img.recycle();
        }
        data = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }




    /**
     * 转换alpha通道为white
     */
    public static Bitmap blendWithWhite(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int i = 0;
        int k = 0;
        int[] oldPx = new int[width * height];

        // Fills row by row, so k equals i * width + j, the layout createBitmap expects with stride
        // width; the source bitmap is left unchanged.
        for (i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = bitmap.getPixel(j, i);
                oldPx[k] = blendPixelWithWhite(color);
                k++;
            }
        }
        return Bitmap.createBitmap(oldPx, width, height, Bitmap.Config.ARGB_8888);
    }


    private static int blendPixelWithWhite(int pix) {
        int a = Color.alpha(pix);
        int r = Color.red(pix);
        int g = Color.green(pix);
        int b = Color.blue(pix);
        // Color.rgb sets alpha to 255, so every output pixel is opaque.
        return Color.rgb(blendChannel(r, a), blendChannel(g, a),
                blendChannel(b, a));

    }

    private static int blendChannel(int channel, int alpha) {
        // Mixes the channel with white by alpha: alpha 0 gives 255, alpha 255 keeps the channel,
        // and alpha 128 with channel 0 gives 127.
        int newChannel = (255 - alpha) + (channel * alpha) / 255;
        return (newChannel > 255 ? 255 : newChannel);
    }

}
