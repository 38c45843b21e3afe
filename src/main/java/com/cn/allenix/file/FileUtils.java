/*
 * Stream helpers shared by the file package. copy moves bytes in 8 KB chunks and is reused by
 * Encryptions and XZipUtils. copyAssetFile wraps copy with stream closing, and bitmaptoString
 * encodes a PNG as one-line Base64.
 */
package com.cn.allenix.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.cn.allenix.util.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** 复制assets文件到destPath */
    public static void copyAssetFile(String assetPath, String destPath, Context context) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        OutputStream out = new FileOutputStream(destPath);
        try {
            copy(in, out);
        } finally {
            out.close();
            in.close();
        }
    }

    /** 把in的全部字节写入out，不关闭两者 */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /** 图片转PNG的Base64字符串，bitmap为null时返回null */
    public static String bitmaptoString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new BASE64Encoder().encode(out.toByteArray());
    }
}
