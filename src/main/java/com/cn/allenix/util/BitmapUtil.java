/*
 * Rotates a bitmap by the given degrees into a new bitmap sized to hold the turned image, with
 * filtering on; e.g. 90 degrees on 200x100 gives 100x200.
 */
package com.cn.allenix.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /** 旋转图片，bitmap为null时返回null */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
