/*
 * Covers the encoding helpers. OffSetUtil scan codes round-trip a customer number, with an
 * optional time check. MacUtils builds MACs over sorted JSON fields. RSACerPlus encrypts with the
 * bundled password key and offers an XOR stream transform. Most checks round-trip a value, or
 * rebuild the expected value by hand and compare.
 */
package com.cn.allenix.util;

import static org.junit.Assert.*;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodesTest {

    @Test
    public void scanCodesDecodeToTheCustomerNumber() {
        // Twenty round trips for each encoder, all with the time check turned on.
        for (int i = 0; i < 20; i++) {
            assertEquals("100000287", OffSetUtil.deScanCode(OffSetUtil.enScanCode("100000287"), true));
            assertEquals("604912873", OffSetUtil.deScanCode(OffSetUtil.enPayScanCode("604912873"), true));
        }
    }

    @Test
    public void timeCheckRefusesACodeFromAnotherTime() {
        // The test treats char 17 as a digit and shifts it by 5 mod 10, so 3 becomes 8.
        String code = OffSetUtil.enScanCode("123456789");
        int key = code.charAt(17) - '0';
        String other = code.substring(0, 17) + (key + 5) % 10;
        // Without the check flag the altered code still decodes to the number, but with the check
        // it answers "-1".
        assertEquals("123456789", OffSetUtil.deScanCode(other));
        assertEquals("-1", OffSetUtil.deScanCode(other, true));
    }

    @Test
    public void macIsTheSameForTheSameFieldsInAnyOrder() throws Exception {
        // Field order does not matter; handleMac and encryptParameter add the same MAC under
        // "mac", and a changed value changes it.
        String mac = MacUtils.createMac("{\"a\":\"1\",\"b\":2}");
        assertEquals(mac, MacUtils.createMac("{\"b\":2,\"a\":\"1\"}"));
        assertEquals(mac, new JSONObject(MacUtils.handleMac("{\"b\":2,\"a\":\"1\"}")).getString("mac"));
        JSONArray arr = MacUtils.encryptParameter(new JSONArray("[{\"b\":2,\"a\":\"1\"}]"));
        assertEquals(mac, arr.getJSONObject(0).getString("mac"));
        assertNotEquals(mac, MacUtils.createMac("{\"a\":\"1\",\"b\":3}"));
    }

    @Test
    public void macHashesSortedKeyValuesWithEmptiesLeftOut() throws Exception {
        // Expected MAC rebuilt by hand. The key-value pairs, nested ones included, are sorted
        // together as a1, b2, c3, c4, and the empty e and null n are dropped. The result goes
        // through Base64, then SHA-1, then hex via encode16, then Base64 again.
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(
                Base64.encode("a1b2c3c4".getBytes(), Base64.NO_WRAP));
        String expect = Base64.encodeToString(MacUtils.encode16(sha).getBytes(), Base64.NO_WRAP);
        assertEquals(expect, MacUtils.createMac("{\"o\":{\"b\":2,\"e\":\"\"},\"c\":[3,\"4\"],\"n\":null,\"a\":\"1\"}"));
    }

    @Test
    public void passwordIsEncryptedWithThePublicKey() {
        // A six-char password encrypts to one 256-byte block, and a second run gives different
        // output, so the encryption is randomized.
        RSACerPlus rsa = RSACerPlus.getInstance(Constant.PASSWORD_PUBLIC_KEY);
        String one = rsa.doEncrypt("123456");
        assertEquals(256, Base64.decode(one, Base64.DEFAULT).length);
        assertNotEquals(one, rsa.doEncrypt("123456"));
        // A 150-char input yields two 256-byte blocks, 512 bytes in all, so input is split into
        // chunks.
        assertEquals(512, Base64.decode(rsa.doEncrypt(new String(new char[150])), Base64.DEFAULT).length);
    }

    @Test
    public void aKeyThatFailsToLoadIsNotKept() throws Exception {
        // Clears the cached singleton so getInstance has to load a key again.
        Field f = RSACerPlus.class.getDeclaredField("rsaPlus");
        f.setAccessible(true);
        f.set(null, null);
        // An unloadable key makes doEncrypt answer an empty string; that instance is not kept, so
        // the next getInstance with the real key works.
        assertEquals("", RSACerPlus.getInstance("no key").doEncrypt("123456"));
        String one = RSACerPlus.getInstance(Constant.PASSWORD_PUBLIC_KEY).doEncrypt("123456");
        assertEquals(256, Base64.decode(one, Base64.DEFAULT).length);
    }

    @Test
    public void publicKeyIsReadFromItsBase64Text() throws Exception {
        // Strips the PEM header and footer lines, leaving the Base64 body that
        // getPublicKeyFromX509 parses.
        String text = Constant.PASSWORD_PUBLIC_KEY.replaceAll("-----[A-Z ]+-----", "");
        assertEquals("RSA", RSACerPlus.getPublicKeyFromX509("RSA", new ByteArrayInputStream(text.getBytes())).getAlgorithm());
    }

    @Test
    public void xorTwiceGivesTheBytesBack() throws Exception {
        // A fixed seed keeps the 1500 bytes the same on every run; one xorEn must change them and
        // a second must restore them.
        byte[] src = new byte[1500];
        new Random(1).nextBytes(src);
        byte[] once = read(RSACerPlus.xorEn(src));
        assertFalse(Arrays.equals(src, once));
        assertArrayEquals(src, read(RSACerPlus.xorEn(once)));
    }

    /**
     * Reads as many bytes as available() reports, with a single read call.
     */
    private static byte[] read(InputStream in) throws Exception {
        byte[] b = new byte[in.available()];
        in.read(b);
        return b;
    }
}
