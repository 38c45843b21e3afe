/*
 * Tests the two menu package formats. CryptographicUtilsJA streams decrypt back to the original
 * with the file key and answer null once altered. ZipFileUtil files hold a MAC string, then the
 * Base64 of the DES-encrypted content, then optional padding. pack builds such files by hand from
 * DATA's SHA1 string, so the readers can be checked against known bytes.
 */
package com.cn.allenix.util;

import static org.junit.Assert.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageFileTest {
    /**
     * Starts with the zip local-header signature and is longer than one cipher block.
     */
    private static final byte[] DATA = "PK\3\4 menu package bytes, a little longer than one block".getBytes();
    private static final String KEY = "YOUR_FILE_MAC_KEY";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encryptedStreamDecryptsToTheOriginalBytes() throws Exception {
        InputStream enc = CryptographicUtilsJA.streamEncrypt(new BufferedInputStream(new ByteArrayInputStream(DATA)));
        assertArrayEquals(DATA, CryptographicUtilsJA.decryptFile(enc, null, KEY));
    }

    @Test
    public void tamperedFileDecryptsToNull() throws Exception {
        byte[] enc = read(CryptographicUtilsJA.streamEncrypt(new BufferedInputStream(new ByteArrayInputStream(DATA))));
        // Flipping one bit at byte 40 of the encrypted stream makes decryptFile answer null.
        enc[40] ^= 1;
        assertNull(CryptographicUtilsJA.decryptFile(new ByteArrayInputStream(enc), null, KEY));
    }

    @Test
    public void packageGivesItsMacAndContent() throws Exception {
        String mac = DesUtil.getInstance().MDEncode(DATA, "SHA1", false);
        // 184 zero bytes after the body do not disturb getFileMac or getZipFileStream.
        File signed = pack(mac, 184);
        assertEquals(mac, ZipFileUtil.getFileMac(signed.getPath()));
        assertArrayEquals(DATA, read(ZipFileUtil.getZipFileStream(signed.getPath())));
        // getZipFileInfo returns the MAC under "mac" and the decrypted stream under "fileBr".
        HashMap<String, Object> info = ZipFileUtil.getZipFileInfo(pack(mac, 0).getPath());
        assertEquals(mac, info.get("mac"));
        assertArrayEquals(DATA, read((InputStream) info.get("fileBr")));
    }

    @Test
    public void missingOrBrokenPackageGivesNothing() throws Exception {
        String none = new File(tmp.getRoot(), "none.zip").getPath();
        // A missing file gives an empty MAC, a null stream and no fileBr entry at all.
        assertEquals("", ZipFileUtil.getFileMac(none));
        assertNull(ZipFileUtil.getZipFileStream(none));
        assertFalse(ZipFileUtil.getZipFileInfo(none).containsKey("fileBr"));
        // A MAC that does not match the content gives a null fileBr and an empty mac.
        File bad = pack("0123456789abcdef0123456789abcdef", 0);
        assertNull(ZipFileUtil.getZipFileInfo(bad.getPath()).get("fileBr"));
        assertEquals("", ZipFileUtil.getZipFileInfo(bad.getPath()).get("mac"));
    }

    /**
     * Writes mac, then the Base64 body, then tail zero bytes. The DES key is DATA's SHA1 string,
     * passed as both key arguments.
     */
    private File pack(String mac, int tail) throws Exception {
        byte[] key = DesUtil.getInstance().MDEncode(DATA, "SHA1", false).getBytes();
        byte[] body = new BASE64Encoder().encode(DesUtil.getInstance().encrypt(DATA, key, key)).getBytes();
        File f = tmp.newFile();
        FileOutputStream out = new FileOutputStream(f);
        out.write(mac.getBytes());
        out.write(body);
        out.write(new byte[tail]);
        out.close();
        return f;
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
