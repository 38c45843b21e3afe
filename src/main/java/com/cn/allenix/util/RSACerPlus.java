/*
 * Wraps an RSA public key for encryption, plus a fixed-key XOR transform for byte arrays.
 * getInstance builds one shared instance whose cipher is set from either an X.509 certificate or a
 * bare public key. doEncrypt splits text into 100-byte pieces, encrypts each with PKCS#1 padding,
 * and returns them joined and Base64-encoded.
 */
package com.cn.allenix.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.lang.ArrayUtils;

/**
 * RSA文件加密
 */
public class RSACerPlus {
    private Cipher cipher;
    private static String tag = "RSACerPlus";

    //xor加解密
    private static final String orKey = "rrtxcerkey";

    private RSACerPlus(){
    }

    private static RSACerPlus rsaPlus = null;

    /**
     * The publicKey argument is used only while no instance is stored; later calls return the
     * existing one whatever key they pass. If initCer throws, the new instance is returned without
     * a cipher and is not stored, so the next call tries again.
     */
    public static synchronized RSACerPlus getInstance(String publicKey) {
        RSACerPlus plus = rsaPlus;
        if (null == plus) {
            plus = new RSACerPlus();
            try {
                plus.initCer(publicKey);
                rsaPlus = plus;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(tag, "init the cer ERROR!", e);
            }
        }
        return plus;
    }

    private void initCer(final String publicCertInfo) throws Exception {
        PublicKey pk1;
        try {
            // The text is first read as a certificate. If that fails, PEM marker lines such as
            // "-----BEGIN PUBLIC KEY-----" are stripped and the rest is Base64-decoded as an X.509
            // public key.
            CertificateFactory cff = CertificateFactory.getInstance("X.509");
            InputStream in = new ByteArrayInputStream(publicCertInfo.getBytes());
            Certificate cf = cff.generateCertificate(in);
            pk1 = cf.getPublicKey();
        } catch (CertificateException e) {
            // 非证书时按公钥(X.509 SubjectPublicKeyInfo)读取
            pk1 = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    BASE64Encoder.decode(publicCertInfo.replaceAll("-----[A-Z ]+-----", "").getBytes())));
        }
        // The cipher is initialised for encryption once and reused by every doEncrypt call; each
        // doFinal returns it to that state.
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pk1);
    }


    public static PublicKey getPublicKeyFromX509(final String algorithm, 
    											final InputStream input) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        StringWriter writer = new StringWriter();
        StreamUtil.io(new InputStreamReader(input), writer);
        // The whole stream is Base64-decoded as it is; unlike initCer, no marker lines are
        // removed.
        byte[] encodedKey = BASE64Encoder.decode(writer.toString().getBytes());
        return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
    }

    public String doEncrypt(final String plainText) {
        try {
            byte[] data = plainText.getBytes("UTF-8");
            
            // 每次加密的字节数，不能超过密钥的长度值减去11
            int encryptBlock = 100;
            byte[] encryptdata = null;
            // With a 1024-bit key each 100-byte piece becomes a 128-byte block, so 250 bytes split
            // as 100, 100 and 50 give 384 bytes before Base64. subarray clamps the end to the data
            // length, so the last piece may be shorter.
            for (int i = 0; i < data.length; i += encryptBlock) {
                byte[] doFinal = cipher
                        .doFinal(ArrayUtils.subarray(data, i,
                                i + encryptBlock));
                // addAll treats the initial null as empty, so the first block simply starts the
                // result.
                encryptdata = ArrayUtils.addAll(encryptdata,
                        doFinal);
            }
            BASE64Encoder base64 = new BASE64Encoder();
            return base64.encode(encryptdata);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an instance left without a cipher, returns "".
            return "";
        }
    }
    
    /**
     * XOR is its own inverse, so passing the output through this method again restores the input.
     */
    public static InputStream xorEn(byte[] srcBytes) throws Exception {
        byte[] result = new byte[srcBytes.length];
    	ByteArrayInputStream srcIn = new ByteArrayInputStream(srcBytes);
    	
    	int allLen = 0;
        byte[] key = orKey.getBytes("UTF-8");
        byte[] bs = new byte[1024];
        int len = -1;
        while((len = srcIn.read(bs)) != -1){
        	// The key position restarts at each 1024-byte read, so the byte at offset 1024 uses
        	// the first key byte again. Anything decoding this must use the same chunking.
        	int keyIndex = 0;
            for(int i=0;i<len;i++){
                if(keyIndex >= key.length){
                    keyIndex = 0;
                }
                bs[i] = (byte) (bs[i] ^ key[keyIndex++]);
            }
            
            // Each chunk's XORed bytes are copied to that chunk's offset, filling result in order.
            System.arraycopy(bs, 0, result, allLen, len);
            allLen += len;
        }
        srcIn.close();
        
    	return new ByteArrayInputStream(result);
    }

    public static void main(String args) {
        System.out.println("go here...");

    }

}
