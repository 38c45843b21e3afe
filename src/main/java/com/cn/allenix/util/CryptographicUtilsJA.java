/*
 * Wraps file bytes in a digest-plus-payload envelope and unwraps it. streamEncrypt buffers a whole
 * stream, prepends the DesUtil.MDEncode "SHA1" string and encrypts with a key and IV cut from the
 * two ends of a key string. decryptFile decrypts with a caller's key string, splits off the
 * leading digest, recomputes it and returns the payload only on a match.
 */
package com.cn.allenix.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CryptographicUtilsJA {


    public static BufferedInputStream streamEncrypt(BufferedInputStream br) throws Exception {

        int readLen = 0;
        int tmpoffset = 0;
        byte[] cbuf = new byte[1024];
        byte[] fileByte = new byte[0];
        // Grows fileByte by one chunk per read: each pass allocates an array of the new total and
        // copies the old bytes followed by the bytes just read. For example, reads of 1024 and
        // then 300 bytes give arrays of 1024 and then 1324 bytes.
        while ((readLen = br.read(cbuf)) > 0) {
            tmpoffset = tmpoffset + readLen;
            byte[] temp = fileByte;
            fileByte = new byte[tmpoffset];
            System.arraycopy(temp, 0, fileByte, 0, temp.length);
            System.arraycopy(cbuf, 0, fileByte, temp.length, readLen);
        }

        DesUtil desUtil = DesUtil.getInstance();
        byte[] md5 = desUtil.MDEncode(fileByte, "SHA1", false).getBytes("UTF-8");
        byte[] stream = new byte[md5.length + fileByte.length];

        System.arraycopy(md5, 0, stream, 0, md5.length);
        System.arraycopy(fileByte, 0, stream, md5.length, fileByte.length);

        String mac = "YOUR_FILE_MAC_KEY";

        byte[] macBytes = mac.getBytes("UTF-8");

        // Key and IV come from the two ends of one string: its first 8 and last 8 UTF-8 bytes. A
        // string shorter than 8 bytes makes subarray throw.
        byte[] desKey = subarray(macBytes, 0, 8);
        byte[] ivKey = subarray(macBytes, macBytes.length - 8, macBytes.length);
        byte[] encrypt = desUtil.encrypt(stream, desKey, ivKey);
        return new BufferedInputStream(new ByteArrayInputStream(encrypt));
    }

    public static byte[] decryptFile(InputStream bis, String filePath, String mac) throws Exception {

        byte[] macBytes = mac.getBytes("UTF-8");
        byte[] desKey = subarray(macBytes, 0, 8);
        byte[] ivKey = new byte[8];
        System.arraycopy(macBytes, macBytes.length - 8, ivKey, 0, 8);

        int readLen = 0;
        int tmpoffset = 0;
        byte[] cbuf = new byte[1024];
        byte[] fileByte = new byte[0];
        while ((readLen = bis.read(cbuf)) > 0) {
            tmpoffset = tmpoffset + readLen;
            byte[] temp = fileByte;
            fileByte = new byte[tmpoffset];
            System.arraycopy(temp, 0, fileByte, 0, temp.length);
            System.arraycopy(cbuf, 0, fileByte, temp.length, readLen);
        }

        DesUtil desUtil = DesUtil.getInstance();
        byte[] enc = desUtil.decrypt(fileByte, desKey, ivKey);
        // 校验
        byte[] md5 = subarray(enc, 0, 32);

        byte[] zip = new byte[enc.length - md5.length];
        System.arraycopy(enc, 32, zip, 0, enc.length - md5.length);

        byte[] reMd5 = desUtil.MDEncode(zip, "SHA1", false).getBytes("UTF-8");
        boolean memcmp = memcmp(reMd5, md5);
        // A digest mismatch returns null instead of throwing, so callers must null-check the
        // result.
        if (memcmp) {
            Log.i("md5", "md5 eques");
        } else {
            zip = null;
        }

        return zip;
    }


    /**
     * Copies dataByte[start, end) into a new array; for example, subarray(b, 0, 8) returns b[0] to
     * b[7].
     */
    public static byte[] subarray(byte[] dataByte, int start, int end) {
        int si = 0;
        byte[] doData = new byte[end - start];
        System.out.println(end - start);
        for (int i = start; i < end; i++) {
            doData[si] = dataByte[i];
            si++;
        }
        return doData;
    }

    public static boolean memcmp(byte[] data1, byte[] data2) {
        if (data1.length != data2.length) {
            return false;
        }
        if (data1 == null && data2 == null) {
            return true;
        }
        if (data1 == null || data2 == null) {
            return false;
        }
        if (data1 == data2) {
            return true;
        }
        for (int i = 0; i < data1.length && i < data2.length; i++) {
            if (data1[i] != data2[i]) {
                return false;
            }
        }
        return true;
    }
}
