/*
 * Wraps JCA cipher and digest calls behind one shared instance: encrypt and decrypt both go
 * through des, which builds a fresh Cipher per call, and MDEncode hex-encodes a message digest.
 */
package com.cn.allenix.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5Padding加解密，key与iv只取前8字节
 */
public class DesUtil {
    private static final DesUtil instance = new DesUtil();

    public static DesUtil getInstance() {
        return instance;
    }

    /** 摘要前16字节的hex串（32位），upperCase为true时大写 */
    public String MDEncode(byte[] data, String algorithm, boolean upperCase) throws GeneralSecurityException {
        String hex = MacUtils.encode16(MessageDigest.getInstance(algorithm).digest(data));
        return upperCase ? hex.toUpperCase() : hex;
    }

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        return des(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        return des(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private byte[] des(int mode, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Both specs read 8 bytes from offset 0, so a key or iv shorter than 8 bytes throws
        // IllegalArgumentException and any extra bytes are ignored.
        cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"), new IvParameterSpec(iv, 0, 8));
        // With PKCS5 padding the output is the next multiple of 8 above the input length, e.g. 13
        // bytes in gives 16 and 16 gives 24.
        return cipher.doFinal(data);
    }
}
