/*
 * Decodes a bitmap resource at reduced size in two passes: a bounds-only decode fills outWidth and
 * outHeight, calculateSampledSize turns them into a power-of-two inSampleSize, and a second decode
 * applies it.
 */
package com.e.dhxx.view.gongju.jisuan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // 先设置inJustDecodeBounds=true对应用区域的位图进行解码
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 计算inSampleSize值
        options.inSampleSize = calculateSampledSize(options, reqWidth,
                reqHeight);

        // 使用得到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

        return bitmap;
    }

    public static int calculateSampledSize(BitmapFactory.Options options,
                                           int reqWidth, int reqHeight) {
        // 通过传入的参数得到缩放比例
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Example: a 1000x800 image with a 200x200 request gives halves 500 and 400; at 1 both
        // exceed 200 so the factor doubles to 2, then 400/2 = 200 is not above 200, so 2 is
        // returned and the image decodes at 500x400.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 计算得到最大的inSampleSize值，该值也是2的指数
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
