/*
 * Holds one static helper that encodes a Bitmap into an in-memory PNG byte array for callers that
 * need the raw image bytes.
 */
package com.e.dhxx;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    //图片转为 PNG 字节，needRecycle 为 true 时回收原图
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are read after compress has finished, so recycling the bitmap first loses
        // nothing.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
