/*
 * Renders ZXing's BitMatrix for QR codes or CODE_128 barcodes into an ARGB_8888 bitmap, one black
 * or white pixel per matrix cell, with UTF-8 as the character set. The plain QR variant uses error
 * correction level L. The logo variant uses level H and paints the logo over the centre, covering
 * modules that the higher correction level must make up for. A WriterException is printed and
 * turned into null.
 */
package com.cn.allenix.http;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码、条形码生成（ZXing），生成失败时返回null
 */
public class QRCodeUtil {

    public static Bitmap createImage(String text, int width, int height) {
        return encode(text, BarcodeFormat.QR_CODE, width, height, ErrorCorrectionLevel.L);
    }

    /** 中间绘制logo，使用最高容错级别 */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        Bitmap bitmap = encode(text, BarcodeFormat.QR_CODE, width, height, ErrorCorrectionLevel.H);
        if (bitmap != null && logo != null) {
            // The logo square is a fifth of the shorter side and centred: on 500x500 it is 100
            // wide at left 200, top 200.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 5;
            int left = (bitmap.getWidth() - size) / 2;
            int top = (bitmap.getHeight() - size) / 2;
            // A null source rect scales the whole logo into the square; drawing through the Canvas
            // changes the bitmap in place.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }

    public static Bitmap getBarcode(String text, int width, int height) {
        // No error-correction hint is given for CODE_128, which has no such level.
        return encode(text, BarcodeFormat.CODE_128, width, height, null);
    }

    private static Bitmap encode(String text, BarcodeFormat format, int width, int height, ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (level != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The matrix size is read back instead of using width and height, since ZXing may return a
        // matrix of another size than asked.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout: cell (x, y) goes to index y*w + x, e.g. x 3, y 2 on w 10 is
                // index 23.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
