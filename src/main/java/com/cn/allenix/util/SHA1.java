/*
 * Returns the SHA-1 digest of the given bytes; the checked NoSuchAlgorithmException is rethrown
 * unchecked as IllegalStateException.
 */
package com.cn.allenix.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /** 20字节SHA-1摘要 */
    public byte[] getDigestOfString(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
