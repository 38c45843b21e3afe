/*
 * Extracts a zip archive into a directory entry by entry, creating folders as needed and
 * overwriting existing files. Each entry's path is canonicalized and must stay under the canonical
 * output directory. Otherwise extraction stops with an IOException, and files already written
 * remain. UnZipFolder opens the file and turns any IOException into a RuntimeException.
 */
package com.cn.allenix.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具，拒绝解压到目标目录之外的条目
 */
public class XZipUtils {

    /** 失败时抛出RuntimeException */
    public static void UnZipFolder(String zipFilePath, String outDir) {
        try {
            UnZipStreamFolder(new FileInputStream(zipFilePath), outDir);
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /** 解压后关闭输入流 */
    public static void UnZipStreamFolder(InputStream zipStream, String outDir) throws IOException {
        File dir = new File(outDir).getCanonicalFile();
        // The trailing separator stops a sibling such as out2 from matching base out. Appending it
        // to the target too lets an entry that resolves to the directory itself pass.
        String base = dir.getPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(zipStream);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(dir, entry.getName()).getCanonicalFile();
                if (!(target.getPath() + File.separator).startsWith(base)) {
                    throw new IOException("压缩包条目路径非法: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    // Copies only the current entry: ZipInputStream reports end of stream at each
                    // entry's end, and zis itself stays open for the next entry.
                    FileUtils.copy(zis, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
