/*
 * Copies characters in 4096-char chunks until read returns -1, then flushes; neither stream is
 * closed here.
 */
package com.cn.allenix.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class StreamUtil {

    /** 把in的全部字符写入out */
    public static void io(Reader in, Writer out) throws IOException {
        char[] buffer = new char[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
