/*
 * Reads a buffered stream to its end into a byte array through FileUtils.copy. The stream is left
 * open for the caller to close.
 */
package com.cn.allenix.file;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Encryptions {

    /** 读取流的全部字节 */
    public static byte[] getFileByte(BufferedInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.copy(in, out);
        return out.toByteArray();
    }
}
